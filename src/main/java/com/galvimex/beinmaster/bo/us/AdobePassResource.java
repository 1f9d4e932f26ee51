package com.galvimex.beinmaster.bo.us;

import org.json.JSONObject;

/**
 * An Adobe Pass resource the user is authorised for, with its token lifetime in seconds; stored
 * as {"resource_id", "ttl"}.
 */
public class AdobePassResource {
    public final String resource;
    public final int ttl;

    public AdobePassResource(final String resourceId, final int ttl) {
        this.resource = resourceId;
        this.ttl = ttl;
    }

    public AdobePassResource(final JSONObject json) {
        this(json.optString("resource_id"), json.optInt("ttl"));
    }

    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("resource_id", resource);
            json.put("ttl", ttl);
        } catch (org.json.JSONException ignored) {
            // keys and values are never null here
        }
        return json;
    }
}
