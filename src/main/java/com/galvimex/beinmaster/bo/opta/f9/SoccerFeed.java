package com.galvimex.beinmaster.bo.opta.f9;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opta F9 match feed ("SoccerFeed"). Building it names each lineup player from the squads, gives
 * the players their goal, card and substitution highlights, and splits both lineups (A = first
 * TeamData, B = second) by position.
 */
public class SoccerFeed implements Parcelable {

    private static final String SOCCER_DOCUMENT = "SoccerDocument";

    public final SoccerDocument soccerDocument;
    public final List<MatchPlayer> forwardsA = new ArrayList<>();
    public final List<MatchPlayer> forwardsB = new ArrayList<>();
    public final List<MatchPlayer> midfieldersA = new ArrayList<>();
    public final List<MatchPlayer> midfieldersB = new ArrayList<>();
    public final List<MatchPlayer> defendersA = new ArrayList<>();
    public final List<MatchPlayer> defendersB = new ArrayList<>();
    public final List<MatchPlayer> goalkeeperA = new ArrayList<>();
    public final List<MatchPlayer> goalkeeperB = new ArrayList<>();
    public final List<MatchPlayer> subsA = new ArrayList<>();
    public final List<MatchPlayer> subsB = new ArrayList<>();

    public SoccerFeed() {
        soccerDocument = null;
    }

    public SoccerFeed(final Context context, final JSONObject json) {
        final JSONObject document = json == null ? null : json.optJSONObject(SOCCER_DOCUMENT);
        soccerDocument = document == null ? null : new SoccerDocument(document);
        if (soccerDocument == null || soccerDocument.matchData == null) {
            return;
        }
        final List<TeamData> teams = soccerDocument.matchData.teamData;
        for (int index = 0; index < teams.size() && index < 2; index++) {
            final TeamData data = teams.get(index);
            final boolean teamA = index == 0;
            final Team team = data.attributes == null ? null : soccerDocument.getTeam(data.attributes.TeamRef);
            final List<MatchPlayer> players = data.playerLineUp == null
                    ? new ArrayList<>() : data.playerLineUp.matchPlayer;
            for (MatchPlayer player : players) {
                final Player squad = team == null ? null : team.getPlayer(player.PlayerRef);
                if (squad != null && squad.personName != null) {
                    player.setName(squad.personName);
                }
                if (player.isSubstitute()) {
                    (teamA ? subsA : subsB).add(player);
                } else if (player.isGoalkeeper()) {
                    (teamA ? goalkeeperA : goalkeeperB).add(player);
                } else if (player.isDefender()) {
                    (teamA ? defendersA : defendersB).add(player);
                } else if (player.isMidfielder()) {
                    (teamA ? midfieldersA : midfieldersB).add(player);
                } else if (player.isForward()) {
                    (teamA ? forwardsA : forwardsB).add(player);
                }
            }
            for (Goal goal : data.goal) {
                goal.setTeamA(teamA);
                final MatchPlayer scorer = find(players, goal.PlayerRef);
                if (scorer != null) {
                    goal.setPlayerName(scorer.getName());
                    scorer.addGoalHighLight(new HighLight(teamA, "goal", String.valueOf(goal.time), goal.time));
                }
            }
            for (Booking booking : data.booking) {
                final MatchPlayer booked = find(players, booking.PlayerRef);
                if (booked != null) {
                    booked.addHighLight(new HighLight(teamA, booking.Card, booking.Reason, booking.time));
                }
            }
            for (Substitution substitution : data.substitution) {
                final MatchPlayer off = find(players, substitution.SubOff);
                final MatchPlayer on = find(players, substitution.SubOn);
                if (off != null) {
                    off.addHighLight(new HighLight(teamA, "SubOff", substitution.Reason,
                            on == null ? null : on.getName(), substitution.Time));
                }
                if (on != null) {
                    on.addHighLight(new HighLight(teamA, "SubOn", substitution.Reason,
                            off == null ? null : off.getName(), substitution.Time));
                }
            }
        }
    }

    private static MatchPlayer find(final List<MatchPlayer> players, final String ref) {
        for (MatchPlayer player : players) {
            if (player.PlayerRef != null && player.PlayerRef.equals(ref)) {
                return player;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return soccerDocument == null || soccerDocument.matchData == null;
    }

    protected SoccerFeed(final Parcel in) {
        soccerDocument = in.readParcelable(SoccerDocument.class.getClassLoader());
        for (List<MatchPlayer> list : lists()) {
            in.readTypedList(list, MatchPlayer.CREATOR);
        }
    }

    private List<List<MatchPlayer>> lists() {
        final List<List<MatchPlayer>> all = new ArrayList<>();
        all.add(forwardsA);
        all.add(forwardsB);
        all.add(midfieldersA);
        all.add(midfieldersB);
        all.add(defendersA);
        all.add(defendersB);
        all.add(goalkeeperA);
        all.add(goalkeeperB);
        all.add(subsA);
        all.add(subsB);
        return all;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(soccerDocument, flags);
        for (List<MatchPlayer> list : lists()) {
            dest.writeTypedList(list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoccerFeed> CREATOR = new Creator<SoccerFeed>() {
        @Override
        public SoccerFeed createFromParcel(final Parcel in) {
            return new SoccerFeed(in);
        }

        @Override
        public SoccerFeed[] newArray(final int size) {
            return new SoccerFeed[size];
        }
    };
}
