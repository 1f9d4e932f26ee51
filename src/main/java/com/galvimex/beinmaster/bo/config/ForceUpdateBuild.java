package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Version thresholds of one build: {"min_version": 40, "current_version": 42}. Below min the
 * update is mandatory, below current it is offered.
 */
public class ForceUpdateBuild {
    private final float minVersion;
    private final float currentVersion;

    public ForceUpdateBuild(final JSONObject json) {
        minVersion = (float) json.optDouble("min_version", 0);
        currentVersion = (float) json.optDouble("current_version", 0);
    }

    public float getMinVersion() {
        return minVersion;
    }

    public float getCurrentVersion() {
        return currentVersion;
    }
}
