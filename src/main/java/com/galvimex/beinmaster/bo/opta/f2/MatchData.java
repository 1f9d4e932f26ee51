package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One earlier meeting of an F2 preview: its two sides, {"TeamData": [{"@attributes": {"Side",
 * "TeamRef", "Score"}}, ...]}.
 */
public class MatchData {

    public static class TeamDataAttributes {
        public final String Side;
        public final String TeamRef;
        public final String Score;

        TeamDataAttributes(final JSONObject json) {
            Side = json.optString("Side", null);
            TeamRef = json.optString("TeamRef", null);
            Score = json.optString("Score", null);
        }
    }

    public static class TeamData {
        public final TeamDataAttributes attributes;

        TeamData(final JSONObject json) {
            final JSONObject attr = json.optJSONObject("@attributes");
            attributes = new TeamDataAttributes(attr == null ? new JSONObject() : attr);
        }
    }

    public final ArrayList<TeamData> teamData = new ArrayList<>();

    public MatchData(final JSONObject json) {
        final JSONArray teams = json.optJSONArray("TeamData");
        for (int i = 0; teams != null && i < teams.length(); i++) {
            if (teams.optJSONObject(i) != null) {
                teamData.add(new TeamData(teams.optJSONObject(i)));
            }
        }
    }
}
