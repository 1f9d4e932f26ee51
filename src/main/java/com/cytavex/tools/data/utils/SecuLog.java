package com.cytavex.tools.data.utils;

import android.util.Log;

/**
 * Debug log of the security library.
 */
public class SecuLog {

	public static void log(String message) {
		Log.d("SecuLog", message);
	}
}
