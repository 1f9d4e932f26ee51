package com.cytavex.hss.exceptions;

/**
 * Thrown when the device identifier cannot be read.
 */
public class DeviceIdUnavailableException extends Exception {

	public DeviceIdUnavailableException(String message) {
		super(message);
	}
}
