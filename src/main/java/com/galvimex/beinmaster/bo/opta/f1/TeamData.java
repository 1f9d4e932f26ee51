package com.galvimex.beinmaster.bo.opta.f1;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One side of an F1 match: {"@attributes": {"Side", "TeamRef", "Score", "PenaltyScore"}}.
 */
public class TeamData implements Parcelable {
    public String side;
    public String teamRef;
    public int score;
    public int penaltyScore;

    public TeamData() {
    }

    public TeamData(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject sideSrc = (json.optJSONObject("@attributes"));
        if (sideSrc != null) {
            side = sideSrc.optString("Side", null);
        }
        final JSONObject teamRefSrc = (json.optJSONObject("@attributes"));
        if (teamRefSrc != null) {
            teamRef = teamRefSrc.optString("TeamRef", null);
        }
        final JSONObject scoreSrc = (json.optJSONObject("@attributes"));
        if (scoreSrc != null) {
            score = scoreSrc.optInt("Score");
        }
        final JSONObject penaltyScoreSrc = (json.optJSONObject("@attributes"));
        if (penaltyScoreSrc != null) {
            penaltyScore = penaltyScoreSrc.optInt("PenaltyScore");
        }
    }

    protected TeamData(final Parcel in) {
        this();
        side = in.readString();
        teamRef = in.readString();
        score = in.readInt();
        penaltyScore = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(side);
        dest.writeString(teamRef);
        dest.writeInt(score);
        dest.writeInt(penaltyScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamData> CREATOR = new Creator<TeamData>() {
        @Override
        public TeamData createFromParcel(final Parcel in) {
            return new TeamData(in);
        }

        @Override
        public TeamData[] newArray(final int size) {
            return new TeamData[size];
        }
    };
}
