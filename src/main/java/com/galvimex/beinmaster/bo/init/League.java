package com.galvimex.beinmaster.bo.init;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One league of an init sport: {"id": <opta id>, "pipeline_id": "...", "name": "..."}. An empty
 * object is the "all leagues" placeholder (id -1).
 */
public class League implements Parcelable {
    public final int id;
    public final String pipelineId;
    public final String name;

    public League(final JSONObject json) {
        id = json.optInt("id", -1);
        pipelineId = json.optString("pipeline_id");
        name = json.optString("name");
    }

    protected League(final Parcel in) {
        id = in.readInt();
        pipelineId = in.readString();
        name = in.readString();
    }

    public static final Creator<League> CREATOR = new Creator<League>() {
        @Override
        public League createFromParcel(final Parcel in) {
            return new League(in);
        }

        @Override
        public League[] newArray(final int size) {
            return new League[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(pipelineId);
        dest.writeString(name);
    }
}
