package com.galvimex.beinmaster.bo.smile;

import org.json.JSONObject;

/**
 * One Smile site: {"@id": "/sites/12", "id": 12, "name", "region", "language"}.
 */
public class Site {
    public final String id;
    public final String name;
    public final String region;
    public final String language;

    public Site(final JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name");
        region = json.optString("region");
        language = json.optString("language");
    }
}
