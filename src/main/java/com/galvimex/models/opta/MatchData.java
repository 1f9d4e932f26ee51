/*
 * Fills a match from an XML element and finishes it in commit, which Simple XML calls after the
 * fields are read. commit picks the home and away TeamData by side, copies the leg, winner and
 * venue ids out of MatchInfo, and passes the competition and season ids to the inherited setters.
 * It also sets the period and parses the kickoff string into epoch milliseconds in the time zone
 * the feed gives. The getters then read from TeamData, MatchInfo and the Stat list, while values
 * from the setters (scores, names, Team objects, id) take priority where the getter checks them.
 */
package com.galvimex.models.opta;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvimex.utils.SportsUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(strict = false)
public class MatchData extends BaseMatchOpta implements Serializable {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. commit changes
     * the instance's time zone before each parse.
     */
    private static final ThreadLocal<SimpleDateFormat> FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> FORMATTER_F2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Order matters: the full date-time pattern is tried before the date-only one.
     */
    private static final List<ThreadLocal<SimpleDateFormat>> FORMATTERS = Arrays.asList(FORMATTER, FORMATTER_F2);

    /**
     * Stays null until setAwayScore is called; once set, it overrides the TeamData score.
     */
    private Integer awayScore;
    /**
     * Used only for the name; getAwayTeam returns awayTeamData, not this Team.
     */
    private Team awayTeam;

    /**
     * Assigned in commit from the TeamData whose side is "Away"; null when no such entry exists.
     */
    private TeamData awayTeamData;

    private String awayTeamName;

    /**
     * Keeps the raw attribute; the value passed through extractId goes to the inherited setter
     * instead.
     */
    @Attribute(name = "CompetitionId", required = false)
    private String competitionId;

    /**
     * Epoch milliseconds; stays 0 when MatchInfo is missing or no pattern parses the date.
     */
    private long date;

    private String firstLegId;

    private Integer homeScore;
    private Team homeTeam;
    private TeamData homeTeamData;

    private String homeTeamName;

    /**
     * Last fallback for getId, used only when neither XML id attribute is present.
     */
    private String id;

    /**
     * idF1 and idF2 are rewritten through SportsUtils.extractId in commit, and idF2 takes priority
     * in getId.
     */
    @Attribute(name = "uID", required = false)
    private String idF1;

    @Attribute(name = "Id", required = false)
    private String idF2;

    private String legWinner;

    @Element(name = "MatchInfo", required = false)
    private MatchInfo matchInfo;

    private String matchWinner;

    @Attribute(name = "SeasonId", required = false)
    private String seasonId;

    /**
     * All TeamData children; commit selects the home and away entries from this list.
     */
    @ElementList(entry = "TeamData", inline = true, required = false)
    private List<TeamData> teamDatas;

    private String venueId;

    public MatchData() {
        super();
    }

    /**
     * Returns the first entry whose side equals the given text; TextUtils.equals accepts nulls, so
     * entries without a side are skipped rather than throwing.
     */
    private TeamData getTeamDataBySide(String side) {
        if (teamDatas != null) {
            for (TeamData teamData : teamDatas) {
                if (TextUtils.equals(teamData.getSide(), side)) {
                    return teamData;
                }
            }
        }

        return null;
    }

    /**
     * A date-only string fails the first pattern and parses with the second as midnight in the
     * chosen zone; 0 is returned when both patterns fail.
     */
    private long parseDate(String stringDate) {
        for (ThreadLocal<SimpleDateFormat> formatter : FORMATTERS) {
            try {
                return formatter.get().parse(stringDate).getTime();
            } catch (ParseException ignored) {
            }
        }

        return 0;
    }

    /**
     * The id extraction and TeamData selection run before the MatchInfo date handling, so the
     * getters see final values once deserialization returns.
     */
    @Commit
    protected void commit() {
        idF1 = SportsUtils.extractId(idF1);
        idF2 = SportsUtils.extractId(idF2);

        homeTeamData = getTeamDataBySide("Home");
        awayTeamData = getTeamDataBySide("Away");

        if (matchInfo != null) {
            firstLegId = SportsUtils.extractId(matchInfo.getFirstLegId());
            legWinner = SportsUtils.extractId(matchInfo.getLegWinner());
            matchWinner = SportsUtils.extractId(matchInfo.getMatchWinner());
            venueId = SportsUtils.extractId(matchInfo.getVenueId());
        }

        // The empty check keeps a missing attribute from reaching extractId and overwriting the
        // inherited id.
        if (!TextUtils.isEmpty(competitionId)) {
            setCompetitionId(SportsUtils.extractId(competitionId));
        }

        if (!TextUtils.isEmpty(seasonId)) {
            setSeasonId(SportsUtils.extractId(seasonId));
        }

        if (matchInfo != null) {
            setPeriod(matchInfo.getPeriod());

            final String sDate = matchInfo.getDate();
            final String sTzMin = matchInfo.getTimeZone();

            // The zone must be set on this thread's formatters before parseDate runs, because each
            // formatter keeps the last zone it was given. TimeZone.getTimeZone falls back to GMT
            // for an ID it does not recognise.
            if (sTzMin != null) {
                FORMATTER.get().setTimeZone(TimeZone.getTimeZone(sTzMin));
                FORMATTER_F2.get().setTimeZone(TimeZone.getTimeZone(sTzMin));
            } else { // no time zone given, default to GMT+1
                FORMATTER.get().setTimeZone(TimeZone.getTimeZone("GMT+1"));
                FORMATTER_F2.get().setTimeZone(TimeZone.getTimeZone("GMT+1"));
            }

            date = parseDate(sDate);

            if (date == 0) {
                Log.e("H2HMatchOpta", "Can't parse date: " + sDate);
            }
        }
    }

