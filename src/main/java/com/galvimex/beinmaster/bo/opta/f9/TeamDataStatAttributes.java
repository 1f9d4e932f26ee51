package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Attributes of a team stat: {"Type", "FH", "SH"}; a missing half is -1.
 */
public class TeamDataStatAttributes implements Parcelable {
    public String Type;
    public int fh;
    public int sh;

    public TeamDataStatAttributes() {
    }

    public TeamDataStatAttributes(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        Type = json.optString("Type", null);
        fh = json.optInt("FH", -1);
        sh = json.optInt("SH", -1);
    }

    protected TeamDataStatAttributes(final Parcel in) {
        this();
        Type = in.readString();
        fh = in.readInt();
        sh = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(Type);
        dest.writeInt(fh);
        dest.writeInt(sh);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamDataStatAttributes> CREATOR = new Creator<TeamDataStatAttributes>() {
        @Override
        public TeamDataStatAttributes createFromParcel(final Parcel in) {
            return new TeamDataStatAttributes(in);
        }

        @Override
        public TeamDataStatAttributes[] newArray(final int size) {
            return new TeamDataStatAttributes[size];
        }
    };
}
