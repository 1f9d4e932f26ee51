package com.galvimex.beinmaster.bo.opta.ru2;

import org.json.JSONObject;

/**
 * One standings row of the rugby table: {"@attributes": {"id", "name", "position", "played", "points"}}.
 */
public class TableTeam {
    public String id;
    public String name;
    public int position;
    public int played;
    public int points;

    public TableTeam() {
    }

    public TableTeam(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject idSrc = (json.optJSONObject("@attributes"));
        if (idSrc != null) {
            id = idSrc.optString("id", null);
        }
        final JSONObject nameSrc = (json.optJSONObject("@attributes"));
        if (nameSrc != null) {
            name = nameSrc.optString("name", null);
        }
        final JSONObject positionSrc = (json.optJSONObject("@attributes"));
        if (positionSrc != null) {
            position = positionSrc.optInt("position");
        }
        final JSONObject playedSrc = (json.optJSONObject("@attributes"));
        if (playedSrc != null) {
            played = playedSrc.optInt("played");
        }
        final JSONObject pointsSrc = (json.optJSONObject("@attributes"));
        if (pointsSrc != null) {
            points = pointsSrc.optInt("points");
        }
    }
}
