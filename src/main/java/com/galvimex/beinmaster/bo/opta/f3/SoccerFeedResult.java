package com.galvimex.beinmaster.bo.opta.f3;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Standings rounds with their rows, in feed order.
 */
public class SoccerFeedResult {
    public ArrayList<Round> rounds;
    public ArrayList<TeamRecord> teamRecords;

    public SoccerFeedResult() {
        rounds = new ArrayList<>();
        teamRecords = new ArrayList<>();
    }

    public SoccerFeedResult(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        addAll(json, "Round", rounds, Round::new);
        addAll(json, "TeamRecord", teamRecords, TeamRecord::new);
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

    public void addRound(final Round round) {
        rounds.add(round);
    }

    public void addTeamRecords(final ArrayList<TeamRecord> records) {
        teamRecords.addAll(records);
    }
}
