package com.cytavex.tools.requests.listeners;

import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.handlers.RequestErrors;

import org.apache.http.Header;

/**
 * Listen to events when a request is started/completed/failed.
 */
public interface IRequestStateChangeListener2
{
	/**
	 * Advertise than a new request was started
	 * @param requestId the id of the request
	 * @param localFilePath the local file path
	 */
	void onRequestStarted(int requestId, String localFilePath);
	
	/**
	 * Advertise that a given request was sucessfully completed
	 * @param requestId the id of the current request
	 */
	void onRequestCompleted(int requestId, byte[] data, String localPath, Header[] responseHeaders, Request request);
	
	/**
	 * Advertise than a given request has failed
	 * @param requestId the id of the current request
	 * @param type the error type, see {@link RequestErrors}
	 * @param error the error information
	 */
	void onRequestFailed(int requestId, RequestErrors type, String error, byte[] data, Header[] responseHeaders, Request r);
	
}
