package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Opta F9 person name: {"First", "Last", "Known"}.
 */
public class PersonName implements Parcelable {
    public String First;
    public String Last;
    public String Known;

    public PersonName() {
    }

    public PersonName(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        First = json.optString("First", null);
        Last = json.optString("Last", null);
        Known = json.optString("Known", null);
    }

    /**
     * The known name when there is one, otherwise first and last name.
     */
    public String getName() {
        if (Known != null && !Known.isEmpty()) {
            return Known;
        }
        return ((First == null ? "" : First) + " " + (Last == null ? "" : Last)).trim();
    }

    protected PersonName(final Parcel in) {
        this();
        First = in.readString();
        Last = in.readString();
        Known = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(First);
        dest.writeString(Last);
        dest.writeString(Known);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PersonName> CREATOR = new Creator<PersonName>() {
        @Override
        public PersonName createFromParcel(final Parcel in) {
            return new PersonName(in);
        }

        @Override
        public PersonName[] newArray(final int size) {
            return new PersonName[size];
        }
    };
}
