package com.galvimex.beinmaster.bo.opta.f3;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One team of an Opta F3 standings feed: {"@attributes": {"uID"}, "Name"}.
 */
public class Team implements Parcelable {
    public String uID;
    public String name;

    public Team() {
    }

    public Team(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject uIDSrc = (json.optJSONObject("@attributes"));
        if (uIDSrc != null) {
            uID = uIDSrc.optString("uID", null);
        }
        name = json.optString("Name", null);
    }

    public Team(final android.content.Context context, final JSONObject json) {
        this(json);
    }

    protected Team(final Parcel in) {
        this();
        uID = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uID);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(final Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(final int size) {
            return new Team[size];
        }
    };
}
