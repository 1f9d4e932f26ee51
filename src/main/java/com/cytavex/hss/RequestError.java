package com.cytavex.hss;

import com.cytavex.hss.data.HSSError;

/**
 * An error of the HSS request flow: its type (code), a detail value and a message.
 */
class RequestError {

	final int code;
	final int detail;
	final String message;

	RequestError(int code, int detail, String message) {
		this.code = code;
		this.detail = detail;
		this.message = message;
	}

	/**
	 * The error as the request listeners receive it; no error is reported as an unknown one (type 0).
	 */
	static HSSError toCode(RequestError error) {
		if (error == null)
			return new HSSError(0, 0, null);
		return new HSSError(error.code, error.detail, error.message);
	}

	@Override
	public String toString() {
		return "RequestError " + code + "/" + detail + (message != null ? ": " + message : "");
	}
}
