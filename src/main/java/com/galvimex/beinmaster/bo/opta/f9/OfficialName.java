package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Opta F9 official name: {"First", "Last"}.
 */
public class OfficialName implements Parcelable {
    public String First;
    public String Last;

    public OfficialName() {
    }

    public OfficialName(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        First = json.optString("First", null);
        Last = json.optString("Last", null);
    }

    protected OfficialName(final Parcel in) {
        this();
        First = in.readString();
        Last = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(First);
        dest.writeString(Last);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfficialName> CREATOR = new Creator<OfficialName>() {
        @Override
        public OfficialName createFromParcel(final Parcel in) {
            return new OfficialName(in);
        }

        @Override
        public OfficialName[] newArray(final int size) {
            return new OfficialName[size];
        }
    };
}
