package com.galvimex.beinmaster.bo.opta.f1;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import java.util.ArrayList;

/**
 * The matches of one day inside a matchday, headed by the day's date text.
 */
public class MatchDate implements Parcelable {

    public final long timestamp;
    public final String dateString;
    public final ArrayList<Match> matchs = new ArrayList<>();

    public MatchDate(final Context context, final long timestamp) {
        this.timestamp = timestamp;
        dateString = getDateString(context, timestamp);
    }

    /** The day as the device shows dates, with the weekday, e.g. "Saturday, 12 March 2026". */
    public static String getDateString(final Context context, final long timestamp) {
        return DateUtils.formatDateTime(context, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR);
    }

    protected MatchDate(final Parcel in) {
        timestamp = in.readLong();
        dateString = in.readString();
        in.readTypedList(matchs, Match.CREATOR);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(timestamp);
        dest.writeString(dateString);
        dest.writeTypedList(matchs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchDate> CREATOR = new Creator<MatchDate>() {
        @Override
        public MatchDate createFromParcel(final Parcel in) {
            return new MatchDate(in);
        }

        @Override
        public MatchDate[] newArray(final int size) {
            return new MatchDate[size];
        }
    };
}
