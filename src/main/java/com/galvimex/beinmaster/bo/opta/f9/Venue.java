package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Match venue: {"@attributes": {"uID"}, "Name", "Country"}.
 */
public class Venue implements Parcelable {
    public String uID;
    public String Name;
    public String Country;

    public Venue() {
    }

    public Venue(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject uIDSrc = (json.optJSONObject("@attributes"));
        if (uIDSrc != null) {
            uID = uIDSrc.optString("uID", null);
        }
        Name = json.optString("Name", null);
        Country = json.optString("Country", null);
    }

    protected Venue(final Parcel in) {
        this();
        uID = in.readString();
        Name = in.readString();
        Country = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(uID);
        dest.writeString(Name);
        dest.writeString(Country);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override
        public Venue createFromParcel(final Parcel in) {
            return new Venue(in);
        }

        @Override
        public Venue[] newArray(final int size) {
            return new Venue[size];
        }
    };
}
