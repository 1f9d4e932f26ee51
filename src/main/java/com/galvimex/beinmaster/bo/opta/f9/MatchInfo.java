/*
 * Parses the match-information JSON object into a result, a date, an attendance figure and several
 * attribute strings, and round-trips them through a Parcel. Date and Attendance come from the
 * top-level object, while MatchType, Period, TimeStamp and Weather come from its "@attributes"
 * child. Result is parsed by its own class.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchInfo implements Parcelable {

    private final static String RESULT = "Result";
    private final static String ATTENDANCE = "Attendance";
    private final static String DATE = "Date";

    private final static String WEATHER = "Weather";
    private final static String TIMESTAMP = "TimeStamp";
    private final static String PERIOD = "Period";
    private final static String MATCHTYPE = "MatchType";
    private final static String ATTRIBUTES = "@attributes";

    public final Result result;
    public final int Attendance;
    public final String Date;
    public final String Weather;
    public final String TimeStamp;
    public final String Period;
    public final String MatchType;

    public MatchInfo(JSONObject json){
        JSONObject resultObject = json.optJSONObject(RESULT);
        // result stays null when no Result object is present.
        result = resultObject != null ? new Result(resultObject) : null;

        Date = json.optString(DATE);

        JSONObject attributes = json.optJSONObject(ATTRIBUTES);
        // Each attribute is null if "@attributes" is missing, and an empty string if only that key
        // is missing.
        MatchType = attributes != null ? attributes.optString(MATCHTYPE) : null;
        Period = attributes != null ? attributes.optString(PERIOD) : null;
        TimeStamp = attributes != null ? attributes.optString(TIMESTAMP) : null;
        Weather = attributes != null ? attributes.optString(WEATHER) : null;
        // Attendance falls back to -1 when the key is missing or not convertible to an int, so
        // "abc" gives -1, which stays distinct from a reported zero.
        Attendance = json.optInt(ATTENDANCE, -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor, with the int last
        // in both.
        dest.writeParcelable(this.result, 0);
        dest.writeString(this.Date);
        dest.writeString(this.MatchType);
        dest.writeString(this.Period);
        dest.writeString(this.TimeStamp);
        dest.writeString(this.Weather);
        dest.writeInt(this.Attendance);
    }

    public MatchInfo(Parcel in) {
        this.result = in.readParcelable(Result.class.getClassLoader());
        this.Date = in.readString();
        this.MatchType = in.readString();
        this.Period = in.readString();
        this.TimeStamp = in.readString();
        this.Weather = in.readString();
        this.Attendance = in.readInt();
    }

    public static final Parcelable.Creator<MatchInfo> CREATOR = new Parcelable.Creator<MatchInfo>() {
        public MatchInfo createFromParcel(Parcel source) {
            return new MatchInfo(source);
        }

        public MatchInfo[] newArray(int size) {
            return new MatchInfo[size];
        }
    };

}
