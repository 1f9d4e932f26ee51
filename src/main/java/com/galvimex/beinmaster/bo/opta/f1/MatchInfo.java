package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * F1 MatchInfo: {"@attributes": {...}, "Date": "yyyy-MM-dd HH:mm:ss", "TZ": "BST"}.
 */
public class MatchInfo implements Parcelable {
    public MatchInfoAttributes attributes;
    public String Date;
    public String tz;

    public MatchInfo() {
    }

    public MatchInfo(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        attributes = json.optJSONObject("@attributes") == null ? null : new MatchInfoAttributes(json.optJSONObject("@attributes"));
        Date = json.optString("Date", null);
        tz = json.optString("TZ", null);
    }

    protected MatchInfo(final Parcel in) {
        this();
        attributes = in.readParcelable(MatchInfoAttributes.class.getClassLoader());
        Date = in.readString();
        tz = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(attributes, flags);
        dest.writeString(Date);
        dest.writeString(tz);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchInfo> CREATOR = new Creator<MatchInfo>() {
        @Override
        public MatchInfo createFromParcel(final Parcel in) {
            return new MatchInfo(in);
        }

        @Override
        public MatchInfo[] newArray(final int size) {
            return new MatchInfo[size];
        }
    };
}
