package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONObject;

/**
 * Opta F2 match preview: {"MatchPreview": {"Match", "PreviousMeetings"}, "Entities": {"Teams"}}.
 * Without "Entities" the teams are the two of the previewed match.
 */
public class MatchPreviews {

    public final MatchPreview match;
    public final Entities entities;

    public MatchPreviews() {
        match = null;
        entities = null;
    }

    public MatchPreviews(final JSONObject json) {
        JSONObject preview = json == null ? null : json.optJSONObject("MatchPreview");
        if (preview == null && json != null && json.has("Match")) {
            // the feed may also carry "Match" right under the root
            preview = json;
        }
        match = preview == null ? null : new MatchPreview(preview);
        final JSONObject entitiesJson = json == null ? null : json.optJSONObject("Entities");
        if (entitiesJson != null) {
            entities = new Entities(new Teams(entitiesJson.optJSONObject("Teams")));
        } else if (match != null) {
            entities = new Entities(new Teams(match));
        } else {
            entities = null;
        }
    }

    /**
     * True when there is no previous meeting to show.
     */
    public boolean isEmpty() {
        return match == null || match.previousMeetings == null || match.previousMeetings.matchData.isEmpty();
    }

    public static class Entities {
        public final Teams teams;

        public Entities(final Teams teams) {
            this.teams = teams;
        }
    }
}
