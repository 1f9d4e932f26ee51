package com.galvimex.beinmaster.bo.opta.motorsports_results;

import org.json.JSONObject;

/**
 * One event of the motorsports schedule: {"name", "type", "date", "winner"}; only type "race" is a race.
 */
public class SeasonRace {
    public String name;
    public String type;
    public long date;
    public String winner;

    public SeasonRace() {
    }

    public SeasonRace(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        name = json.optString("name", null);
        type = json.optString("type", null);
        date = json.optLong("date");
        winner = json.optString("winner", null);
    }

    public boolean isRace() {
        return "race".equalsIgnoreCase(type);
    }
}
