package com.cytavex.tools.security.utils;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Hashes and ciphers; the n* and *Native calls live in the native lgys library.
 */
public class CUtils {

	public static native byte[] decodeFileNative(byte[] key, byte[] iv, String path);

	public static native boolean encodeBytesToFileNative(byte[] key, byte[] iv, byte[] data, String path);

	/** md5 (hex) of a file */
	public static native String nMS(String path);

	/** md5 of the given bytes */
	public static native byte[] nMSRaw(byte[] data);

	/** whether the device is rooted */
	public static native boolean nCR();

	public static byte[] sha1HashRaw(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	/** Hex digest of data, or null when the algorithm is unknown or there is no data. */
	public static String hash(byte[] data, String algorithm) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] encodeBytes(String algorithm, String mode, String padding, Key key, byte[] iv, byte[] content) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding);
		if (iv != null) {
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, key);
		}
		return cipher.doFinal(content);
	}
}
