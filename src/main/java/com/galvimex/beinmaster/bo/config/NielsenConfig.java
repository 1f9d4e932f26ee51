package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Nielsen SDK configuration from init ("nielsen_connect" or "nielsen_content"), handed to the SDK
 * as it stands.
 */
public class NielsenConfig {
    private final JSONObject json;

    public NielsenConfig(final JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
