package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * F1 "SoccerDocument": the fixtures and the teams.
 */
public class SoccerDocument implements Parcelable {
    public ArrayList<MatchData> matchData;
    public ArrayList<Team> team;

    public SoccerDocument() {
        matchData = new ArrayList<>();
        team = new ArrayList<>();
    }

    public SoccerDocument(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        addAll(json, "MatchData", matchData, MatchData::new);
        addAll(json, "Team", team, Team::new);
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
        in.readTypedList(matchData, MatchData.CREATOR);
        in.readTypedList(team, Team.CREATOR);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(matchData);
        dest.writeTypedList(team);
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
