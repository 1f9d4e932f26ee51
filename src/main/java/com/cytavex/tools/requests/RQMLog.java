package com.cytavex.tools.requests;

import android.util.Log;

/**
 * Debug log of the request library.
 */
public class RQMLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
