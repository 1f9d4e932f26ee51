/*
 * Lists outcomes of security checks, and each one pairs a readable message with a numeric code,
 * which getMessage and getValue return. Codes run from 0 to 8 and then jump to 101 for
 * UNKNOWN_ERROR_RESPONSE. For that constant getValue differs from ordinal, which is 9.
 */
package tordezo.onscreenidoverlay;

public enum SecurityIssue {
	NO_ISSUE("No security issue found", 0),
	IMAGE_HASH_FAIL("Image hash mismatch", 1),
	SIGNATURE_MISMATCH("Signature verification failed",2),
	TIMING_ISSUE("Unexpected next api call time", 3),
	SERVER_TIMEOUT("Server timeout",4),
	COULD_NOT_CONNECT("Could not connect to server", 5),
	TERMINATE_REQUESTED("Player termination requested", 6),
	UNEXPECTED_RESPONSE("Unexpected response from server", 7),
	INVALID_RESPONSE("Invalid encrypted response from server", 8),
	UNKNOWN_ERROR_RESPONSE("Unknown error response type", 101);
	private String description;
	private int value;

	SecurityIssue(String message, int value) {
		this.description = message;
		this.value = value;
	}

	public String getMessage() {
		return this.description;
	}

	public int getValue() {
		return this.value;
	}
}
