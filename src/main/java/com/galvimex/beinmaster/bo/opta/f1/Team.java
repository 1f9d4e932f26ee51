package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One team of an Opta fixtures feed: {"@attributes": {"uID": "t1"}, "Name": "..."}.
 */
public class Team implements Parcelable {

    /**
     * Feed team names that have a localized name in the app's strings.
     */
    public enum NAMES {
        ;

        public final String feedName;
        public final int stringRes;

        NAMES(final String feedName, final int stringRes) {
            this.feedName = feedName;
            this.stringRes = stringRes;
        }
    }

    public final String uID;
    public final String name;

    public Team(final JSONObject json) {
        final JSONObject attributes = json.optJSONObject("@attributes");
        uID = attributes == null ? null : attributes.optString("uID", null);
        name = json.optString("Name");
    }

    protected Team(final String uID, final String name) {
        this.uID = uID;
        this.name = name;
    }

    public String getTeamName() {
        return name;
    }

    protected Team(final Parcel in) {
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
