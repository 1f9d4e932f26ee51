package com.galvimex.beinmaster.bo.opta.ru1;

import org.json.JSONObject;

/**
 * One team of an Opta rugby fixtures feed: {"@attributes": {"id", "name"}}.
 */
public class Team extends com.galvimex.beinmaster.bo.opta.f1.Team {

    public Team(final JSONObject json) {
        super(attribute(json, "id"), attribute(json, "name"));
    }

    private static String attribute(final JSONObject json, final String key) {
        final JSONObject attributes = json.optJSONObject("@attributes");
        return attributes == null ? null : attributes.optString(key, null);
    }
}
