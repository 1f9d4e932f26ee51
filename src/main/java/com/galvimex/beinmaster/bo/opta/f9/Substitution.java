package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One F9 substitution: {"@attributes": {"SubOff", "SubOn", "Time", "Period", "Reason"}}.
 */
public class Substitution implements Parcelable {
    public String SubOff;
    public String SubOn;
    public int Time;
    public String Period;
    public String Reason;

    public Substitution() {
    }

    public Substitution(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject SubOffSrc = (json.optJSONObject("@attributes"));
        if (SubOffSrc != null) {
            SubOff = SubOffSrc.optString("SubOff", null);
        }
        final JSONObject SubOnSrc = (json.optJSONObject("@attributes"));
        if (SubOnSrc != null) {
            SubOn = SubOnSrc.optString("SubOn", null);
        }
        final JSONObject TimeSrc = (json.optJSONObject("@attributes"));
        if (TimeSrc != null) {
            Time = TimeSrc.optInt("Time");
        }
        final JSONObject PeriodSrc = (json.optJSONObject("@attributes"));
        if (PeriodSrc != null) {
            Period = PeriodSrc.optString("Period", null);
        }
        final JSONObject ReasonSrc = (json.optJSONObject("@attributes"));
        if (ReasonSrc != null) {
            Reason = ReasonSrc.optString("Reason", null);
        }
    }

    protected Substitution(final Parcel in) {
        this();
        SubOff = in.readString();
        SubOn = in.readString();
        Time = in.readInt();
        Period = in.readString();
        Reason = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(SubOff);
        dest.writeString(SubOn);
        dest.writeInt(Time);
        dest.writeString(Period);
        dest.writeString(Reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Substitution> CREATOR = new Creator<Substitution>() {
        @Override
        public Substitution createFromParcel(final Parcel in) {
            return new Substitution(in);
        }

        @Override
        public Substitution[] newArray(final int size) {
            return new Substitution[size];
        }
    };
}
