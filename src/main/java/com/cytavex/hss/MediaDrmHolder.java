package com.cytavex.hss;

import android.media.MediaDrm;

import java.util.UUID;

/**
 * The Widevine MediaDrm of the process: one kept to read the device's properties, and those
 * acquired for licence sessions.
 */
class MediaDrmHolder {

	static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

	private static MediaDrmHolder instance;

	boolean widevineSupported;
	MediaDrm mediaDrm;
	private boolean forceL3 = false;

	private MediaDrmHolder() {
		widevineSupported = MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID);
		if (widevineSupported) {
			try {
				mediaDrm = new MediaDrm(WIDEVINE_UUID);
			} catch (Exception e) {
				widevineSupported = false;
			}
		}
	}

	static synchronized MediaDrmHolder getInstance() {
		if (instance == null)
			instance = new MediaDrmHolder();
		return instance;
	}

	MediaDrm acquire() {
		try {
			MediaDrm drm = new MediaDrm(WIDEVINE_UUID);
			if (forceL3)
				drm.setPropertyString("securityLevel", "L3");
			return drm;
		} catch (Exception e) {
			HSSLog.e("MediaDrmHolder", "could not create MediaDrm: " + e.getMessage());
			return null;
		}
	}

	void release(MediaDrm drm) {
		if (drm != null && drm != mediaDrm)
			drm.close();
	}

	void forceSecurityLevelL3() {
		forceL3 = true;
	}
}
