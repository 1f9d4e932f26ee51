/*
 * A named match day that holds a mutable list of MatchDate entries, is parcelable and sorts by day
 * number. compareTo orders by matchDay and breaks ties by name. The two-argument constructor
 * leaves nameEn null; the three-argument one sets it.
 */
package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MatchDay implements Parcelable, Comparable<MatchDay> {

    /**
     * Match day name
     */
    public final String name;

    /**
     * Real match day number
     */
    public final int matchDay;

    /**
     * Match dates of this match day
     */
    public ArrayList<MatchDate> matchDates;

    /**
     * Name in English
     */
    public String nameEn;

    public MatchDay(final String name, final int day) {
        this.name = name;
        matchDay = day;
        matchDates = new ArrayList<>();
    }

    @Override public String toString() {
        return name;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeInt(matchDay);
        dest.writeList(matchDates);
        // nameEn may be null when the two-argument constructor was used; writeString and
        // readString carry the null through.
        dest.writeString(nameEn);
    }

    /**
     * The read order name, matchDay, list, nameEn must mirror writeToParcel. The list is created before
     * readList fills it.
     */
    @SuppressWarnings("unchecked") public MatchDay(final Parcel in) {
        name = in.readString();
        matchDay = in.readInt();
        matchDates = new ArrayList<>();
        in.readList(matchDates, MatchDate.class.getClassLoader());
        nameEn = in.readString();
    }

    public static final Creator<MatchDay> CREATOR = new Creator<MatchDay>() {
        @Override public MatchDay createFromParcel(final Parcel in) {
            return new MatchDay(in);
        }

        @Override public MatchDay[] newArray(final int size) {
            return new MatchDay[size];
        }
    };

    /**
     * Ascending by day number: day 3 against day 5 gives 3 - 5 = -2. Only for equal days does the
     * name order decide.
     */
    @Override public int compareTo(final MatchDay that) {
        if (this.matchDay == that.matchDay) {
            return this.name.compareTo(that.name);
        }
        return this.matchDay - that.matchDay;
    }

    /**
     * Same as the two-argument constructor, but also sets the English name.
     */
    public MatchDay(final String name, final String nameEn, final int day) {
        this.name = name;
        matchDay = day;
        matchDates = new ArrayList<>();
        this.nameEn = nameEn;
    }
}
