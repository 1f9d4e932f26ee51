package com.galvimex.beinmaster.bo.opta.ru1;

import org.json.JSONObject;

/**
 * Attributes of a rugby fixture: {"game_date" (yyyyMMdd), "venue", "status", "round"}.
 */
public class FixtureAttributes {
    public String game_date;
    public String venue;
    public String status;
    public int round;

    public FixtureAttributes() {
    }

    public FixtureAttributes(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        game_date = json.optString("game_date", null);
        venue = json.optString("venue", null);
        status = json.optString("status", null);
        round = json.optInt("round");
    }
}
