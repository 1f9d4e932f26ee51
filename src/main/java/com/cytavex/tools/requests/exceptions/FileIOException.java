package com.cytavex.tools.requests.exceptions;

/**
 * The downloaded data could not be written to its file.
 */
public class FileIOException extends Exception {

	public FileIOException(String message) {
		super(message);
	}
}
