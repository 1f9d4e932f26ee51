/*
 * Holds the match-level attributes of a match record, read from a JSON object or rebuilt from a
 * Parcel when passed between Android components. The JSON constructor fills each field by key and
 * uses -1 for any absent numeric key. The Parcel constructor reads the five fields in the exact
 * order writeToParcel writes them. getMatchId turns the string uID into a number.
 */
package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchDataAttributes implements Parcelable {

    /**
     * This attribute specifies when this F1 was produced.
     */
    public final String last_modified;
    /**
     * This attribute specifies timing_id for match.
     */
    public final long timing_id;
    /**
     * This attribute specifies detail_id for match.
     */
    public final long detail_id;
    /**
     * This is a unique ID to identify this match.
     */
    public final String uID;
    /**
     * This attribute specifies timestamp_accuracy_id for match.
     */
    public final long timestamp_accuracy_id;

    private static final String LAST_MODIFIED = "last_modified";
    private static final String TIMING_ID = "timing_id";
    private static final String DETAIL_ID = "detail_id";
    private static final String UID = "uID";
    private static final String TIMESTAMP_ACCURACY_ID = "timestamp_accuracy_id";

    public MatchDataAttributes(final JSONObject data) {
        last_modified = data.optString(LAST_MODIFIED);
        // optLong with a default of -1 makes a missing or non-numeric key give -1 rather than 0.
        // optString gives an empty string, not null, for a missing key.
        timing_id = data.optLong(TIMING_ID, -1);
        detail_id = data.optLong(DETAIL_ID, -1);
        uID = data.optString(UID);
        timestamp_accuracy_id = data.optLong(TIMESTAMP_ACCURACY_ID, -1);
    }

    /**
     * Drops the first character of uID and parses the rest, so "a42" gives 42. An empty uID
     * (substring fails) or a non-numeric rest (parseLong fails) is caught, printed and gives -1.
     */
    public long getMatchId() {
        try {
            String matchId = uID.substring(1);
            return Long.parseLong(matchId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The read order string, long, long, string, long must match writeToParcel, or every later
     * field is read from the wrong position.
     */
    public MatchDataAttributes(final Parcel in) {
        last_modified = in.readString();
        timing_id = in.readLong();
        detail_id = in.readLong();
        uID = in.readString();
        timestamp_accuracy_id = in.readLong();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(last_modified);
        dest.writeLong(timing_id);
        dest.writeLong(detail_id);
        dest.writeString(uID);
        dest.writeLong(timestamp_accuracy_id);
    }

    public static final Parcelable.Creator<MatchDataAttributes> CREATOR = new Parcelable.Creator<MatchDataAttributes>() {
        public MatchDataAttributes createFromParcel(final Parcel in) {
            return new MatchDataAttributes(in);
        }

        public MatchDataAttributes[] newArray(final int size) {
            return new MatchDataAttributes[size];
        }
    };
}
