package com.galvimex.beinmaster.bo.opta.f9;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * Attributes of F9 TeamData: {"Score", "Side", "TeamRef", "ShootOutScore"}.
 */
public class TeamDataAttributes implements Parcelable {
    public int Score;
    public String Side;
    public String TeamRef;
    public int ShootOutScore;

    public TeamDataAttributes() {
    }

    public TeamDataAttributes(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        Score = json.optInt("Score");
        Side = json.optString("Side", null);
        TeamRef = json.optString("TeamRef", null);
        ShootOutScore = json.optInt("ShootOutScore");
    }

    protected TeamDataAttributes(final Parcel in) {
        this();
        Score = in.readInt();
        Side = in.readString();
        TeamRef = in.readString();
        ShootOutScore = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(Score);
        dest.writeString(Side);
        dest.writeString(TeamRef);
        dest.writeInt(ShootOutScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamDataAttributes> CREATOR = new Creator<TeamDataAttributes>() {
        @Override
        public TeamDataAttributes createFromParcel(final Parcel in) {
            return new TeamDataAttributes(in);
        }

        @Override
        public TeamDataAttributes[] newArray(final int size) {
            return new TeamDataAttributes[size];
        }
    };
}
