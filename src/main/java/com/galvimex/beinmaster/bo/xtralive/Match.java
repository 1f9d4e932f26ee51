/*
 * Holds one match's data, built from a JSON object, rebuilt from a Parcel, or made from a match
 * id, channel id, rights flag and date alone. The JSON constructor reads the match id from a
 * nested object, and the channel id from a key chosen by the app's region through getChanelIdKey.
 * The rights key comes from RequestManagerHelper. The status predicates compare the parsed
 * MatchStatus with its constants and feed hasScore. writeToParcel and Match(Parcel) must keep the
 * same field order.
 */
package com.galvimex.beinmaster.bo.xtralive;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.api.utils.JSONUtil;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Match implements Parcelable {

    /**
     * JSON keys; BEIN_MATCH is read inside the EXTERNAL_IDS object, and the others are read from
     * the top-level match object.
     */
    public static final String EXTERNAL_IDS = "external_ids";
    public static final String BEIN_MATCH = "bein_match";
    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String GROUP_NAME = "group_name";
    public static final String TIME_ZONE = "timezone";
    public static final String DAY = "day";
    public static final String OPTA_ID = "opta_id";
    public static final String STATUS = "status";
    public static final String DELTATRE_MATCH_ID = "deltatre_match_id";
    public static final String BEIN_FR_CHANNEL_ID = "bein_fr_channel_id";
    public static final String BEIN_US_CHANNEL_ID = "bein_us_channel_id";
    public static final String BEIN_MENA_CHANNEL_ID = "bein_mena_channel_id";
    public static final String BEIN_CANADA_CHANNEL_ID = "bein_ca_channel_id";
    public static final String BEIN_AU_CHANNEL_ID = "bein_au_channel_id";
    public static final String BEIN_NZ_CHANNEL_ID = "bein_nz_channel_id";

    public static final String SORT_POSITION = "sort_position";
    public static final String PERIOD = "period";
    public static final String HOME_TEAM_ID = "home_team_id";
    public static final String AWAY_TEAM_ID = "away_team_id";
    public static final String HOME_TEAM_SCORE = "home_team_score";
    public static final String AWAY_TEAM_SCORE = "away_team_score";
    public static final String LIVE_STATUS = "live_status";
    public static final String WINNER = "winner";

    /**
     * All fields are final, so every constructor must assign each one exactly once.
     */
    public final String id;
    public final String groupName;
    public final String timeZone;
    public final String deltatreMatchId;
    public final String period;
    public final String homeTeamId;
    public final String awayTeamId;
    public final String liveStatus;
    public final String winner;
    public final MatchStatus status;
    public final int beinMatchId;
    public final int beinChannelId;
    public final int day;
    public final int optaId;
    public final long date;
    public final int homeTeamScore;
    public final int awayTeamScore;
    public final boolean hasRights;

    public Match(JSONObject json) {
        JSONObject externalIds = null;
        int idMatch = 0;
        // If external_ids is absent or lacks an integer bein_match, the JSONException is logged
        // and beinMatchId stays 0; the remaining fields are still parsed.
        try {
            externalIds = json.getJSONObject(EXTERNAL_IDS);
            idMatch = externalIds.getInt(BEIN_MATCH);
        } catch (JSONException e) {
            Log.e(Match.class.getSimpleName(), e.getMessage());
        }

        if (idMatch == 0) {
            idMatch = 0;
        }
        beinMatchId = idMatch;

        id = JSONUtil.manageString(json, ID);
        date = JSONUtil.manageLong(json, DATE);
        groupName = JSONUtil.manageString(json, GROUP_NAME);
        timeZone = JSONUtil.manageString(json, TIME_ZONE);
        day = JSONUtil.manageInt(json, DAY);
        optaId = JSONUtil.manageInt(json, OPTA_ID);
        // Status is converted from its raw text by MatchStatus.fromString; this same conversion is
        // used again when reading from a Parcel.
        status = MatchStatus.fromString(json.optString(STATUS));
        deltatreMatchId = JSONUtil.manageString(json, DELTATRE_MATCH_ID);
        period = JSONUtil.manageString(json, PERIOD);
        homeTeamId = JSONUtil.manageString(json, HOME_TEAM_ID);
        awayTeamId = JSONUtil.manageString(json, AWAY_TEAM_ID);
        homeTeamScore = JSONUtil.manageInt(json, HOME_TEAM_SCORE);
        awayTeamScore = JSONUtil.manageInt(json, AWAY_TEAM_SCORE);
        liveStatus = JSONUtil.manageString(json, LIVE_STATUS);
        winner = JSONUtil.manageString(json, WINNER);

        // The key depends on the app's region, and -1 is passed as the fallback value for this
        // field.
        beinChannelId = JSONUtil.manageInt(json, getChanelIdKey(), -1);
        // The rights key is supplied at run time by RequestManagerHelper rather than being a
        // constant here, with false as the fallback.
        hasRights = JSONUtil.manageBoolean(json, RequestManagerHelper.getHasRightsKey(), false);
    }

    /**
     * Checks MENA, Canada, Australia, then New Zealand, and any other region, France included,
     * gets the fr key. Unlike Cams.getCams, this never ends up without a value.
     */
    private String getChanelIdKey() {
        String key;
        if (AppHelper.isMena()) {
            key = BEIN_MENA_CHANNEL_ID;
        } else if (AppHelper.isCanada()) {
            key = BEIN_CANADA_CHANNEL_ID;
        } else if (AppHelper.isAustralia()) {
            key = BEIN_AU_CHANNEL_ID;
        } else if (AppHelper.isNewZealand()) {
            key = BEIN_NZ_CHANNEL_ID;
        } else {
            key = BEIN_FR_CHANNEL_ID;
        }
        return key;
    }

    /**
     * Fills the team_logo_url string resource with the team code; Locale.ENGLISH keeps the
     * formatting the same whatever the device locale.
     */
    public static String getTeamLogoUrl(String teamCode) {
        return String.format(Locale.ENGLISH, com.galvimex.beinmaster.MelsazaApplication.getInstance().getString(com.galvimex.beinmaster.R.string.team_logo_url), teamCode);
    }

    /**
     * True for live, finished, abandoned or halftime; false for pre-match, postponed, or a null
     * status.
     */
    public boolean hasScore() {
        return isLive() || isFinished() || isAbandoned() || isHalftime();
    }

    /**
     * Calling equals on the constant lets a null status return false instead of throwing.
     */
    public boolean isPreMatch() {
        return MatchStatus.STATUS_PREMATCH.equals(status);
    }

    public boolean isLive() {
        return MatchStatus.STATUS_LIVE.equals(status);
    }

    public boolean isFinished() {
        return MatchStatus.STATUS_FINISHED.equals(status);
    }

    public boolean isHalftime() {
        return MatchStatus.STATUS_HALFTIME.equals(status);
    }

    public boolean isAbandoned() {
        return MatchStatus.STATUS_ABANDONED.equals(status);
    }

    public boolean isPostponed() {
        return MatchStatus.STATUS_POSTPONED.equals(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(beinMatchId);
        dest.writeLong(date);
        dest.writeString(groupName);
        dest.writeString(timeZone);
        dest.writeInt(day);
        dest.writeInt(optaId);
        dest.writeString(status == null ? null : status.getText());
        dest.writeString(deltatreMatchId);
        dest.writeByte(hasRights ? (byte) 1 : (byte) 0);
        dest.writeInt(beinChannelId);
        dest.writeString(period);
        dest.writeString(homeTeamId);
        dest.writeString(awayTeamId);
        dest.writeInt(homeTeamScore);
        dest.writeInt(awayTeamScore);
        dest.writeString(liveStatus);
        dest.writeString(winner);
    }

    /**
     * Minimal match with only identifiers, rights and date; scores are -1 and status is null, so
     * every status predicate and hasScore return false.
     */
    public Match(int idMatch, int idChannel, boolean hasRights, long date) {
        super();
        beinMatchId = idMatch;
        beinChannelId = idChannel;
        this.hasRights = hasRights;
        this.date = date;

        id = null;
        groupName = null;
        timeZone = null;
        day = 0;
        optaId = 0;
        status = null;
        deltatreMatchId = null;
        period = null;
        homeTeamId = null;
        awayTeamId = null;
        homeTeamScore = -1;
        awayTeamScore = -1;
        liveStatus = null;
        winner = null;
    }

    /**
     * Reads in the same order writeToParcel writes; a null status string goes through
     * MatchStatus.fromString again.
     */
    protected Match(Parcel in) {
        id = in.readString();
        beinMatchId = in.readInt();
        date = in.readLong();
        groupName = in.readString();
        timeZone = in.readString();
        day = in.readInt();
        optaId = in.readInt();
        status = MatchStatus.fromString(in.readString());
        deltatreMatchId = in.readString();
        hasRights = in.readByte() != 0;
        beinChannelId = in.readInt();
        period = in.readString();
        homeTeamId = in.readString();
        awayTeamId = in.readString();
        homeTeamScore = in.readInt();
        awayTeamScore = in.readInt();
        liveStatus = in.readString();
        winner = in.readString();
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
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
