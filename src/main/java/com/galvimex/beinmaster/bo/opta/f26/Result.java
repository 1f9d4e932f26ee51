package com.galvimex.beinmaster.bo.opta.f26;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * One F26 result: {"@attributes": {"Id", "Winner", "Score"}}.
 */
public class Result implements Parcelable {
    public String id;
    public String winner;
    public String score;

    public Result() {
    }

    public Result(final JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        final JSONObject idSrc = (json.optJSONObject("@attributes"));
        if (idSrc != null) {
            id = idSrc.optString("Id", null);
        }
        final JSONObject winnerSrc = (json.optJSONObject("@attributes"));
        if (winnerSrc != null) {
            winner = winnerSrc.optString("Winner", null);
        }
        final JSONObject scoreSrc = (json.optJSONObject("@attributes"));
        if (scoreSrc != null) {
            score = scoreSrc.optString("Score", null);
        }
    }

    protected Result(final Parcel in) {
        this();
        id = in.readString();
        winner = in.readString();
        score = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(winner);
        dest.writeString(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(final Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(final int size) {
            return new Result[size];
        }
    };
}
