package com.cytavex.hss;

/**
 * Told each time the library manager changes state (HSSLibraryManager.STATE_*).
 */
interface LibraryStatusListener {
	void onLibraryStatusChanged(int status, Object param);
}
