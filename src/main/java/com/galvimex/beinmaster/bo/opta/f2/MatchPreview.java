package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONObject;

/**
 * The previewed match ("Match" attributes: home/away team ids and names, venue) and its teams'
 * previous meetings.
 */
public class MatchPreview {

    public final String homeTeamId;
    public final String homeTeamName;
    public final String awayTeamId;
    public final String awayTeamName;
    public final String venue;
    public final PreviousMeetings previousMeetings;

    public MatchPreview(final JSONObject json) {
        final JSONObject match = json.optJSONObject("Match");
        final JSONObject attributes = match == null ? new JSONObject() : match.optJSONObject("@attributes");
        final JSONObject a = attributes == null ? new JSONObject() : attributes;
        homeTeamId = a.optString("home_team_id", null);
        homeTeamName = a.optString("home_team_name", null);
        awayTeamId = a.optString("away_team_id", null);
        awayTeamName = a.optString("away_team_name", null);
        venue = a.optString("venue", null);
        final JSONObject meetings = json.optJSONObject("PreviousMeetings");
        previousMeetings = meetings == null ? null : new PreviousMeetings(meetings);
    }
}
