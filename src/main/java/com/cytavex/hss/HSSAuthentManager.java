package com.cytavex.hss;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.cytavex.hss.exceptions.DeviceIdUnavailableException;
import com.cytavex.tools.security.utils.CUtils;

/**
 * Device identity and the HSS session nonce. The request ciphering and signatures use keys held
 * by the native lgyhss library, so those methods are native.
 */
class HSSAuthentManager {

	private static HSSAuthentManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private String rawDeviceId;
	private String nonce;

	private HSSAuthentManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("hss_authent", Context.MODE_PRIVATE);
		this.nonce = prefs.getString("nonce", null);
		initDeviceId();
	}

	static void initInstance(Context context, HSSAgent agent) {
		if (instance == null)
			instance = new HSSAuthentManager(context);
	}

	static HSSAuthentManager getInstance() {
		return instance;
	}

	/**
	 * The device id is the platform's ANDROID_ID; without one nothing is set and
	 * isDeviceIdValid() stays false.
	 */
	void initDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0)
			rawDeviceId = id;
	}

	boolean isDeviceIdValid() {
		return rawDeviceId != null;
	}

	String getRawDeviceId() throws DeviceIdUnavailableException {
		if (rawDeviceId == null)
			throw new DeviceIdUnavailableException("no device id");
		return rawDeviceId;
	}

	/** SHA-1 of the raw id in hex, or null when there is no id. */
	String getHashedDeviceId() {
		if (rawDeviceId == null)
			return null;
		try {
			return CUtils.hash(rawDeviceId.getBytes("UTF-8"), "SHA-1");
		} catch (Exception e) {
			return null;
		}
	}

	String getDeviceId() throws DeviceIdUnavailableException {
		String hashed = getHashedDeviceId();
		if (hashed == null)
			throw new DeviceIdUnavailableException("no device id");
		return hashed;
	}

	String buildUserAgent() {
		return Build.MANUFACTURER + "/" + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
	}

	synchronized boolean hasNonce() {
		return nonce != null;
	}

	synchronized void setNonce(String nonce) {
		this.nonce = nonce;
		prefs.edit().putString("nonce", nonce).apply();
	}

	synchronized void clearNonce() {
		nonce = null;
		prefs.edit().remove("nonce").apply();
	}

	void setStoredIdentifier(String identifier) {
		prefs.edit().putString("identifier", identifier).apply();
	}

	static String getSecureTimeSeconds() {
		return String.valueOf(HSSClockManager.getInstance().getSecureTimeMillis() / 1000);
	}

	native String computeRequestSignature(String salt);

	static native byte[] transformBytes(byte[] data, String salt);

	static native String computeKeyedSha1(String salt, byte[] data);

	static native String aid_crypted();

	static native String decryptString(String crypted);
}
