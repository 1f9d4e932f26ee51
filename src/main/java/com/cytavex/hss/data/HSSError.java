package com.cytavex.hss.data;

/**
 * An error of the HSS: its type, the code the server or the SDK gave, and a message.
 */
public class HSSError {

	private final int type;
	private final int code;
	private final String message;

	public HSSError(int type, int code, String message) {
		this.type = type;
		this.code = code;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "HSSError " + type + "/" + code + (message != null ? ": " + message : "");
	}
}
