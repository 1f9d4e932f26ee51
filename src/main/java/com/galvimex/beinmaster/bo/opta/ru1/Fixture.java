package com.galvimex.beinmaster.bo.opta.ru1;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One rugby fixture: {"@attributes": {...}, "team": [home, away]}.
 */
public class Fixture {
    public FixtureAttributes attributes;
    public ArrayList<FixtureTeam> team;

    public Fixture() {
        team = new ArrayList<>();
    }

    public Fixture(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        attributes = json.optJSONObject("@attributes") == null ? null : new FixtureAttributes(json.optJSONObject("@attributes"));
        addAll(json, "team", team, FixtureTeam::new);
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

    public FixtureTeam getHomeTeamData() {
        return side("home");
    }

    public FixtureTeam getAwayTeamData() {
        return side("away");
    }

    private FixtureTeam side(final String homeOrAway) {
        for (FixtureTeam item : team) {
            if (homeOrAway.equalsIgnoreCase(item.homeOrAway)) {
                return item;
            }
        }
        return null;
    }

    public String getMatchDayName(final android.content.Context context) {
        return context.getString(com.galvimex.beinmaster.R.string.label_matchday, attributes == null ? 0 : attributes.round);
    }
}
