package com.cytavex.hss;

import java.util.HashMap;

/**
 * A request waiting in the HSS request queue. name is what the request is sent under when it has
 * no tag.
 */
class PendingRequest {

	final int requestId;
	final String tag;
	final String name;
	final String url;
	final byte[] data;
	final HashMap<String, String> getParams;
	final String certStore;
	final HashMap<String, String> headers;
	final int type;

	PendingRequest(int requestId, String tag, String url, byte[] data, HashMap<String, String> getParams, String certStore, HashMap<String, String> headers, int type) {
		this.requestId = requestId;
		this.tag = tag;
		this.name = "hss-request-" + requestId;
		this.url = url;
		this.data = data;
		this.getParams = getParams;
		this.certStore = certStore;
		this.headers = headers;
		this.type = type;
	}
}
