package com.galvimex.beinmaster.bo.init;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One init "sports" entry: {"sport": "football", "leagues": [League, ...]}.
 */
public class Sports {
    public final String sport;
    public final List<League> leagues = new ArrayList<>();

    public Sports(final JSONObject json) {
        sport = json == null ? "" : json.optString("sport");
        final JSONArray array = json == null ? null : json.optJSONArray("leagues");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject league = array.optJSONObject(i);
            if (league != null) {
                leagues.add(new League(league));
            }
        }
    }
}
