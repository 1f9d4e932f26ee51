package com.cytavex.hss.listeners;

import com.cytavex.hss.data.HSSError;
import com.cytavex.tools.requests.Request;

import java.util.Map;

/**
 * Like HSSRequestListener, with the url, status, headers and request of the last response.
 */
public interface HSSRequestListener2 {

	void onRequestCompleted(int requestId, byte[] body, String tag, String url, Map<String, String> headers, Request request);

	void onRequestFailed(int requestId, HSSError error, byte[] body, String url, int statusCode, Map<String, String> headers, Request request);
}
