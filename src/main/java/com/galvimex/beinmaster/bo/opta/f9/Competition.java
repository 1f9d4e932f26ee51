/*
 * Holds a competition's name, country and uID, along with a CompetitionStat filled from the
 * entries of the "Stat" array. Name and Country come from direct keys; uID comes from the
 * attributes object. The stat object is nested in the Parcel as its own parcelable.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Competition implements Parcelable {

    /**
     * This is the name of the competition
     */
    public final String Name;
    public final CompetitionStat competitionStat;
    /**
     * This is a unique ID to identify a particular competition.
     */
    public final String uID;
    /**
     * Country of the competition.
     */
    public final String Country;

    private static final String NAME = "Name";
    private static final String STAT = "Stat";
    private static final String UID = "uID";
    private static final String COUNTRY = "Country";

    private static final String ATTRIBUTES = "@attributes";

    public Competition(JSONObject object) {
        Name = object.optString(NAME);
        competitionStat = new CompetitionStat();
        // Each entry goes to setStat in array order, so a later entry of the same type overwrites
        // an earlier one. If "Stat" is a single object rather than an array, optJSONArray returns
        // null and every stat field stays null.
        final JSONArray statArray = object.optJSONArray(STAT);
        if (statArray != null) {
            for (int i = 0; i < statArray.length(); i++) {
                competitionStat.setStat(statArray.optJSONObject(i));
            }
        }
        final JSONObject attr = object.optJSONObject(ATTRIBUTES);
        // uID is null when the attributes object is missing, and not an empty string.
        uID = attr != null ? attr.optString(UID) : null;
        Country = object.optString(COUNTRY);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(Name);
        // Written as a nested parcelable at this position. The Parcel constructor reads it with
        // CompetitionStat's class loader at the same position.
        dest.writeParcelable(competitionStat, 0);
        dest.writeString(uID);
        dest.writeString(Country);
    }

    public Competition(final Parcel in) {
        Name = in.readString();

        competitionStat = in.readParcelable(CompetitionStat.class.getClassLoader());

        uID = in.readString();
        Country = in.readString();
    }

    public static final Creator<Competition> CREATOR = new Creator<Competition>() {
        @Override public Competition createFromParcel(final Parcel in) {
            return new Competition(in);
        }

        @Override public Competition[] newArray(final int size) {
            return new Competition[size];
        }
    };
}
