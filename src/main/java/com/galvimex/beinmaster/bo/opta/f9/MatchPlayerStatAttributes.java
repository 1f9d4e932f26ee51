package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Attributes of a player stat: {"Type"}.
 */
public class MatchPlayerStatAttributes implements Parcelable {
    public String type;

    public MatchPlayerStatAttributes() {
    }

    public MatchPlayerStatAttributes(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        type = json.optString("Type", null);
    }

    protected MatchPlayerStatAttributes(final Parcel in) {
        this();
        type = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchPlayerStatAttributes> CREATOR = new Creator<MatchPlayerStatAttributes>() {
        @Override
        public MatchPlayerStatAttributes createFromParcel(final Parcel in) {
            return new MatchPlayerStatAttributes(in);
        }

        @Override
        public MatchPlayerStatAttributes[] newArray(final int size) {
            return new MatchPlayerStatAttributes[size];
        }
    };
}
