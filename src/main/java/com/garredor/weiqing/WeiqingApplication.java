package com.garredor.weiqing;

import android.app.Application;

import com.jalsaria.nativesubprocess.Subprocess;
import com.jalsaria.nativesubprocess.WatchDog;

/**
 * Starts the watchdog subprocess along with the app.
 */
public class WeiqingApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Subprocess.create(this, WatchDog.class);
	}
}
