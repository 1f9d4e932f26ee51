package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One team stat of F9 TeamData: {"@attributes": {"Type", "FH", "SH"}, "@value"}.
 */
public class TeamDataStat implements Parcelable {
    public String value;
    public TeamDataStatAttributes attributes;

    public TeamDataStat() {
    }

    public TeamDataStat(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        value = json.optString("@value", null);
        attributes = json.optJSONObject("@attributes") == null ? null : new TeamDataStatAttributes(json.optJSONObject("@attributes"));
    }

    protected TeamDataStat(final Parcel in) {
        this();
        value = in.readString();
        attributes = in.readParcelable(TeamDataStatAttributes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(value);
        dest.writeParcelable(attributes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamDataStat> CREATOR = new Creator<TeamDataStat>() {
        @Override
        public TeamDataStat createFromParcel(final Parcel in) {
            return new TeamDataStat(in);
        }

        @Override
        public TeamDataStat[] newArray(final int size) {
            return new TeamDataStat[size];
        }
    };
}
