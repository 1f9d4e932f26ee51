/*
 * Builds a qualify string and a list of Team from a JSON object, and passes the Context on to each
 * Team constructor. "Team" may hold one object or an array, and both shapes give a list. Writing
 * to a Parcel and reading back use the order qualify, then teams.
 */
package com.galvimex.beinmaster.bo.opta.f3;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.beinmaster.api.utils.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Type implements Parcelable {
    private static final String QUALIFY = "qualify";
    private static final String ATTRIBUTES = "@attributes";
    private static final String TEAM = "Team";

    public final String qualify;
    public final ArrayList<Team> teams;

    public Type(final Context context, final JSONObject object) {
        qualify = JSONUtil.manageString(object, ATTRIBUTES, QUALIFY);
        // This is tried first. When "Team" is an array, optJSONObject returns null and the array
        // branch runs. If both lookups fail, teams stays empty.
        final JSONObject teamObj = object.optJSONObject(TEAM);
        teams = new ArrayList<>();
        if (teamObj != null) { // teams could be one object
            teams.add(new Team(context, teamObj));
        } else { // or team list
            final JSONArray teamsArr = object.optJSONArray(TEAM);
            if (teamsArr != null) {
                for (int i = 0; i < teamsArr.length(); i++) {
                    teams.add(new Team(context, teamsArr.optJSONObject(i)));
                }
            }
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order qualify then teams must match the Parcel constructor.
     */
    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(qualify);
        dest.writeList(teams);

    }

    @SuppressWarnings("unchecked")
    public Type(final Parcel in) {
        qualify = in.readString();

        teams = new ArrayList<>();
        // readList appends into an existing list, so the list is created just before it.
        in.readList(teams, Team.class.getClassLoader());

    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override public Type createFromParcel(final Parcel in) {
            return new Type(in);
        }

        @Override public Type[] newArray(final int size) {
            return new Type[size];
        }
    };
}
