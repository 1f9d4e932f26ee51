package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One squad player of an F9 team: {"@attributes": {"uID", "Position"}, "PersonName": {...}}.
 */
public class Player implements Parcelable {
    public String uID;
    public String Position;
    public PersonName personName;

    public Player() {
    }

    public Player(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject uIDSrc = (json.optJSONObject("@attributes"));
        if (uIDSrc != null) {
            uID = uIDSrc.optString("uID", null);
        }
        final JSONObject PositionSrc = (json.optJSONObject("@attributes"));
        if (PositionSrc != null) {
            Position = PositionSrc.optString("Position", null);
        }
        personName = json.optJSONObject("PersonName") == null ? null : new PersonName(json.optJSONObject("PersonName"));
    }

    protected Player(final Parcel in) {
        this();
        uID = in.readString();
        Position = in.readString();
        personName = in.readParcelable(PersonName.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uID);
        dest.writeString(Position);
        dest.writeParcelable(personName, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(final Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(final int size) {
            return new Player[size];
        }
    };
}
