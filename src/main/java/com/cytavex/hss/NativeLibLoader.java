package com.cytavex.hss;

import android.content.Context;

/**
 * Loads a native library of the application.
 */
class NativeLibLoader {

	static void loadLibrary(Context context, String name) {
		System.loadLibrary(name);
	}
}
