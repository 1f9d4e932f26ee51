package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Opta F9 match official data: {"OfficialRef": {"@attributes": {"Type"}}}.
 */
public class OfficialData implements Parcelable {
    public String type;

    public OfficialData() {
    }

    public OfficialData(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject officialRef = json.optJSONObject("OfficialRef");
        final JSONObject typeSrc = (officialRef == null ? null : officialRef.optJSONObject("@attributes"));
        if (typeSrc != null) {
            type = typeSrc.optString("Type", null);
        }
    }

    protected OfficialData(final Parcel in) {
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

    public static final Creator<OfficialData> CREATOR = new Creator<OfficialData>() {
        @Override
        public OfficialData createFromParcel(final Parcel in) {
            return new OfficialData(in);
        }

        @Override
        public OfficialData[] newArray(final int size) {
            return new OfficialData[size];
        }
    };
}
