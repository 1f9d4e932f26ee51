package com.cytavex.hss;

import android.content.Context;

/**
 * Holds the protection checks of the agent; set up once by HSSAgent.
 */
class ProtectionManager {

	private static ProtectionManager instance;
	private final Context context;
	private final HSSAgent agent;

	private ProtectionManager(Context context, HSSAgent agent) {
		this.context = context;
		this.agent = agent;
	}

	static void initialize(Context context, HSSAgent agent) {
		if (instance == null)
			instance = new ProtectionManager(context, agent);
	}
}
