package com.galvimex.beinmaster.bo.opta.ru1;

import org.json.JSONObject;

/**
 * One side of a rugby fixture: {"@attributes": {"team_id", "home_or_away", "score"}}.
 */
public class FixtureTeam {
    public String teamId;
    public String homeOrAway;
    public int score;

    public FixtureTeam() {
    }

    public FixtureTeam(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject teamIdSrc = (json.optJSONObject("@attributes"));
        if (teamIdSrc != null) {
            teamId = teamIdSrc.optString("team_id", null);
        }
        final JSONObject homeOrAwaySrc = (json.optJSONObject("@attributes"));
        if (homeOrAwaySrc != null) {
            homeOrAway = homeOrAwaySrc.optString("home_or_away", null);
        }
        final JSONObject scoreSrc = (json.optJSONObject("@attributes"));
        if (scoreSrc != null) {
            score = scoreSrc.optInt("score");
        }
    }
}
