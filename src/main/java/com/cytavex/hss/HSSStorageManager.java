/*
 * Holds an unset storage path; construction runs an empty initialization.
 */
package com.cytavex.hss;

public class HSSStorageManager {

	private String storagePath = null;

    private HSSStorageManager()
    {
        initStorage();
    }

    private synchronized void initStorage() {

    }
}
