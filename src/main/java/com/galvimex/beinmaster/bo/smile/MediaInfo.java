package com.galvimex.beinmaster.bo.smile;

import org.json.JSONObject;

/**
 * Details of a Smile media: {"@id", "title", "duration" (s), "url"}.
 */
public class MediaInfo {
    public final String id;
    public final String title;
    public final int duration;
    public final String url;

    public MediaInfo(final JSONObject json) {
        id = json.optString("@id");
        title = json.optString("title");
        duration = json.optInt("duration");
        url = json.optString("url", null);
    }
}
