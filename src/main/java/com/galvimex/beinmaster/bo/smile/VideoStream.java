package com.galvimex.beinmaster.bo.smile;

import org.json.JSONObject;

/**
 * The stream of a Smile video: {"url": "..."}.
 */
public class VideoStream {
    private final String videoUrl;

    public VideoStream() {
        videoUrl = null;
    }

    public VideoStream(final JSONObject json) {
        videoUrl = json.optString("url", null);
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
