package com.galvimex.beinmaster.bo.opta.f26;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Attributes of F26 results: {"Competition", "Season"}.
 */
public class ResultsAttributes implements Parcelable {
    public String competition;
    public String season;

    public ResultsAttributes() {
    }

    public ResultsAttributes(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        competition = json.optString("Competition", null);
        season = json.optString("Season", null);
    }

    protected ResultsAttributes(final Parcel in) {
        this();
        competition = in.readString();
        season = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(competition);
        dest.writeString(season);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultsAttributes> CREATOR = new Creator<ResultsAttributes>() {
        @Override
        public ResultsAttributes createFromParcel(final Parcel in) {
            return new ResultsAttributes(in);
        }

        @Override
        public ResultsAttributes[] newArray(final int size) {
            return new ResultsAttributes[size];
        }
    };
}
