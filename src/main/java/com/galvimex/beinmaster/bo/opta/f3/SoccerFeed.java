package com.galvimex.beinmaster.bo.opta.f3;

import org.json.JSONObject;

/**
 * Opta F3 standings feed ("SoccerFeed").
 */
public class SoccerFeed {
    public SoccerDocument soccerDocument;

    public SoccerFeed() {
    }

    public SoccerFeed(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        soccerDocument = json.optJSONObject("SoccerDocument") == null ? null : new SoccerDocument(json.optJSONObject("SoccerDocument"));
    }

    public SoccerFeed(final android.content.Context context, final JSONObject json) {
        this(json);
        final JSONObject document = json == null ? null : json.optJSONObject("SoccerDocument");
        final JSONObject qualify = document == null ? null : document.optJSONObject("Qualification");
        if (soccerDocument != null && qualify != null) {
            final org.json.JSONArray types = qualify.optJSONArray("Type");
            final JSONObject single = qualify.optJSONObject("Type");
            if (single != null) {
                soccerDocument.qualification.add(new Type(context, single));
            }
            for (int i = 0; types != null && i < types.length(); i++) {
                soccerDocument.qualification.add(new Type(context, types.optJSONObject(i)));
            }
        }
    }
}
