package com.cytavex.hss;

import android.util.Log;

/**
 * Log of the HSS SDK.
 */
public class HSSLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
