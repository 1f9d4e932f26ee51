package com.cytavex.hss.handlers;

import com.cytavex.hss.data.SecurityEvent;

/**
 * Given by the application to HSSAgent.initialize; receives the security events of the SDK.
 */
public abstract class HSSSecurityHandler {

	public abstract void securityEventReceived(SecurityEvent event, String message);
}
