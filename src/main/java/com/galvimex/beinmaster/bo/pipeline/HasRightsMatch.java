package com.galvimex.beinmaster.bo.pipeline;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A pipeline match with its rights: {"opta_id", "has_rights", "has_rights_regions": [...]}.
 */
public class HasRightsMatch {
    public int optaId;
    public boolean hasRights;
    public ArrayList<String> hasRightsRegions;

    public HasRightsMatch() {
        hasRightsRegions = new ArrayList<>();
    }

    public HasRightsMatch(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        optaId = json.optInt("opta_id");
        hasRights = json.optBoolean("has_rights");
        final JSONArray hasRightsRegionsArray = json.optJSONArray("has_rights_regions");
        for (int i = 0; hasRightsRegionsArray != null && i < hasRightsRegionsArray.length(); i++) {
            hasRightsRegions.add(hasRightsRegionsArray.optString(i));
        }
    }

    public HasRightsMatch(final JSONObject json, final android.content.Context context) {
        this(json);
    }
}
