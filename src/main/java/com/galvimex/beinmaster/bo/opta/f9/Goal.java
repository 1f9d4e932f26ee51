/*
 * Models a goal event, built either from the JSON attributes of a feed event or from display
 * values: player name, a minute string and a team flag. getDisplayTime uses the stored minute
 * string if present; otherwise it shows the minute against the end of the period, as in 90+3'.
 * Player name, own-goal flag and team side can be set after construction. compareTo sorts goals by
 * minute, and every field, including the nested Assist, is written to a Parcel and read back in
 * one order.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.beinmaster.util.LocaleUtils;

import org.json.JSONObject;

public class Goal implements Parcelable, Comparable {

    private static final String FIRST_HALF = "FirstHalf";
    private static final String SECOND_HALF = "SecondHalf";
    private static final String EXTRA_FIRST_HALF = "ExtraFirstHalf";
    private static final String EXTRA_SECOND_HALF = "ExtraSecondHalf";

    public final long eventid;
    public final int eventnumber;
    public final String period;
    public final String type;
    public final int time;
    public final String timestamp;
    public final String uid;
    public final String PlayerRef;
    public String PlayerName;
    public final Assist assist;
    /**
     * The own-goal flag starts false and is changed only through setCsc.
     */
    public boolean csc = false;
    public boolean teamA;

    private static final String EVENTID = "EventID";
    private static final String EVENTNUMBER = "EventNumber";
    private static final String PERIOD = "Period";
    private static final String TYPE = "Type";
    private static final String TIME = "Time";
    private static final String TIMESTAMP = "TimeStamp";
    private static final String UID = "uID";
    private static final String PLAYERREF = "PlayerRef";
    private static final String ASSIST = "Assist";
    private static final String ATTRIBUTES = "@attributes";

    /**
     * Set only by the string constructor. When it is non-null, getDisplayTime returns it localised
     * instead of computing a time from period.
     */
    public String timeString;

    /**
     * Parses the minute string by removing apostrophes and adding any "+" part: "45+2'" becomes
     * "45+2", then 45 + 2 = 47. A non-numeric part throws NumberFormatException. The feed-only
     * fields get -1 or null, and there is no assist.
     */
    public Goal(final String playerName, String time, String uid, boolean team1) {
        PlayerName = playerName;
        this.timeString = time;
        this.uid = uid;
        teamA = team1;
        // Reuses the time parameter as the cleaned copy; timeString keeps the text as given.
        time = timeString.replace("'", "");
        final String[] timeSplit = time.split("\\+");
        int timeInt = Integer.valueOf(timeSplit[0]);
        if (timeSplit.length > 1) {
            timeInt = timeInt + Integer.valueOf(timeSplit[1]);
        }
        this.time = timeInt;
        assist = null;

        eventid = -1;
        eventnumber = -1;
        period = null;
        type = null;
        timestamp = null;
        PlayerRef = null;
    }

    /**
     * Without an attributes object, numbers are -1 and strings null. timeString stays null here,
     * so the display time comes from period. PlayerName, csc and teamA are left for the setters.
     */
    public Goal(final JSONObject object) {
        final JSONObject attributes = object.optJSONObject(ATTRIBUTES);
        eventid = attributes != null ? attributes.optLong(EVENTID) : -1;
        eventnumber = attributes != null ? attributes.optInt(EVENTNUMBER) : -1;
        period = attributes != null ? attributes.optString(PERIOD) : null;
        type = attributes != null ? attributes.optString(TYPE) : null;
        time = attributes != null ? attributes.optInt(TIME) : -1;
        timestamp = attributes != null ? attributes.optString(TIMESTAMP) : null;
        uid = attributes != null ? attributes.optString(UID) : null;
        PlayerRef = attributes != null ? attributes.optString(PLAYERREF) : null;
        final JSONObject assistObj = object.optJSONObject(ASSIST);
        assist = assistObj != null ? new Assist(assistObj) : null;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Shows minutes past the period's end as stoppage time. With time 93 and splitPeriod 90, it
     * gives "90+3'"; with time 88, it gives "88'". Each number is localised through LocaleUtils.
     */
    private String splitTime(final int splitPeriod, final Context context) {
        final int displayTime;
        final String result;
        if (time > splitPeriod) {
            displayTime = time - splitPeriod;
            result = LocaleUtils.getLocalizedNumber(context, splitPeriod)
                    + "+"
                    + LocaleUtils.getLocalizedNumber(context, displayTime) + "'";
        } else {
            result = LocaleUtils.getLocalizedNumber(context, time) + "'";
        }
        return result;
    }

    /**
     * Ascending by minute: 12 against 30 gives -18. The argument is cast to Goal, so any other
     * type throws ClassCastException.
     */
    @Override public int compareTo(Object another) {
        return this.time - ((Goal) another).time;
    }

    /**
     * Checks in order: a stored time string, then a negative minute (which gives an empty string),
     * then period names mapped to 45, 90, 105 and 120 minutes. An unknown or null period shows the
     * plain minute.
     */
    public String getDisplayTime(final Context context) {
        if (timeString != null) {
            return LocaleUtils.getLocalizedNumberFromString(context, timeString);
        }
        if (time < 0) {
            return "";
        } else if (TextUtils.equals(FIRST_HALF, period)) {
            return splitTime(45, context);
        } else if (TextUtils.equals(SECOND_HALF, period)) {
            return splitTime(90, context);
        } else if (TextUtils.equals(EXTRA_FIRST_HALF, period)) {
            return splitTime(105, context);
        } else if (TextUtils.equals(EXTRA_SECOND_HALF, period)) {
            return splitTime(120, context);
        }

        return LocaleUtils.getLocalizedNumber(context, time) + "'";
    }

    /**
     * Adds an apostrophe only to non-negative minutes, so -1 comes back as "-1".
     */
    public String getTime() {
        return time > -1 ? String.valueOf(time) + "'" : String.valueOf(time);
    }

    public void setCsc(final boolean csc) {
        this.csc = csc;
    }

    public void setPlayerName(final String playerName) {
        PlayerName = playerName;
    }

    public void setTeamA(boolean value) {
        teamA = value;
    }

    /**
     * Booleans go out as single bytes, and the assist as a nested parcelable that may be null. The
     * Parcel constructor must read the same order.
     */
    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(eventid);
        dest.writeInt(eventnumber);
        dest.writeString(period);
        dest.writeString(type);
        dest.writeInt(time);
        dest.writeString(timestamp);
        dest.writeString(uid);
        dest.writeString(PlayerRef);
        dest.writeString(PlayerName);
        dest.writeParcelable(assist, 0);
        dest.writeByte((byte) (csc ? 1 : 0));
        dest.writeByte((byte) (teamA ? 1 : 0));
        dest.writeString(timeString);
    }

    public Goal(final Parcel in) {
        eventid = in.readLong();
        eventnumber = in.readInt();
        period = in.readString();
        type = in.readString();
        time = in.readInt();
        timestamp = in.readString();
        uid = in.readString();
        PlayerRef = in.readString();
        PlayerName = in.readString();
        assist = in.readParcelable(Assist.class.getClassLoader());
        // Only the byte 1 counts as true, matching the 1 or 0 written by writeToParcel.
        csc = in.readByte() == 1;
        teamA = in.readByte() == 1;
        timeString = in.readString();
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override public Goal createFromParcel(final Parcel in) {
            return new Goal(in);
        }

        @Override public Goal[] newArray(final int size) {
            return new Goal[size];
        }
    };
}
