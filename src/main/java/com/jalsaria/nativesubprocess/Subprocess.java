package com.jalsaria.nativesubprocess;

import android.content.Context;
import android.util.Log;

/**
 * Code that runs in a process of its own, started by Android's app_process with the app's code,
 * and knows the pid of the process that started it.
 */
public abstract class Subprocess {

	private int mParentPid;

	public abstract void runOnSubprocess();

	public int getParentPid() {
		return mParentPid;
	}

	/** Starts clazz in a new process; where that fails the failure is logged and the app goes on. */
	public static void create(Context context, Class<? extends Subprocess> clazz) {
		try {
			ProcessBuilder builder = new ProcessBuilder("app_process", "/system/bin",
					Subprocess.class.getName(), clazz.getName(), String.valueOf(android.os.Process.myPid()));
			builder.environment().put("CLASSPATH", context.getPackageCodePath());
			// The subprocess outlives this one: it must not write to pipes that nobody reads.
			builder.inheritIO();
			builder.start();
		} catch (Exception e) {
			Log.e("Subprocess", "create " + clazz.getName() + " failed: " + e.getMessage());
		}
	}

	/** args: the Subprocess class's name and the parent's pid. */
	public static void main(String[] args) throws Exception {
		Subprocess subprocess = (Subprocess) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		subprocess.mParentPid = Integer.parseInt(args[1]);
		subprocess.runOnSubprocess();
	}
}
