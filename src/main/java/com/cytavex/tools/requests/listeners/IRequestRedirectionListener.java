package com.cytavex.tools.requests.listeners;

/**
 * Listen to re-directions.
 */
public interface IRequestRedirectionListener {
	
	/**
	 * Permits other redirection requests
	 * @param requestId The original request id (not the new one)
	 * @param idlResponseCode The response code
	 * @param url The url the server should move the response to
	 * @return Returns true if a new {@link com.cytavex.tools.requests.Request } should be created and started automatically
	 */
	public boolean onRedirect(int requestId, int idlResponseCode, String url);

}
