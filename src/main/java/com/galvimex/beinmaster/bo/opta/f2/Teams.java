package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Team names by team ref ("t901"): from {"Team": [{"@attributes": {"uID"}, "Name"}]}, or the two
 * teams of the previewed match.
 */
public class Teams {

    private final HashMap<String, String> mNames = new HashMap<>();
    public final ArrayList<TeamsTeam> team = new ArrayList<>();

    public Teams(final JSONObject json) {
        final JSONArray array = json == null ? null : json.optJSONArray("Team");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject team = array.optJSONObject(i);
            final JSONObject attributes = team == null ? null : team.optJSONObject("@attributes");
            if (attributes != null) {
                mNames.put(attributes.optString("uID"), team.optString("Name"));
                this.team.add(new TeamsTeam(team));
            }
        }
    }

    public Teams(final MatchPreview match) {
        mNames.put(match.homeTeamId, match.homeTeamName);
        mNames.put(match.awayTeamId, match.awayTeamName);
    }

    /**
     * The ref itself when the team is unknown.
     */
    public String getTeamName(final String teamRef) {
        final String name = mNames.get(teamRef);
        return name != null ? name : teamRef;
    }
}
