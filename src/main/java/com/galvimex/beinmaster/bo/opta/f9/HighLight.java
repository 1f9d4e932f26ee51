/*
 * A match timeline entry holding a team side flag, a type, a description, an optional substitute
 * name and a minute. Entries sort by minute, and getTime puts the apostrophe on the side that
 * suits the reading direction.
 */
package com.galvimex.beinmaster.bo.opta.f9;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.beinmaster.helpers.ActivityHelper;

public class HighLight implements Parcelable, Comparable {
    public final boolean team1;
    public final String type;
    public String description;
    public final int time;
    public String subsName;

    /**
     * Delegates with a null substitute name.
     */
    public HighLight(final boolean team1, final String type, final String description, final int time) {
        this(team1, type, description, null, time);
    }

    public HighLight(final boolean team1, final String type, final String description,
            final String subsName, final int time) {
        this.team1 = team1;
        this.type = type;
        this.description = description;
        this.subsName = subsName;
        this.time = time;
    }

    /**
     * Ascending by minute: 12 against 30 gives -18. Any argument that is not a HighLight throws
     * ClassCastException.
     */
    @Override public int compareTo(Object another) {
        final HighLight that = (HighLight) another;
        return this.time - that.time;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * For Arabic, as judged by ActivityHelper.isArabic, the apostrophe goes before the number: 30
     * gives "'30", otherwise "30'".
     */
    public String getTime(Context context) {
        return ActivityHelper.isArabic(context)
                ? ("'" + String.valueOf(time))
                : (String.valueOf(time) + "'");
    }

    @Override public void writeToParcel(final Parcel dest, final int flags) {
        // The order team1, type, time, description, subsName differs from the constructor's
        // argument order, but the Parcel constructor reads it in this same order.
        dest.writeByte((byte) (team1 ? 1 : 0));
        dest.writeString(type);
        dest.writeInt(time);
        dest.writeString(description);
        dest.writeString(subsName);
    }

    public HighLight(final Parcel in) {
        team1 = in.readByte() == 1;
        type = in.readString();
        time = in.readInt();
        description = in.readString();
        subsName = in.readString();
    }

    public static final Creator<HighLight> CREATOR = new Creator<HighLight>() {
        @Override public HighLight createFromParcel(final Parcel in) {
            return new HighLight(in);
        }

        @Override public HighLight[] newArray(final int size) {
            return new HighLight[size];
        }
    };
}
