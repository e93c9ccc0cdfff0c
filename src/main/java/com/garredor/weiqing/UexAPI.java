package com.garredor.weiqing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server protocol: every field name and value travels Base64 encoded, and each request goes
 * to the server's base address followed by controller/action.
 */
public class UexAPI {

	public static String encodeStr(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String CreateUrl(String controller, String action) {
		// The server's base address is a setting: the system property weiqing.server.
		return System.getProperty("weiqing.server", "http://localhost:8080/") + controller + "/" + action;
	}
}
