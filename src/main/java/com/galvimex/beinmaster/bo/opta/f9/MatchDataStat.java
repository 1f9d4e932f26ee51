/*
 * Holds one stat entry read from JSON: its text from "@value" and its Type from the nested
 * "@attributes" object, and parcels both strings in the order they are read back.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchDataStat implements Parcelable {

    private static final String VALUE = "@value";
    private static final String TYPE = "Type";
    private static final String ATTRIBUTES = "@attributes";

    public final String value;
    public final String type;

    public MatchDataStat(JSONObject json) {
        // optString yields an empty string, not null, when "@value" is missing.
        value = json.optString(VALUE);
        JSONObject attributes = json.optJSONObject(ATTRIBUTES);
        // type is null only when "@attributes" is absent; an attributes object without Type gives
        // an empty string.
        type = attributes != null ? attributes.optString(TYPE) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.type);
    }

    public MatchDataStat(Parcel in) {
        this.value = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<MatchDataStat> CREATOR = new Parcelable.Creator<MatchDataStat>() {
        public MatchDataStat createFromParcel(Parcel source) {
            return new MatchDataStat(source);
        }

        public MatchDataStat[] newArray(int size) {
            return new MatchDataStat[size];
        }
    };

}
