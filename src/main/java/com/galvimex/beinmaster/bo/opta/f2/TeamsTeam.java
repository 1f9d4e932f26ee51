package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONObject;

/**
 * One team of the F2 entities: {"@attributes": {"uID"}, "Name"}; value is its name.
 */
public class TeamsTeam {

    public static class Attributes {
        public final String uID;

        Attributes(final JSONObject json) {
            uID = json.optString("uID", null);
        }
    }

    public final Attributes attributes;
    public final String value;

    public TeamsTeam(final JSONObject json) {
        final JSONObject attr = json.optJSONObject("@attributes");
        attributes = new Attributes(attr == null ? new JSONObject() : attr);
        value = json.optString("@value", json.optString("Name"));
    }
}
