package com.cytavex.hss.data;

/**
 * An update the HSS asks for; status 1 blocks the request queue until it is done.
 */
public class HSSUpdate {

	private final int statusCode;

	public HSSUpdate(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
