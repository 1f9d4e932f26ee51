package com.galvimex.beinmaster.bo.xtralive;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One multicam camera of a live event: {"name": "main", "url": "..."}.
 */
public class Camera implements Parcelable {
    private final String name;
    private final String url;

    public Camera(final JSONObject json) {
        name = json == null ? null : json.optString("name", null);
        url = json == null ? null : json.optString("url", null);
    }

    protected Camera(final Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(final Parcel in) {
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(final int size) {
            return new Camera[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }
}
