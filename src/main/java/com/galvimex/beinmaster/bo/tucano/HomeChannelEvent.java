/*
 * Parses one home-screen sports event from a JSON object. The top level supplies the start time,
 * channel id and title, and a nested, backslash-escaped metadata string supplies teams, venue,
 * competition, week, match id and live status. Logo and background URLs are built from application
 * string resources filled with the parsed ids. Events sort by start time, and two events are equal
 * only when both carry the same non-empty match id.
 */
package com.galvimex.beinmaster.bo.tucano;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.home.IHomeItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeChannelEvent implements Comparable<HomeChannelEvent>, IHomeItem {

    /**
     * Keys in the outer event JSON.
     */
    private static final String TITLE = "title";

    private static final String ID_CHANNEL = "id_channel";

    private static final String STARTUTC = "startutc";

    private static final String DIRECT_METADATA = "direct_metadata";

    /**
     * Keys inside the parsed direct_metadata object; the remaining ones below are alternates or
     * extra fields read from the same object.
     */
    private static final String HOME_TEAM = "AD_SPTEA1NA";

    private static final String AWAY_TEAM = "AD_SPTEA2NA";

    private static final String HOME_TEAM_ID = "AD_SPTEA1ID";

    private static final String AWAY_TEAM_ID = "AD_SPTEA2ID";

    private static final String DATE = "M_DATE";

    private static final String STADIUM = "AD_SPVENSN";

    private static final String REGION = "AD_CTRYNATI";

    private static final String COMPETITION_NAME = "AD_SPORTCHM";

    private static final String WEEK = "AD_SPCHWEEK";

    private static final String AD_SPORTCOL = "AD_SPORTCOL";

    private static final String AD_ORICATEG = "AD_ORICATEG";

    private static final String AD_SPORTRND = "AD_SPORTRND";

    private static final String AD_SPMATID = "AD_SPMATID";

    private static final String CA_LIVEBCST = "CA_LIVEBCST";




    private String title;

    private String homeTeamName;

    private String awayTeamName;

    private String homeTeamId;

    private String awayTeamId;

    private String date;

    private String stadium;

    private String region;

    private String competitionName;

    private String competitionId;

    private String week;

    /**
     * Milliseconds after construction, although the JSON value is in seconds.
     */
    private long startutc;

    private int idChannel;

    private String matchId;

    private String homeTeamLogo;

    private String awayTeamLogo;

    private String competitionLogo;

    private String backgroundImg;

    private boolean isLive;

    /**
     * If the metadata string cannot be parsed, only startutc, idChannel and title are set. Every
     * metadata-derived string stays null and isLive stays false.
     */
    public HomeChannelEvent(@NonNull JSONObject jsonObject) throws JsonParseException {
        // Converts seconds to milliseconds; for example, 1600000000 becomes 1600000000000. A
        // missing key gives 0.
        this.startutc = jsonObject.optLong(STARTUTC) * 1000L;
        this.idChannel = jsonObject.optInt(ID_CHANNEL);
        this.title = jsonObject.optString(TITLE);
        // optString returns an empty string when the key is absent, and the JSONObject parse below
        // then fails.
        String metadata = jsonObject.optString(DIRECT_METADATA);
        // The regex matches a single backslash, so every backslash is removed. For example,
        // {\"AD_SPMATID\":\"5\"} becomes {"AD_SPMATID":"5"}. This also strips backslashes that
        // were part of real values.
        metadata = metadata.replaceAll("\\\\", "");
        JSONObject roughGameItem = null;
        try {
            roughGameItem = new JSONObject(metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (roughGameItem != null) {
            this.homeTeamName = roughGameItem.optString(HOME_TEAM);
            this.awayTeamName = roughGameItem.optString(AWAY_TEAM);
            this.homeTeamId = roughGameItem.optString(HOME_TEAM_ID);
            this.awayTeamId = roughGameItem.optString(AWAY_TEAM_ID);
            this.date = roughGameItem.optString(DATE);
            this.stadium = roughGameItem.optString(STADIUM);
            this.region = roughGameItem.optString(REGION);
            this.competitionName = roughGameItem.optString(COMPETITION_NAME);
            // Falls back to AD_ORICATEG when AD_SPORTCOL is missing or empty.
            this.competitionId = roughGameItem.optString(AD_SPORTCOL);
            if (TextUtils.isEmpty(this.competitionId)) {
                this.competitionId = roughGameItem.optString(AD_ORICATEG);
            }
            // A non-empty WEEK value gets the localized week label and a space prepended, so "12"
            // becomes label + " 12". Otherwise the raw AD_SPORTRND text is used with no label.
            this.week = roughGameItem.optString(WEEK);
            if (TextUtils.isEmpty(this.week)) {
                this.week = roughGameItem.optString(AD_SPORTRND);
            } else {
                final String weekString = MelsazaApplication.getInstance().getString(R.string.home_week);
                this.week = weekString + " " + this.week;
            }
            this.matchId = roughGameItem.optString(AD_SPMATID);

            // The ids are substituted into format resources. An empty id still produces a URL,
            // just with an empty segment.
            this.homeTeamLogo = MelsazaApplication.getInstance().getString(R.string.home_event_team_logo_url, homeTeamId);
            this.awayTeamLogo = MelsazaApplication.getInstance().getString(R.string.home_event_team_logo_url, awayTeamId);
            this.competitionLogo = MelsazaApplication.getInstance().getString(R.string.home_event_competition_logo_url, competitionId);
            this.backgroundImg = MelsazaApplication.getInstance().getString(R.string.home_event_background_url, competitionId);
            this.isLive = roughGameItem.optBoolean(CA_LIVEBCST);
        }
    }

    /**
     * Ascending by start time; an event starting at 1000 ms compared to one at 2000 ms returns -1.
     * Equal start times compare as 0 even when equals is false.
     */
    @Override
    public int compareTo(@NonNull HomeChannelEvent o) {
        if (o == null || o.getClass() != HomeChannelEvent.class)
            return 1;

        return startutc < o.startutc ? -1 : (startutc == o.startutc ? 0 : 1);
    }


    @Override
    public boolean equals(@Nullable final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || HomeChannelEvent.class != other.getClass()) {
            return false;
        }

        if (TextUtils.isEmpty(matchId)) {
            return false;
        }

        if (TextUtils.isEmpty(((HomeChannelEvent) other).matchId)) {
            return false;
        }

        return this.matchId.equals(((HomeChannelEvent) other).matchId);
    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing when matchId is empty, which agrees with equals treating
        // such events as distinct.
        return TextUtils.isEmpty(matchId) ? super.hashCode() : matchId.hashCode();
    }

    public String getAwayTeamLogo() {
        return awayTeamLogo;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getCompetitionLogo() {
        return competitionLogo;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public String getDate() {
        return date;
    }

    public String getHomeTeamLogo() {
        return homeTeamLogo;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public int getIdChannel() {
        return idChannel;
    }

    public String getRegion() {
        return region;
    }

    public String getStadium() {
        return stadium;
    }

    public long getStartutc() {
        return startutc;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public PromotionType getType() {
        return PromotionType.CHANNEl_EVENT;
    }

    public String getWeek() {
        return week;
    }

    public boolean isLive() {
        return isLive;
    }

}
