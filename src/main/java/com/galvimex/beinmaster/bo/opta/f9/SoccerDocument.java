package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The F9 "SoccerDocument": match data, both teams, venue and competition.
 */
public class SoccerDocument implements Parcelable {
    public MatchData matchData;
    public ArrayList<Team> team;
    public Venue venue;
    public Competition competition;

    public SoccerDocument() {
        team = new ArrayList<>();
    }

    public SoccerDocument(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        matchData = json.optJSONObject("MatchData") == null ? null : new MatchData(json.optJSONObject("MatchData"));
        addAll(json, "Team", team, Team::new);
        venue = json.optJSONObject("Venue") == null ? null : new Venue(json.optJSONObject("Venue"));
        competition = json.optJSONObject("Competition") == null ? null : new Competition(json.optJSONObject("Competition"));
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

    /** The team whose uID is the given TeamRef, or null. */
    public Team getTeam(final String teamRef) {
        for (Team item : team) {
            if (item.uID != null && item.uID.equals(teamRef)) {
                return item;
            }
        }
        return null;
    }

    protected SoccerDocument(final Parcel in) {
        this();
        matchData = in.readParcelable(MatchData.class.getClassLoader());
        in.readTypedList(team, Team.CREATOR);
        venue = in.readParcelable(Venue.class.getClassLoader());
        competition = in.readParcelable(Competition.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(matchData, flags);
        dest.writeTypedList(team);
        dest.writeParcelable(venue, flags);
        dest.writeParcelable(competition, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoccerDocument> CREATOR = new Creator<SoccerDocument>() {
        @Override
        public SoccerDocument createFromParcel(final Parcel in) {
            return new SoccerDocument(in);
        }

        @Override
        public SoccerDocument[] newArray(final int size) {
            return new SoccerDocument[size];
        }
    };
}
