package com.cytavex.tools.requests.listeners;

/**
 * Listen to a progress.
 */
public interface IRequestProgressListener {
	/**
	 * Advertise of a progress for a given request.
	 * @param requestId the id of the current request.
	 * @param current the current progress in bytes
	 * @param total the total number of bytes or -1 if value is not available
	 */
	public int onProgress(int requestId, long current, long total);
}
