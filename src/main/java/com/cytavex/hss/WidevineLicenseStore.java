package com.cytavex.hss;

import android.util.Base64;

import com.cytavex.tools.security.CryptoManager;
import com.cytavex.tools.data.utils.PrefFile;

/**
 * Widevine key set ids of the downloaded licences, by init data (PSSH), with their expiry in ms
 * (-1 none), kept in the crypto store.
 */
class WidevineLicenseStore {

	private static final String FILE = "HSSWidevineLicenses";

	static synchronized void put(byte[] initData, byte[] keySetId, long expiry) {
		CryptoManager cm = CryptoManager.getInstance();
		PrefFile store = new PrefFile();
		try {
			if (cm.fileExists(FILE))
				store = new PrefFile(cm.readFile(FILE, false));
		} catch (Exception e) {
			HSSLog.w("WidevineLicenseStore", "could not read the store, starting a new one");
		}
		String key = Base64.encodeToString(initData, Base64.NO_WRAP);
		store.putString(key, Base64.encodeToString(keySetId, Base64.NO_WRAP));
		store.putLong(key + ".expiry", expiry);
		cm.saveFile(store.getData(), FILE);
	}
}
