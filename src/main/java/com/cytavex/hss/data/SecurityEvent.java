package com.cytavex.hss.data;

/**
 * A security event the SDK reports to the application's HSSSecurityHandler.
 */
public class SecurityEvent {

	public final int type;

	public SecurityEvent(int type) {
		this.type = type;
	}
}
