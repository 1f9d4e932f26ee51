package com.galvimex.beinmaster.bo.opta.f3;

import org.json.JSONObject;

/**
 * A round of an F3 standings feed: {"Name", "@attributes": {"round_id"}}.
 */
public class Round {
    public String name;
    public String roundId;

    public Round() {
    }

    public Round(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        name = json.optString("Name", null);
        final JSONObject roundIdSrc = (json.optJSONObject("@attributes"));
        if (roundIdSrc != null) {
            roundId = roundIdSrc.optString("round_id", null);
        }
    }
}
