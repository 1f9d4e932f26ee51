package com.galvimex.beinmaster.bo.dfp;

import org.json.JSONObject;

/**
 * One "ads_tags.sports" entry: {"sport": "FOOTBALL", "<league init name>": "<dfp key>", ...}.
 */
public class DfpKeySport {
    public final String sport;
    private final JSONObject json;

    public DfpKeySport(final JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        sport = this.json.optString("sport");
    }

    public String getKey(final String initName) {
        return initName == null ? null : json.optString(initName, null);
    }
}
