package com.galvimex.beinmaster.bo.opta.tennis_results;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One round of a tennis competition: {"@attributes": {"name"}, "match": [...]}.
 */
public class TennisRound {
    public String name;
    public ArrayList<TennisMatch> match;

    public TennisRound() {
        match = new ArrayList<>();
    }

    public TennisRound(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject nameSrc = (json.optJSONObject("@attributes"));
        if (nameSrc != null) {
            name = nameSrc.optString("name", null);
        }
        addAll(json, "match", match, TennisMatch::new);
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
