package com.galvimex.beinmaster.bo.opta.tab15;

import org.json.JSONObject;

/**
 * One tennis ranking row: {"@attributes": {"rank", "player_id", "name", "points"}}.
 */
public class Ranking {
    public int rank;
    public String playerId;
    public String name;
    public String points;

    public Ranking() {
    }

    public Ranking(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject rankSrc = (json.optJSONObject("@attributes"));
        if (rankSrc != null) {
            rank = rankSrc.optInt("rank");
        }
        final JSONObject playerIdSrc = (json.optJSONObject("@attributes"));
        if (playerIdSrc != null) {
            playerId = playerIdSrc.optString("player_id", null);
        }
        final JSONObject nameSrc = (json.optJSONObject("@attributes"));
        if (nameSrc != null) {
            name = nameSrc.optString("name", null);
        }
        final JSONObject pointsSrc = (json.optJSONObject("@attributes"));
        if (pointsSrc != null) {
            points = pointsSrc.optString("points", null);
        }
    }
}
