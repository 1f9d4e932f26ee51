package com.galvimex.beinmaster.bo.opta.f2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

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
    public final Form form;

    /** The recent form of both teams: {"Team": [{"@attributes": {"uID"}, "FormText": "WWDLW"}, ...]}. */
    public static class Form {
        public final ArrayList<FormTeam> team = new ArrayList<>();

        Form(final JSONObject json) {
            final JSONArray array = json.optJSONArray("Team");
            for (int i = 0; array != null && i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    team.add(new FormTeam(array.optJSONObject(i)));
                }
            }
        }
    }

    public static class FormTeam {
        public final TeamsTeam.Attributes attributes;
        public final String FormText;

        FormTeam(final JSONObject json) {
            attributes = new TeamsTeam(json).attributes;
            FormText = json.optString("FormText", null);
        }
    }

    public MatchPreview(final JSONObject json) {
        final JSONObject match = json.optJSONObject("Match");
        final JSONObject attributes = match == null ? new JSONObject() : match.optJSONObject("@attributes");
        final JSONObject a = attributes == null ? new JSONObject() : attributes;
        homeTeamId = a.optString("home_team_id", null);
        homeTeamName = a.optString("home_team_name", null);
        awayTeamId = a.optString("away_team_id", null);
        awayTeamName = a.optString("away_team_name", null);
        venue = a.optString("venue", null);
        JSONObject meetings = json.optJSONObject("PreviousMeetings");
        if (meetings == null && match != null) {
            meetings = match.optJSONObject("PreviousMeetings");
        }
        previousMeetings = meetings == null ? null : new PreviousMeetings(meetings);
        JSONObject formJson = json.optJSONObject("Form");
        if (formJson == null && match != null) {
            formJson = match.optJSONObject("Form");
        }
        form = formJson == null ? null : new Form(formJson);
    }
}
