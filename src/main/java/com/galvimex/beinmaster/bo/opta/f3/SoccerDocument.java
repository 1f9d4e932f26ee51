package com.galvimex.beinmaster.bo.opta.f3;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * F3 "SoccerDocument": teams, competition standings and qualification groups.
 */
public class SoccerDocument {
    public ArrayList<Team> team;
    public Competition competition;

    public SoccerDocument() {
        team = new ArrayList<>();
    }

    public SoccerDocument(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        addAll(json, "Team", team, Team::new);
        competition = json.optJSONObject("Competition") == null ? null : new Competition(json.optJSONObject("Competition"));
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
    public java.util.ArrayList<Type> qualification = new java.util.ArrayList<>();
}
