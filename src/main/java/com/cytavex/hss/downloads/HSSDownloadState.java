package com.cytavex.hss.downloads;

/**
 * States of a download.
 */
public enum HSSDownloadState {
	WAITING, DOWNLOADING, PAUSED, DONE, REMOVING, ERROR
}
