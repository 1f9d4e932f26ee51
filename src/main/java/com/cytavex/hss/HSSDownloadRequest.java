package com.cytavex.hss;

/**
 * A request the download manager sent for a download; the callback gets [body, Request].
 */
class HSSDownloadRequest {

	enum RequestType {
		RequestTypeLicense
	}

	final RequestType type;
	final HSSDownload download;
	final ParameterRunnable callback;

	HSSDownloadRequest(RequestType type, HSSDownload download, ParameterRunnable callback) {
		this.type = type;
		this.download = download;
		this.callback = callback;
	}
}
