package com.cytavex.tools.requests.exceptions;

/**
 * The storage has no room left for the rest of a download.
 */
public class NotEnoughSpaceException extends Exception {

	public NotEnoughSpaceException(String message) {
		super(message);
	}
}
