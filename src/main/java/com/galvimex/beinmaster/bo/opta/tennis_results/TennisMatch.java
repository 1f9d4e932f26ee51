package com.galvimex.beinmaster.bo.opta.tennis_results;

import org.json.JSONObject;

/**
 * One tennis match of a round: {"@attributes": {"id", "date", "winner"}}.
 */
public class TennisMatch {
    public String id;
    public String date;
    public String winner;

    public TennisMatch() {
    }

    public TennisMatch(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject idSrc = (json.optJSONObject("@attributes"));
        if (idSrc != null) {
            id = idSrc.optString("id", null);
        }
        final JSONObject dateSrc = (json.optJSONObject("@attributes"));
        if (dateSrc != null) {
            date = dateSrc.optString("date", null);
        }
        final JSONObject winnerSrc = (json.optJSONObject("@attributes"));
        if (winnerSrc != null) {
            winner = winnerSrc.optString("winner", null);
        }
    }
}
