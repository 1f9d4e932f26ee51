package com.galvimex.beinmaster.bo.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters of the MENA connect home, init "connect_home": {"mena_sd_ids": [...], "mena_oricategs": [...]}.
 */
public class ConnectHomeConfig {
    public final List<String> menaSdIdes = new ArrayList<>();
    public final List<String> menaOricategs = new ArrayList<>();

    public ConnectHomeConfig(final JSONObject json) {
        read(json, "mena_sd_ids", menaSdIdes);
        read(json, "mena_oricategs", menaOricategs);
    }

    private static void read(final JSONObject json, final String key, final List<String> into) {
        final JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }
}
