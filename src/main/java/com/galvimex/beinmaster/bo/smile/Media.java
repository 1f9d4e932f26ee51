package com.galvimex.beinmaster.bo.smile;

import org.json.JSONObject;

/**
 * One media item of a Smile article: {"privateId", "duration" (s), "url"}.
 */
public class Media {
    public final String privateId;
    public final int duration;
    public final String url;

    public Media(final JSONObject json) {
        privateId = json.optString("privateId");
        duration = json.optInt("duration");
        url = json.optString("url", null);
    }
}
