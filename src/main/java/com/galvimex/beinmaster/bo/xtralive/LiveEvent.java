package com.galvimex.beinmaster.bo.xtralive;

import org.json.JSONObject;

/**
 * The Xtra-Live media of a timeline event: {"thumbnail_url", "cams": {"en": [...], "fr": [...], ...}}.
 */
public class LiveEvent {
    public String thumbnailUrl;

    public LiveEvent() {
    }

    public LiveEvent(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        thumbnailUrl = json.optString("thumbnail_url", null);
        final JSONObject camsJson = json.optJSONObject("cams");
        cams = camsJson == null ? null : new Cams(camsJson);
    }
    private Cams cams;


    /** The cameras of the app's region; empty when the event has none. */
    public java.util.List<Camera> getCams() {
        final java.util.List<Camera> list = cams == null ? null : cams.getCams();
        return list == null ? new java.util.ArrayList<>() : list;
    }

    public String getThumbnailUrl(final android.content.Context context) {
        return thumbnailUrl;
    }
}
