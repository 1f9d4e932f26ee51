package com.cytavex.hss.utils;

import android.util.Base64;

/**
 * Text transport of the HSS request and response bodies.
 */
public class HSSUtils {

	public static String encode(byte[] data) {
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
