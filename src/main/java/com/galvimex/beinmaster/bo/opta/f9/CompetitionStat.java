/*
 * Collects up to four named values from stat entries, choosing the field by each entry's
 * "@attributes" Type and storing the entry's "@value" string in it. Competition calls setStat once
 * per entry. The four fields are written to a Parcel and read back in the same order.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CompetitionStat implements Parcelable {
    private static final String ATTRIBUTES = "@attributes";
    private static final String TYPE = "Type";
    private static final String SEASON_ID = "season_id";
    private static final String SEASON_NAME = "season_name";
    private static final String SYMID = "symid";
    private static final String MATCHDAY = "matchday";
    private static final String VALUE = "@value";

    public String season_id;
    public String season_name;
    public String symid;
    public String matchday;

    /**
     * All fields stay null until setStat sees an entry of the matching type.
     */
    public CompetitionStat() {

    }

    public void setStat(JSONObject object) {
        if (object.optJSONObject(ATTRIBUTES).optString(TYPE).equals(SEASON_ID)) {
            season_id = object.optString(VALUE);
        } else if (object.optJSONObject(ATTRIBUTES).optString(TYPE).equals(SEASON_NAME)) {
            season_name = object.optString(VALUE);
        } else if (object.optJSONObject(ATTRIBUTES).optString(TYPE).equals(SYMID)) {
            symid = object.optString(VALUE);
        } else if (object.optJSONObject(ATTRIBUTES).optString(TYPE).equals(MATCHDAY)) {
            matchday = object.optString(VALUE);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeString(season_id);
        dest.writeString(season_name);
        dest.writeString(symid);
        dest.writeString(matchday);
    }

    public CompetitionStat(final Parcel in) {
        season_id = in.readString();
        season_name = in.readString();
        symid = in.readString();
        matchday = in.readString();
    }

    public static final Creator<CompetitionStat> CREATOR = new Creator<CompetitionStat>() {
        @Override public CompetitionStat createFromParcel(final Parcel in) {
            return new CompetitionStat(in);
        }

        @Override public CompetitionStat[] newArray(final int size) {
            return new CompetitionStat[size];
        }
    };
}
