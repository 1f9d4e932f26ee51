package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Attributes of an F1 MatchInfo: {"Period", "GroupName", "MatchDay", "RoundType"}.
 */
public class MatchInfoAttributes implements Parcelable {
    public String Period;
    public String GroupName;
    public int MatchDay;
    public String RoundType;

    public MatchInfoAttributes() {
    }

    public MatchInfoAttributes(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        Period = json.optString("Period", null);
        GroupName = json.optString("GroupName", null);
        MatchDay = json.optInt("MatchDay");
        RoundType = json.optString("RoundType", null);
    }

    protected MatchInfoAttributes(final Parcel in) {
        this();
        Period = in.readString();
        GroupName = in.readString();
        MatchDay = in.readInt();
        RoundType = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(Period);
        dest.writeString(GroupName);
        dest.writeInt(MatchDay);
        dest.writeString(RoundType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchInfoAttributes> CREATOR = new Creator<MatchInfoAttributes>() {
        @Override
        public MatchInfoAttributes createFromParcel(final Parcel in) {
            return new MatchInfoAttributes(in);
        }

        @Override
        public MatchInfoAttributes[] newArray(final int size) {
            return new MatchInfoAttributes[size];
        }
    };
}
