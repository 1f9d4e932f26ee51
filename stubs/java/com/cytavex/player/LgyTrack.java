// Stand-in for the HSS player SDK (com.cytavex.player), not served by any registry: a media track described by its
// metadata (e.g. "language", "name").
package com.cytavex.player;

import java.util.HashMap;
import java.util.Map;

public class LgyTrack {

    private final Map<String, String> mMetadata = new HashMap<>();

    public LgyTrack(Map<String, String> metadata) {
        mMetadata.putAll(metadata);
    }

    public String getMetadata(String key) {
        return mMetadata.get(key);
    }
}
