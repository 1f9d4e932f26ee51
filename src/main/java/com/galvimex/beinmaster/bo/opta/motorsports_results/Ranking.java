package com.galvimex.beinmaster.bo.opta.motorsports_results;

import org.json.JSONObject;

/**
 * One driver of the motorsports standings: {"position", "name", "team", "points"}.
 */
public class Ranking {
    public int position;
    public String name;
    public String team;
    public String points;

    public Ranking() {
    }

    public Ranking(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        position = json.optInt("position");
        name = json.optString("name", null);
        team = json.optString("team", null);
        points = json.optString("points", null);
    }
}
