package com.galvimex.beinmaster.bo.opta.f1;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;

/**
 * One result or fixture of an Opta results feed, with its state taken from the feed period.
 */
public class Match implements Parcelable {

    public enum MATCH_STATES {
        PREMATCH, LIVE, FULLTIME
    }

    public final int penaltyHome;
    public final int penaltyAway;
    public final int scoreHome;
    public final int scoreAway;
    public final Team teamHome;
    public final Team teamAway;
    public final String venue;
    public final String period;
    public final long timestamp;
    public final long matchId;
    public final int round;
    public final MATCH_STATES state;
    public boolean hasRights;
    public ArrayList<String> hasRightsRegions = new ArrayList<>();

    public Match(final Context context, final int penaltyAway, final int penaltyHome, final int scoreAway,
                 final int scoreHome, final Team teamAway, final Team teamHome, final String venue,
                 final String period, final long timestamp, final long matchId, final int round) {
        this.penaltyAway = penaltyAway;
        this.penaltyHome = penaltyHome;
        this.scoreAway = scoreAway;
        this.scoreHome = scoreHome;
        this.teamAway = teamAway;
        this.teamHome = teamHome;
        this.venue = venue;
        this.period = period;
        this.timestamp = timestamp;
        this.matchId = matchId;
        this.round = round;
        this.state = stateOf(period);
    }

    /** "PreMatch" (or no period) is before the match, "FullTime"/"Result" after it, the rest live. */
    private static MATCH_STATES stateOf(final String period) {
        if (period == null || period.isEmpty() || "PreMatch".equalsIgnoreCase(period) || "Fixture".equalsIgnoreCase(period)) {
            return MATCH_STATES.PREMATCH;
        }
        if (period.startsWith("FullTime") || "Result".equalsIgnoreCase(period)) {
            return MATCH_STATES.FULLTIME;
        }
        return MATCH_STATES.LIVE;
    }

    protected Match(final Parcel in) {
        penaltyHome = in.readInt();
        penaltyAway = in.readInt();
        scoreHome = in.readInt();
        scoreAway = in.readInt();
        teamHome = in.readParcelable(Team.class.getClassLoader());
        teamAway = in.readParcelable(Team.class.getClassLoader());
        venue = in.readString();
        period = in.readString();
        timestamp = in.readLong();
        matchId = in.readLong();
        round = in.readInt();
        state = MATCH_STATES.values()[in.readInt()];
        hasRights = in.readByte() != 0;
        in.readStringList(hasRightsRegions);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(penaltyHome);
        dest.writeInt(penaltyAway);
        dest.writeInt(scoreHome);
        dest.writeInt(scoreAway);
        dest.writeParcelable(teamHome, flags);
        dest.writeParcelable(teamAway, flags);
        dest.writeString(venue);
        dest.writeString(period);
        dest.writeLong(timestamp);
        dest.writeLong(matchId);
        dest.writeInt(round);
        dest.writeInt(state.ordinal());
        dest.writeByte((byte) (hasRights ? 1 : 0));
        dest.writeStringList(hasRightsRegions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(final Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(final int size) {
            return new Match[size];
        }
    };
}
