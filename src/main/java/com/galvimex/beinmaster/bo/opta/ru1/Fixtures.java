package com.galvimex.beinmaster.bo.opta.ru1;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opta rugby fixtures ("fixtures"): the fixtures and the teams they name.
 */
public class Fixtures {
    public ArrayList<Fixture> fixture;
    public ArrayList<Team> team;

    public Fixtures() {
        fixture = new ArrayList<>();
        team = new ArrayList<>();
    }

    public Fixtures(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        addAll(json, "fixture", fixture, Fixture::new);
        addAll(json, "team", team, Team::new);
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

    public Team getTeam(final FixtureTeam fixtureTeam) {
        for (Team item : team) {
            if (fixtureTeam != null && item.uID != null && item.uID.equals(fixtureTeam.teamId)) {
                return item;
            }
        }
        return null;
    }
}
