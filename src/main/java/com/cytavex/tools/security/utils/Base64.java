package com.cytavex.tools.security.utils;

/**
 * Base64 text of binary data, for logs and stored rights.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
	}
}