    @Override
    public int getAwayPenaltyScore() {
        return awayTeamData != null ? awayTeamData.getPenaltyScore() : 0;
    }

    @Override
    public int getAwayPenaltyShootout() {
        return awayTeamData != null ? awayTeamData.getPenaltyShootout() : 0;
    }

    public TeamData getAwayTeam() {
        return awayTeamData;
    }

    @Override
    public String getAwayTeamId() {
        return awayTeamData != null && awayTeamData.getTeamId() != null ? awayTeamData.getTeamId() : null;
    }

    @Override
    public String getAwayTeamName() {
        // The name on a Team set through setAwayTeam wins; otherwise the plain name from
        // setAwayTeamName is used, which may be null.
        return this.awayTeam != null && this.awayTeam.getName() != null ? this.awayTeam.getName() : this.awayTeamName;
    }

    @Override
    public int getAwayTeamScore() {
        // With setAwayScore(2) this returns 2 whatever TeamData holds; with no override and no
        // TeamData it returns 0.
        return awayScore != null ? awayScore : awayTeamData != null ? awayTeamData.getScore() : 0;
    }

    @Override
    @NonNull
    public String getCity() {
        // Matched ignoring case against "City"; returns an empty string, never null, when no such
        // stat exists.
        if (getStats() != null) {
            for (Stat stat : getStats()) {
                if (Stat.TYPE_CITY.equalsIgnoreCase(stat.getType())) {
                    return stat.getValue();
                }
            }
        }

        return "";
    }

    @Override
    public long getDate() {
        return date;
    }

    public String getFirstLegId() {
        return firstLegId;
    }

    @Override
    public int getGameWeek() {
        return matchInfo != null ? matchInfo.getMatchDay() : 0;
    }

    @Override
    public int getHomePenaltyScore() {
        return homeTeamData != null ? homeTeamData.getPenaltyScore() : 0;
    }

    @Override
    public int getHomePenaltyShootout() {
        return homeTeamData != null ? homeTeamData.getPenaltyShootout() : 0;
    }

    public TeamData getHomeTeam() {
        return homeTeamData;
    }

    @Override
    public String getHomeTeamId() {
        return homeTeamData != null && homeTeamData.getTeamId() != null ? homeTeamData.getTeamId() : null;
    }

    @Override
    public String getHomeTeamName() {
        return this.homeTeam != null && this.homeTeam.getName() != null ? this.homeTeam.getName() : this.homeTeamName;
    }

    @Override
    public int getHomeTeamScore() {
        return homeScore != null ? homeScore : homeTeamData != null ? homeTeamData.getScore() : 0;
    }

    /**
     * Priority is Id, then uID, then the value from setId.
     */
    @Override
    public String getId() {
        if (this.idF2 != null) {
            return idF2;
        }

        return this.idF1 != null ? this.idF1 : this.id;
    }

    public String getLegWinner() {
        return legWinner;
    }

    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public String getMatchWinner() {
        return matchWinner;
    }

    @Override
    public String getRoundName() {
        return matchInfo != null ? matchInfo.getRoundType() : null;
    }

    @Override
    public String getRoundNumber() {
        return matchInfo != null ? matchInfo.getRoundNumber() : null;
    }

    public String getVenueId() {
        return venueId;
    }

    /**
     * Unlike getCity, this returns null when no Venue stat exists.
     */
    @Override
    public String getVenueName() {
        if (getStats() != null) {
            for (Stat stat : getStats()) {
                if (Stat.TYPE_VENUE.equalsIgnoreCase(stat.getType())) {
                    return stat.getValue();
                }
            }
        }

        return null;
    }

    public void setAwayScore(int score) {
        awayScore = score;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public void setHomeScore(int score) {
        homeScore = score;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }
}
