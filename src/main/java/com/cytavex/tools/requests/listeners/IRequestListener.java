package com.cytavex.tools.requests.listeners;

import com.cytavex.tools.requests.Request;

/**
 * Told by a request each time its status changes (0 init, 1 started, 2 finished, 3 failed, 4 cancelled).
 */
public interface IRequestListener {

	void onRequestStatusChanged(Request request, int status);
}
