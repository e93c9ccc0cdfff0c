package com.garredor.weiqing;

import android.content.Context;

/**
 * The app's preferences file, where the rest of the app keeps wid, access_token, deviceid and
 * mymoney.
 */
public class SharedPreferencesUtil {
	public static final String FILE_NAME = "weiqing";

	/** The value stored under key, whatever its type, or defaultObject when there is none. */
	public static Object getParam(Context context, String key, Object defaultObject) {
		Object value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
		return value == null ? defaultObject : value;
	}
}
