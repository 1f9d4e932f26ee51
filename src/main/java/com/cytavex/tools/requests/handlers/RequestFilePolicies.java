package com.cytavex.tools.requests.handlers;

/**
 * What a download does with a file already on disk: append to it, or replace it.
 */
public enum RequestFilePolicies {
	RESUME,
	OVERRIDE
}
