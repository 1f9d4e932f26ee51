package com.galvimex.beinmaster.bo.config;

import org.json.JSONObject;

/**
 * Catch-up (on-demand) root category ids from init "catch_up_category". A missing id stays null so
 * the repositories fall back to their own root.
 */
public class CatchUpConfig {
    public final String moviesId;
    public final String seriesId;
    public final String sportId;
    public final String entertainment;

    public CatchUpConfig(final JSONObject json) {
        moviesId = read(json, "movies_id");
        seriesId = read(json, "series_id");
        sportId = read(json, "sport_id");
        entertainment = read(json, "entertainment");
    }

    private static String read(final JSONObject json, final String key) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }
}
