package com.cytavex.tools.security.utils;

import android.content.Context;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Random names and bytes; the configuration and master keys come from the native lgys library.
 */
public class Generator {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static String generateRandomString(int length) {
		return randomString(length);
	}

	public static byte[] randomBytes(int length) {
		byte[] b = new byte[length];
		random.nextBytes(b);
		return b;
	}

	public static native byte[] getConfigKey(Context context);

	public static native byte[] getMasterKey(Context context, HashMap<String, Object> store);
}
