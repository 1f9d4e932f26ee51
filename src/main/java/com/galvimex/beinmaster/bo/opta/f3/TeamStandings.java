package com.galvimex.beinmaster.bo.opta.f3;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One round of team records: {"Round": {...}, "TeamRecord": [...]}.
 */
public class TeamStandings {
    public Round round;
    public ArrayList<TeamRecord> teamRecord;

    public TeamStandings() {
        teamRecord = new ArrayList<>();
    }

    public TeamStandings(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        round = json.optJSONObject("Round") == null ? null : new Round(json.optJSONObject("Round"));
        addAll(json, "TeamRecord", teamRecord, TeamRecord::new);
    }

    /** An array gives each of its objects, a single object gives a one-entry list. */
    static <T> void addAll(final JSONObject json, final String key, final ArrayList<T> into,
                           final com.annimon.stream.function.Function<JSONObject, T> make) {
        final JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    into.add(make.apply(array.optJSONObject(i)));
                }
            }
        } else if (json.optJSONObject(key) != null) {
            into.add(make.apply(json.optJSONObject(key)));
        }
    }
}
