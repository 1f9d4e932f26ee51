package com.cytavex.hss.downloads;

import com.cytavex.tools.requests.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Why a download failed: a code, a message and the details (url, drm, payload, request) that led
 * to it.
 */
public class HSSDownloadError {

	private final int code;
	private final String message;
	private final Map<String, String> strings = new HashMap<String, String>();
	private byte[] payload;
	private int statusCode;

	public HSSDownloadError(int code) {
		this(code, null);
	}

	public HSSDownloadError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public void addString(String key, String value) {
		strings.put(key, value);
	}

	public void addPayload(byte[] payload) {
		this.payload = payload;
	}

	public void addRequest(Request request) {
		if (request != null) {
			statusCode = request.getStatusCode();
			addString("request_url", request.getUrl());
		}
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "HSSDownloadError " + code + (message != null ? ": " + message : "") + " " + strings
				+ (statusCode != 0 ? " status " + statusCode : "") + (payload != null ? " payload " + payload.length + " bytes" : "");
	}
}
