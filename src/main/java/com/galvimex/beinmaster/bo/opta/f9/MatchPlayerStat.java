package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One stat of a lineup player: {"@attributes": {"Type"}, "@value"}.
 */
public class MatchPlayerStat implements Parcelable {
    public MatchPlayerStatAttributes attributes;
    public String value;

    public MatchPlayerStat() {
    }

    public MatchPlayerStat(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        attributes = json.optJSONObject("@attributes") == null ? null : new MatchPlayerStatAttributes(json.optJSONObject("@attributes"));
        value = json.optString("@value", null);
    }

    protected MatchPlayerStat(final Parcel in) {
        this();
        attributes = in.readParcelable(MatchPlayerStatAttributes.class.getClassLoader());
        value = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(attributes, flags);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchPlayerStat> CREATOR = new Creator<MatchPlayerStat>() {
        @Override
        public MatchPlayerStat createFromParcel(final Parcel in) {
            return new MatchPlayerStat(in);
        }

        @Override
        public MatchPlayerStat[] newArray(final int size) {
            return new MatchPlayerStat[size];
        }
    };
}
