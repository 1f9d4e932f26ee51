package com.cytavex.hss;

/**
 * Completion callback with a success flag.
 */
public interface BooleanRunnable {
	void run(boolean success);
}
