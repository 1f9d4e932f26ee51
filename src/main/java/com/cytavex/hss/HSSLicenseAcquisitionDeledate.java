package com.cytavex.hss;

import java.util.Map;

public interface HSSLicenseAcquisitionDeledate {

	/**
	 * If this delegate is set, the DRM module delegates the choice for license acquisition.
	 * 
	 * Return true to let the SDK send the request, or return false if you want to handle the request yourself.
	 */
	public boolean onHSSShouldSendLicenseRequest(int drmType, int messageType, byte[] requestToSend, byte[] response, String acquisitionUrl, String contentID, Map<String, String> properties);
}
