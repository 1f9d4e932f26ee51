/*
 * Extracts a match result type from JSON and parcels it as a single string.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Result implements Parcelable {

    private static final String VALUE = "@value";
    private static final String TYPE = "Type";
    private static final String ATTRIBUTES = "@attributes";

    public String Type;

    public Result(JSONObject json) {
        JSONObject attributes = json.optJSONObject(ATTRIBUTES);
        // optString never returns null, so the "@value" fallback runs only when "@attributes" is
        // missing; an attributes object without Type leaves Type as an empty string.
        Type = attributes != null ? attributes.optString(TYPE) : null;
        if (Type == null) {
            Type = json.optString(VALUE);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
    }

    public Result(Parcel in) {
        this.Type = in.readString();
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

}
