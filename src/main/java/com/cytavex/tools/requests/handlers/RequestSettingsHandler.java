package com.cytavex.tools.requests.handlers;

import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Supplies per-request settings. getHeaders may return null when no headers are needed. A retry
 * count of 0 means no attempt. isHostAllowed decides whether a redirected host is accepted. reset
 * is called before the handler is reused.
 */
public abstract class RequestSettingsHandler {
	
	/**
	 * Gets the size of the buffer used when reading/writing data
	 * @return The size of the buffer, in bytes
	 */
	public abstract int getBufferSize();
	
	/**
	 * Checks if this request has cache enabled
	 * @return Whether getting data from the cache is allowed or not
	 */
	public abstract boolean isCacheEnabled();
	
	/**
	 * Adds custom headers to the request (return null if no headers are needed)
	 * @return The headers as a Map (key=header, value=content)
	 */
	public abstract HashMap<String, String> getHeaders();
	
	/**
	 * Gets the directory where files must be downloaded to
	 * @return The path to the download directory
	 */
	public abstract String getDownloadDirectory();
	
	/**
	 * Gets the number of attempts allowed before aborting
	 * @return The number of attempts, 0 = no attempt
	 */
	public abstract int getRetryCount();
	
	/**
	 * Checks if a new request with same headers should be allowed to reuse the same connexion (http keep-alive)
	 * @return Return true to allow keep-alive
	 */
	public abstract boolean isKeepAliveEnabled();
	
	/**
	 * Checks if request is allowed to resume (broken/paused downloads)
	 * @return Whether or not broken downloads are resumed or restarted
	 */
	public abstract boolean isResumeEnabled();
	
	/**
	 * Checks if request is allowed to use compression (recommended on responses, useless on binary files)
	 * @return Whether or not a new connection should be allowed to use compression
	 */
	public abstract boolean isCompressionEnabled();
	
	/**
	 * Checks if (resuming) a download is allowed, if the file already exists
	 * @return Return the policy to be applied
	 */
	public abstract RequestFilePolicies getFilePolicy();
	
	/**
	 * Returns the HTTP client to use for requests
	 * @return The HTTP client
	 */
	public abstract DefaultHttpClient getHttpClient();
	
	/**
	 * Returns a new data processor, to decompress/decrypt/write output
	 * @param outputPath The output path
	 * @return A new DataProcessor
	 */
	public abstract DataProcessor createProcessor(String outputPath);
	
	/**
	 * Checks whether the resulting host of a redirection is allowed or not.
	 * @param host The host to check
	 * @return Whether the host is allowed
	 */
	public abstract boolean isHostAllowed(String host);
	
	/**
	 * Checks whether redirections must be auto-followed or not
	 * @return Whether redirections (301) must be auto-followed or not
	 */
	public abstract boolean isRedirectFollowed();
	
	/**
	 * Reset this class before reusing it
	 */
	public abstract void reset();
	
	/**
	 * Return the default cookie store
	 * @return The cookie store
	 */
	public abstract CookieStore getCookieStore();
	
	/**
	 * Return the default credentials
	 * @return The credentials provider (basic or digest)
	 */
	public abstract CredentialsProvider getCredentials();

	/**
	 * Checks whether progress is reported to the request manager's progress listeners
	 * @return Whether progress is reported
	 */
	public boolean isProgressListenerEnabled() {
		return false;
	}
	
	/**
	 * Checks whether redirections are reported to the request manager's redirection listeners
	 * @return Whether redirections are reported
	 */
	public boolean isRedirectionListenerEnabled() {
		return false;
	}

}
