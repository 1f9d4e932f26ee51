package com.cytavex.hss;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.data.Movie;

import java.util.List;

public interface HSSServiceListener {

	/**
	 * This is used to report some status
	 */
	public void onStatus(int status, HSSError error);

	/**
	 * This is used to report some status, together with a message usually given by the HSS
	 */
	public void onStatusMessage(int status, HSSError error, String message);
	
	/**
	 * This method is called once the HSS replies. The results array can then be parsed as necessary,
	 * and is most useful for the non-documented requests or for generic ones (login, logout, and such..)
	 * @param	requestType The type of request you issued
	 * @param	errorType The error type returned
	 * @param	results The results array, from the parsing of the response
	 * @param	rawXml The raw xml returned by the server
	 */
	public void onResult(int requestType, HSSError errorType, String[] results, String rawXml);
	
	/**
	 * This method is called once the HSS replies. The results array can then be parsed as necessary,
	 * and is most useful for the non-documented requests or for generic ones (login, logout, and such..)
	 * @param	requestType The type of request you issued
	 * @param	errorType The error type returned
	 * @param	results The results array, from the parsing of the response
	 * @param	rawXml The raw xml returned by the server
	 */
	public void onResultList(int requestType, HSSError errorType, String[] results, String rawXml);
	
	/**
	 * This is called to report the progress, i.e. when requesting contents to the HSS
	 */
	public void onProgress(long current, int max, HSSError error, String url);

	public void onItem(String contentId, String url, HSSError error);
	
	/**
	 * To list the available movies
	 * @param movies
	 * @param error
	 */
	public void onMoviesLoaded(List<Movie> movies, HSSError error);
}
