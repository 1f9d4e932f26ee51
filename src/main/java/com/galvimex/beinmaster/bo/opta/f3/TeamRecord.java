package com.galvimex.beinmaster.bo.opta.f3;

import org.json.JSONObject;

/**
 * One standings row: {"@attributes": {"TeamRef"}, "Standing": {"Position", "Played", "Won", "Drawn", "Lost", "Points"}}.
 */
public class TeamRecord implements Comparable<TeamRecord> {
    public String teamRef;
    public int position;
    public int played;
    public int won;
    public int drawn;
    public int lost;
    public int points;

    public TeamRecord() {
    }

    public TeamRecord(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject teamRefSrc = (json.optJSONObject("@attributes"));
        if (teamRefSrc != null) {
            teamRef = teamRefSrc.optString("TeamRef", null);
        }
        final JSONObject positionSrc = (json.optJSONObject("Standing"));
        if (positionSrc != null) {
            position = positionSrc.optInt("Position");
        }
        final JSONObject playedSrc = (json.optJSONObject("Standing"));
        if (playedSrc != null) {
            played = playedSrc.optInt("Played");
        }
        final JSONObject wonSrc = (json.optJSONObject("Standing"));
        if (wonSrc != null) {
            won = wonSrc.optInt("Won");
        }
        final JSONObject drawnSrc = (json.optJSONObject("Standing"));
        if (drawnSrc != null) {
            drawn = drawnSrc.optInt("Drawn");
        }
        final JSONObject lostSrc = (json.optJSONObject("Standing"));
        if (lostSrc != null) {
            lost = lostSrc.optInt("Lost");
        }
        final JSONObject pointsSrc = (json.optJSONObject("Standing"));
        if (pointsSrc != null) {
            points = pointsSrc.optInt("Points");
        }
    }
    public Team team;
    public com.galvimex.beinmaster.api.RequestManagerHelper.STANDINGS_TYPES type;
    public String qualify;

    /** Links the row to its team and to the qualification group that lists that team. */
    public void setTeamAndType(final java.util.ArrayList<Team> teams,
                               final com.galvimex.beinmaster.api.RequestManagerHelper.STANDINGS_TYPES type,
                               final java.util.ArrayList<Type> qualification) {
        this.type = type;
        for (Team item : teams) {
            if (item.uID != null && item.uID.equals(teamRef)) {
                team = item;
            }
        }
        for (Type group : qualification) {
            for (Team item : group.teams) {
                if (item.uID != null && item.uID.equals(teamRef)) {
                    qualify = group.qualify;
                }
            }
        }
    }

    @Override
    public int compareTo(final TeamRecord other) {
        return position - other.position;
    }
}
