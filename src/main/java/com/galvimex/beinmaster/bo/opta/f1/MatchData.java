package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One F1 fixture: attributes, match info, both sides and the venue (Stat "Venue").
 */
public class MatchData implements Parcelable {
    public MatchDataAttributes attributes;
    public MatchInfo matchInfo;
    public ArrayList<TeamData> teamData;
    public String venue;

    public MatchData() {
        teamData = new ArrayList<>();
    }

    public MatchData(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        attributes = json.optJSONObject("@attributes") == null ? null : new MatchDataAttributes(json.optJSONObject("@attributes"));
        matchInfo = json.optJSONObject("MatchInfo") == null ? null : new MatchInfo(json.optJSONObject("MatchInfo"));
        addAll(json, "TeamData", teamData, TeamData::new);
        final ArrayList<JSONObject> stats = new ArrayList<>();
        addAll(json, "Stat", stats, stat -> stat);
        for (final JSONObject venueSrc : stats) {
            final JSONObject statAttributes = venueSrc.optJSONObject("@attributes");
            if (statAttributes != null && "Venue".equalsIgnoreCase(statAttributes.optString("Type"))) {
                venue = venueSrc.optString("@value", null);
                break;
            }
        }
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

    public TeamData getHomeTeamData() {
        return getTeamData("Home");
    }

    public TeamData getAwayTeamData() {
        return getTeamData("Away");
    }

    private TeamData getTeamData(final String side) {
        for (TeamData data : teamData) {
            if (side.equalsIgnoreCase(data.side)) {
                return data;
            }
        }
        return null;
    }

    public String getVenue() {
        return venue;
    }

    /** "Matchday N", or the group name of a group match. */
    public String getMatchDayName(final android.content.Context context) {
        if (matchInfo == null || matchInfo.attributes == null) {
            return "";
        }
        if (matchInfo.attributes.GroupName != null && !matchInfo.attributes.GroupName.isEmpty()) {
            return matchInfo.attributes.GroupName;
        }
        return context.getString(com.galvimex.beinmaster.R.string.label_matchday, matchInfo.attributes.MatchDay);
    }

    protected MatchData(final Parcel in) {
        this();
        attributes = in.readParcelable(MatchDataAttributes.class.getClassLoader());
        matchInfo = in.readParcelable(MatchInfo.class.getClassLoader());
        in.readTypedList(teamData, TeamData.CREATOR);
        venue = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(attributes, flags);
        dest.writeParcelable(matchInfo, flags);
        dest.writeTypedList(teamData);
        dest.writeString(venue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchData> CREATOR = new Creator<MatchData>() {
        @Override
        public MatchData createFromParcel(final Parcel in) {
            return new MatchData(in);
        }

        @Override
        public MatchData[] newArray(final int size) {
            return new MatchData[size];
        }
    };
}
