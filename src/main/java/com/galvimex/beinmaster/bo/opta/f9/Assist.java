/*
 * Holds the reference to the assisting player, taken from the PlayerRef attribute or, failing
 * that, from the node's own value.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Assist implements Parcelable {
    /**
     * Identifies the assisting player (PlayerRef).
     */
    public String playerRef;
    private static final String ATTRIBUTES = "@attributes";
    private static final String VALUE = "@value";
    private static final String PLAYERREF = "PlayerRef";

    public Assist(final JSONObject object) {
        JSONObject attr = object.optJSONObject(ATTRIBUTES);
        // When the attributes object exists but has no PlayerRef, optString returns an empty
        // string, not null. So the fallback below runs only when the attributes object itself is
        // absent.
        playerRef = attr != null ? attr.optString(PLAYERREF) : null; // usual PlayerRef
        if (playerRef == null) { // otherwise take the node value
            playerRef = object.optString(VALUE);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        // The single string written here is what the Parcel constructor reads back.
        dest.writeString(playerRef);
    }

    public Assist(final Parcel in) {
        playerRef = in.readString();
    }

    public static final Creator<Assist> CREATOR = new Creator<Assist>() {
        @Override public Assist createFromParcel(final Parcel in) {
            return new Assist(in);
        }

        @Override public Assist[] newArray(final int size) {
            return new Assist[size];
        }
    };
}
