package com.cytavex.tools.requests.listeners;

import com.cytavex.tools.requests.handlers.RequestErrors;

import org.apache.http.Header;

/**
 * Listen to events when a request is started/completed/failed.
 */
public interface IRequestStateChangeListener {

	void onRequestStarted(int requestId, String localFilePath);

	void onRequestComplete(int requestId, byte[] data, String localPath, Header[] responseHeaders);

	void onRequestError(int requestId, RequestErrors type, String error, byte[] data, Header[] responseHeaders);
}
