package com.cytavex.hss;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavex.hss.data.SecurityEvent;
import com.cytavex.hss.handlers.HSSSecurityHandler;

/**
 * The security policy the HSS hands out (fp_* settings), and the reports of security events to the
 * application's security handler.
 */
class HssPolicy {

	private static HssPolicy instance;

	final SharedPreferences settings;
	private final HSSAgent agent;
	/** A policy action is running; requests wait for it. */
	boolean pending = false;
	boolean initialized = false;

	private HssPolicy(Context context, HSSAgent agent) {
		this.agent = agent;
		this.settings = context.getSharedPreferences("hss_policy", Context.MODE_PRIVATE);
		this.initialized = true;
	}

	static void initialize(Context context, HSSAgent agent) {
		if (instance == null)
			instance = new HssPolicy(context, agent);
	}

	static HssPolicy getInstance() {
		return instance;
	}

	boolean isReady() {
		return initialized && !pending;
	}

	boolean isLocked() {
		return settings.getBoolean("fp_locked", false);
	}

	boolean isRootAllowed() {
		if (settings.contains("fp_root_allowed"))
			return settings.getBoolean("fp_root_allowed", false);
		return HSSAgent.isRootAllowed();
	}

	String getKey() {
		return settings.getString("fp_key", null);
	}

	/**
	 * Hands the event to the security handler the application gave to HSSAgent.
	 */
	void report(int type, String message) {
		HSSLog.w("HssPolicy", "security event " + type + ": " + message);
		HSSSecurityHandler handler = agent != null ? agent.getSecurityHandler() : null;
		if (handler != null)
			handler.securityEventReceived(new SecurityEvent(type), message);
	}

	void reportError(int type, String message) {
		report(type, message);
	}
}
