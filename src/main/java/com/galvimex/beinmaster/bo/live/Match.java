/*
 * Represents one match read from a JSON feed: teams, competition, score, status, date, sort
 * position, broadcasting channel id and broadcast rights. The JSON constructor resolves
 * region-specific keys through AppHelper and RequestManagerHelper. The status text drives the
 * status predicates and hasScore. Matches can be flattened into a Parcel, so writeToParcel and the
 * Parcel constructor must handle fields in the same order. equals and hashCode rest on beinMatchId
 * alone.
 */
package com.galvimex.beinmaster.bo.live;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.api.utils.JSONUtil;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Match implements Parcelable, Cloneable {
    /**
     * Any status text other than these constants makes every status predicate return false.
     */
    public static final String STATUS_PREMATCH = "prematch";
    public static final String STATUS_LIVE = "live";
    public static final String STATUS_HALFTIME = "halftime";
    public static final String STATUS_FINISHED = "finished";
    public static final String STATUS_ABANDONED = "abandoned";
    public static final String STATUS_POSTPONED = "postponed";

    public final int beinMatchId;
    public final long utcDate;
    public final String homeTeam;
    public final String awayTeam;
    public final String competitionName;
    public final String competitionId;
    /**
     * Private; outside parceling it is read only through the status predicates below.
     */
    private final String status;
    public final int homeTeamScore;
    public final int awayTeamScore;
    public final String homeTeamOptaId;
    public final String awayTeamOptaId;
    /**
     * In the JSON constructor this is the day of the year of utcDate in the device's default time
     * zone.
     */
    public final int mDayOfYear;
    public final int order;
    public final int beinChannelId;
    public final int deltatreMatchId;
    public final boolean hasRights;
    public final String competitionCode;
    /**
     * Not final: the full constructor replaces it with the caller's list, while the Parcel
     * constructor keeps this empty list and adds into it.
     */
    public ArrayList<String> hasRightsRegions = new ArrayList<>();

    public Match(int beinMatchId, long utcDate, String homeTeam, String awayTeam, String competitionName, String competitionId,
                 String status, int homeTeamScore, int awayTeamScore, String homeTeamOptaId, String awayTeamOptaId, int mDayOfYear,
                 int order, int beinChannelId, int deltatreMatchId, boolean hasRights, String competitionCode, ArrayList<String> hasRightsRegions) {
        this.beinMatchId = beinMatchId;
        this.utcDate = utcDate;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.competitionName = competitionName;
        this.competitionId = competitionId;
        this.status = status;
        this.homeTeamScore = homeTeamScore;
        this.awayTeamScore = awayTeamScore;
        this.homeTeamOptaId = homeTeamOptaId;
        this.awayTeamOptaId = awayTeamOptaId;
        this.mDayOfYear = mDayOfYear;
        this.order = order;
        this.beinChannelId = beinChannelId;
        this.deltatreMatchId = deltatreMatchId;
        this.hasRights = hasRights;
        this.competitionCode = competitionCode;
        this.hasRightsRegions = hasRightsRegions;
    }

    public Match(JSONObject matchData, String orderKey, Context context) {
        // The feed's opta_id becomes beinMatchId, which equals and hashCode rely on.
        beinMatchId = matchData.optInt("opta_id");
        utcDate = matchData.optLong("date", 0);
        homeTeamScore = matchData.optInt("home_team_score", 0);
        awayTeamScore = matchData.optInt("away_team_score", 0);
        homeTeam = JSONUtil.manageString(matchData, "home_team", "name");
        awayTeam = JSONUtil.manageString(matchData, "away_team", "name");
        String compName = JSONUtil.manageString(matchData, "competition", "competition_name");
        competitionId = JSONUtil.manageString(matchData, "competition", "id");
        competitionCode = JSONUtil.manageString(matchData, "competition", "competition_code");
        // A null competition name becomes an empty string.
        competitionName = compName == null ? "" : compName;
        // The null fallback makes a missing live_status read as null. An empty or missing
        // live_status falls back to the status key, so live_status "live" with status "prematch"
        // yields live.
        String liveStatus = matchData.optString("live_status", null);
        status = TextUtils.isEmpty(liveStatus) ? matchData.optString("status") : liveStatus;
        homeTeamOptaId = JSONUtil.manageString(matchData, "home_team", "opta_id");
        awayTeamOptaId = JSONUtil.manageString(matchData, "away_team", "opta_id");
        // Needs utcDate to be assigned first, as it is above.
        mDayOfYear = getDateOfYear(utcDate);
        order = JSONUtil.manageInt(matchData, 1000000, "sort_position", orderKey);
        // The key differs by region, so the same feed yields the MENA, Canadian or French channel
        // id depending on what AppHelper reports.
        beinChannelId = JSONUtil.manageInt(matchData, getChanelIdKey(), -1);
        deltatreMatchId = JSONUtil.manageInt(matchData, "deltatre_match_id", -1);
        hasRights = JSONUtil.manageBoolean(matchData, RequestManagerHelper.getHasRightsKey(), false);
        hasRightsRegions = RequestManagerHelper.getHasRightsArray(matchData, context);
    }

    /**
     * MENA is checked before Canada; anything else uses the French key.
     */
    private String getChanelIdKey() {
        if (AppHelper.isMena()) {
            return "bein_mena_channel_id";
        } else if(AppHelper.isCanada()){
            return "bein_ca_channel_id";
        } else {
            return "bein_fr_channel_id";
        }
    }

    /**
     * Calendar.getInstance uses the default time zone, so the day can differ from the UTC day. A
     * date of 0 in a zone behind UTC falls on 31 December 1969, giving 365.
     */
    private int getDateOfYear(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Fills the team_logo_url string resource with the given opta id. Locale.ENGLISH keeps the
     * formatting independent of the device language.
     */
    public static String getTeamLogoUrl(String opta) {
        return String.format(Locale.ENGLISH, com.galvimex.beinmaster.MelsazaApplication.getInstance().getString(com.galvimex.beinmaster.R.string.team_logo_url), opta);
    }

    /**
     * Matches with the same beinMatchId are equal even when their scores or status differ, so
     * hash-based collections treat an updated copy as the same entry.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Match && beinMatchId == ((Match)o).beinMatchId;
    }

    @Override
    public int hashCode() {
        return beinMatchId;
    }

    /**
     * True for live, halftime, finished and abandoned. Prematch, postponed and unknown statuses
     * report false.
     */
    public boolean hasScore() {
        return isLive() || isFinished() || isAbandoned() || isHalftime();
    }

    public boolean isAbandoned() {
        return TextUtils.equals(status, STATUS_ABANDONED);
    }

    public boolean isContain(String region) {
        return hasRightsRegions.contains(region);
    }

    public boolean isFinished() {
        return TextUtils.equals(status, STATUS_FINISHED);
    }

    public boolean isHalftime() {
        return TextUtils.equals(status, STATUS_HALFTIME);
    }

    public boolean isLive() {
        return TextUtils.equals(status, STATUS_LIVE);
    }

    public boolean isPostponed() {
        return TextUtils.equals(status, STATUS_POSTPONED);
    }

    public boolean isPreMatch() {
        return TextUtils.equals(status, STATUS_PREMATCH);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.beinMatchId);
        dest.writeLong(this.utcDate);
        dest.writeString(this.homeTeam);
        dest.writeString(this.awayTeam);
        dest.writeString(this.competitionName);
        dest.writeString(this.competitionId);
        dest.writeString(this.competitionCode);
        dest.writeString(this.status);
        dest.writeInt(this.homeTeamScore);
        dest.writeInt(this.awayTeamScore);
        dest.writeString(this.homeTeamOptaId);
        dest.writeString(this.awayTeamOptaId);
        dest.writeInt(this.mDayOfYear);
        dest.writeInt(this.order);
        dest.writeInt(this.beinChannelId);
        dest.writeInt(this.deltatreMatchId);
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.hasRights ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.hasRightsRegions);
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares its hasRightsRegions list with the
     * original.
     */
    @Override
    public Match clone() throws CloneNotSupportedException {
        return (Match) super.clone();
    }

    protected Match(Parcel in) {
        this.beinMatchId = in.readInt();
        this.utcDate = in.readLong();
        this.homeTeam = in.readString();
        this.awayTeam = in.readString();
        this.competitionName = in.readString();
        this.competitionId = in.readString();
        this.competitionCode = in.readString();
        this.status = in.readString();
        this.homeTeamScore = in.readInt();
        this.awayTeamScore = in.readInt();
        this.homeTeamOptaId = in.readString();
        this.awayTeamOptaId = in.readString();
        this.mDayOfYear = in.readInt();
        this.order = in.readInt();
        this.beinChannelId = in.readInt();
        this.deltatreMatchId = in.readInt();
        this.hasRights = in.readByte() != 0;
        // Adds into the list made by the field initializer instead of assigning one, which is why
        // that field starts non-null.
        this.hasRightsRegions.addAll(in.createStringArrayList());
    }

    /**
     * Parcelable needs this static CREATOR, which rebuilds matches through the Parcel constructor.
     */
    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel source) {
            return new Match(source);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
