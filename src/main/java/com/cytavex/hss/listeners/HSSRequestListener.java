package com.cytavex.hss.listeners;

import com.cytavex.hss.data.HSSError;

/**
 * Receives the outcome of the requests queued on the HSS request manager.
 */
public interface HSSRequestListener {

	void onRequestComplete(int requestId, byte[] body, String tag);

	void onRequestError(int requestId, HSSError error);
}
