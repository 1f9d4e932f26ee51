package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Earlier matches between the two teams: {"MatchData": [...]} (one object or an array), most
 * recent first as the feed gives them.
 */
public class PreviousMeetings {

    public final ArrayList<MeetingData> matchData = new ArrayList<>();

    public PreviousMeetings(final JSONObject json) {
        final JSONArray array = json.optJSONArray("MatchData");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    matchData.add(new MeetingData(array.optJSONObject(i)));
                }
            }
        } else if (json.optJSONObject("MatchData") != null) {
            matchData.add(new MeetingData(json.optJSONObject("MatchData")));
        }
    }

    /**
     * One earlier match: date ("yyyy-MM-dd HH:mm:ss", London), competition and each side's team
     * and score.
     */
    public static class MeetingData extends MatchData {
        public final String uID;
        public final String date;
        public final String competitionId;
        public String homeTeamRef;
        public String awayTeamRef;
        public int homeScore;
        public int awayScore;

        public MeetingData(final JSONObject json) {
            super(json);
            final JSONObject attributes = json.optJSONObject("@attributes") == null ? new JSONObject() : json.optJSONObject("@attributes");
            uID = attributes.optString("uID", null);
            date = attributes.optString("date", null);
            competitionId = attributes.optString("competition_id", null);
            final JSONArray teams = json.optJSONArray("TeamData");
            for (int i = 0; teams != null && i < teams.length(); i++) {
                final JSONObject team = teams.optJSONObject(i) == null ? null : teams.optJSONObject(i).optJSONObject("@attributes");
                if (team == null) {
                    continue;
                }
                if ("Home".equalsIgnoreCase(team.optString("Side"))) {
                    homeTeamRef = team.optString("TeamRef", null);
                    homeScore = team.optInt("Score");
                } else {
                    awayTeamRef = team.optString("TeamRef", null);
                    awayScore = team.optInt("Score");
                }
            }
        }
    }
}
