/*
 * Turns raw Opta feed payloads, either JSON or XML strings, into the app's model objects, each
 * exposed as an RxJava Function so it can be dropped into a map step. Constant functions cover
 * feeds that need no Android resources, while the factory methods capture a Context and return a
 * fresh lambda. No parser rethrows: each catches exceptions, logs or swallows them, and returns an
 * empty or default object, so a bad payload never becomes a stream error. The results parsers
 * group matches first into a MatchDay by name and then into a MatchDate by formatted day string,
 * using the private helpers at the end, and finally sort the days. The two shared SimpleDateFormat
 * fields are used only inside synchronized blocks on the formatter itself, because a formatter's
 * time zone and parse state are not thread-safe.
 */
package com.galvimex.beinmaster.api.opta;

import android.content.Context;
import android.util.Log;

import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.api.utils.TimeAgoHelper;
import com.galvimex.beinmaster.bo.opta.f1.Match;
import com.galvimex.beinmaster.bo.opta.f1.MatchData;
import com.galvimex.beinmaster.bo.opta.f1.MatchDate;
import com.galvimex.beinmaster.bo.opta.f1.MatchDay;
import com.galvimex.beinmaster.bo.opta.f1.SoccerFeed;
import com.galvimex.beinmaster.bo.opta.f1.TeamData;
import com.galvimex.beinmaster.bo.opta.f13.Commentary;
import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f3.SoccerFeedResult;
import com.galvimex.beinmaster.bo.opta.f3.TeamRecord;
import com.galvimex.beinmaster.bo.opta.f3.TeamStandings;
import com.galvimex.beinmaster.bo.opta.ru1.Fixture;
import com.galvimex.beinmaster.bo.opta.ru1.FixtureTeam;
import com.galvimex.beinmaster.bo.opta.ru1.Fixtures;
import com.galvimex.beinmaster.bo.opta.ru1.Team;
import com.galvimex.beinmaster.bo.opta.ru2.Table;
import com.galvimex.beinmaster.bo.opta.tab15.Ranking;
import com.galvimex.beinmaster.bo.opta.tennis_results.TennisCompetition;
import com.galvimex.models.opta.f1.F1SoccerFeed;
import com.galvimex.models.opta.f26.F26Feed;
import com.galvimex.models.opta.f3.F3SoccerFeed;

import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

public class OptaRxParser {

    /**
     * Key names looked up in the JSON payloads; an absent key makes the opt* lookups return null
     * rather than throw.
     */
    public static final String SOCCER_FEED = "SoccerFeed";
    public static final String FIXTURES = "fixtures";
    public static final String ABELSONINFO_FEED = "abelsoninfo_feed";
    public static final String TOURNAMENT = "tournament";
    public static final String COMPETITION = "competition";
    public static final String ROUND = "round";
    public static final String MATCH = "match";
    public static final String RANKINGS = "rankings";
    public static final String RANKING = "ranking";
    public static final String TABLE = "table";

    public static final String MATCH_PREVIEWS = "MatchPreviews";
    public static final String COMMENTARY = "Commentary";

    private static final String TAG = OptaRxParser.class.getSimpleName();
    public static final String EUROPE_LONDON = "Europe/London";
    public static final String BST = "BST";

    /**
     * Shared by every caller. The soccer parser changes its time zone before each parse, so
     * setting the zone and parsing must happen inside one synchronized block on this instance.
     */
    public static final SimpleDateFormat mInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Rugby fixture days arrive as eight digits. This formatter's time zone is never set in this
     * class, so each parsed day starts at midnight in the device's default zone.
     */
    public static final SimpleDateFormat mInputFormatRugby = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

    /**
     * A missing MatchPreviews key passes null straight to the constructor. Malformed JSON or any
     * constructor exception yields an empty MatchPreviews instead.
     */
    public static final Function<String, MatchPreviews> PARSE_HISTORY = str -> {
        try {
            JSONObject json = new JSONObject(str);
            return new MatchPreviews(json.optJSONObject(MATCH_PREVIEWS));
        } catch (Exception e) {
            Log.e(TAG, "PARSE_HISTORY Json parse error", e);
            return new MatchPreviews();
        }
    };

    /**
     * Unlike the history parser, a missing Commentary key is checked explicitly, so the JSON
     * constructor only ever receives a non-null object.
     */
    public static final Function<String, Commentary> PARSE_COMMENTARY = str -> {
        try {
            JSONObject document = new JSONObject(str);
            final JSONObject commentaryJSON = document.optJSONObject(COMMENTARY);
            if (commentaryJSON != null) {
                return new Commentary(commentaryJSON);
            } else {
                return new Commentary();
            }
        } catch (Exception e) {
            Log.e(TAG, "PARSE_COMMENTARY Json parse error", e);
            return new Commentary();
        }
    };

    /**
     * getJSONObject throws JSONException when a key is absent, so a missing tournament or
     * competition node ends in the catch and returns an empty TennisCompetition.
     */
    public static final Function<String, TennisCompetition> PARSE_TENNIS_RESULTS = str -> {
        try {
            JSONObject rootObject = new JSONObject(str);
            JSONObject tourObject = rootObject.getJSONObject(TOURNAMENT);
            JSONObject competitionObject = tourObject.getJSONObject(COMPETITION);
            return new TennisCompetition(competitionObject);
        } catch (Exception e) {
            Log.e(TAG, "PARSE_TENNIS_RESULTS Json parse error", e);
            return new TennisCompetition();
        }
    };

    /**
     * Mixes opt and get lookups. A missing feed, competition or round node leaves a null, and the
     * next call on it throws NullPointerException, which the catch turns into an empty JSONObject.
     * The caller therefore never receives null.
     */
    public static final Function<String, JSONObject> PARSE_TENNIS_MATCH = str -> {
        try {
            JSONObject rootObject = new JSONObject(str);
            JSONObject abelsonObject = rootObject
                    .optJSONObject(ABELSONINFO_FEED);
            JSONObject matchObject = abelsonObject
                    .getJSONObject(TOURNAMENT).optJSONObject(COMPETITION)
                    .optJSONObject(ROUND).optJSONObject(MATCH);
            return matchObject != null ? matchObject : new JSONObject();
        } catch (Exception e) {
            Log.e(TAG, "PARSE_TENNIS_MATCH Json parse error", e);
            return new JSONObject();
        }
    };

    public static final Function<String, ArrayList<Ranking>> PARSE_TENNIS_STANDINGS = str -> {
        // Created outside the try so the catch can return whatever was added before a failure. A
        // Ranking constructor that throws part-way leaves a partial list rather than none.
        ArrayList<Ranking> rankings = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(str);
            JSONObject abelsonObject = root.optJSONObject(ABELSONINFO_FEED);
            JSONObject jRankings = abelsonObject.optJSONObject(RANKINGS);
            JSONArray jRanking = jRankings.optJSONArray(RANKING);
            // With no ranking array, the empty list is returned without an error being logged.
            if (jRanking != null) {
                for (int i = 0; i < jRanking.length(); i++) {
                    rankings.add(new Ranking(jRanking.optJSONObject(i)));
                }
            }
            return rankings;
        } catch (Exception e) {
            Log.e(TAG, "PARSE_TENNIS_STANDINGS: Json parse error", e);
            return rankings;
        }
    };

    public static final Function<String, Table> PARSE_RUGBY_STANDINGS = str -> {
        try {
            JSONObject root = new JSONObject(str);
            JSONObject tableObject = root.optJSONObject(TABLE);
            // tableObject may be null when the table key is absent; the Table constructor receives
            // it unchanged.
            return new Table(tableObject);
        } catch (Exception e) {
            Log.e(TAG, "PARSE_RUGBY_STANDINGS: Json parse error", e);
            return new Table();
        }
    };

    /**
     * The Persister and matcher are built per call, so concurrent subscribers share no XML state.
     * The matcher routes boxed Integer values through IntegerTransformer. When reading fails, the
     * pre-built empty feed is returned.
     */
    public static final Function<String, F1SoccerFeed> PARSE_F1_FEED = str -> {
        F1SoccerFeed feed = new F1SoccerFeed();
        RegistryMatcher matcher = new RegistryMatcher();
        matcher.bind(Integer.class, new IntegerTransformer());
        Serializer serializer = new Persister(matcher);
        StringReader reader = new StringReader(str);
        try {
            feed = serializer.read(F1SoccerFeed.class, reader);
        } catch (Exception e) {
            Log.e(TAG, "PARSE_F1_FEED: xml parse error", e);
        }
        return feed;
    };

    public static final Function<String, F3SoccerFeed> PARSE_F3_FEED = str -> {
        F3SoccerFeed feed = new F3SoccerFeed();
        RegistryMatcher matcher = new RegistryMatcher();
        // Here the transformer is bound to the primitive int type rather than to Integer, which
        // matches the field types the F3 model uses.
        matcher.bind(int.class, new IntegerTransformer());
        Serializer serializer = new Persister(matcher);
        StringReader reader = new StringReader(str);
        try {
            feed = serializer.read(F3SoccerFeed.class, reader);
        } catch (Exception e) {
            Log.e(TAG, "PARSE_F3_FEED: xml parse error", e);
        }
        return feed;
    };

    public static Function<String, F26Feed> parseCompetitionF26() {
        return str -> {
            F26Feed feed = new F26Feed();
            RegistryMatcher matcher = new RegistryMatcher();
            matcher.bind(Integer.class, new IntegerTransformer());
            // AnnotationStrategy makes Simple XML honour converter annotations on the F26 model
            // classes, on top of the Integer transformer binding.
            Serializer serializer = new Persister(new AnnotationStrategy(), matcher);
            StringReader reader = new StringReader(str);
            try {
                feed = serializer.read(F26Feed.class, reader);
            } catch (Exception e) {
                Log.e(TAG, "PARSE_COMPETITION_F26FEED: xml parse error", e);
            }
            return feed;
        };
    }

    /**
     * Ignores the incoming string and parses the bundled f26FeedLIVE.xml asset instead.
     * Try-with-resources closes the asset stream whether or not parsing succeeds.
     */
    public static Function<String, F26Feed> parseCompetitionF26Test(final Context context) {
        return str -> {
            F26Feed feed = new F26Feed();
            RegistryMatcher matcher = new RegistryMatcher();
            matcher.bind(Integer.class, new IntegerTransformer());
            Serializer serializer = new Persister(new AnnotationStrategy(), matcher);
            try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open("f26FeedLIVE.xml")))) {
                reader.read();
                feed = serializer.read(F26Feed.class, reader);
            } catch (Exception e) {
                Log.e(TAG, "PARSE_COMPETITION_F26FEED_TEST: xml parse error", e);
            }
            return feed;
        };
    }

    /**
     * The outer try covers only the top-level JSON and the Fixtures construction; a failure there
     * returns an empty list. The inner try is per fixture, so one malformed fixture is skipped
     * without losing the others.
     */
    public static Function<String, ArrayList<MatchDay>> parseRugbyResults(final Context context) {
        return str -> {
            final ArrayList<MatchDay> matchdays = new ArrayList<>();
            try {
                JSONObject rootObject = new JSONObject(str);
                JSONObject fixturesObject = rootObject.optJSONObject(FIXTURES);
                Fixtures fixtures = new Fixtures(fixturesObject);

                synchronized (mInputFormat) {
                    mInputFormat.setTimeZone(TimeZone.getTimeZone(EUROPE_LONDON));
                }
                for (Fixture fixtureObj : fixtures.fixture) {
                    try {
                        Date date;
                        synchronized (mInputFormatRugby) {
                            // The parsed day becomes both the key string and the MatchDate
                            // instant. A game_date that does not fit the pattern throws, and only
                            // this fixture is skipped.
                            date = mInputFormatRugby.parse(fixtureObj.attributes.game_date);
                        }
                        // This formatted string, not the Date itself, decides which MatchDate
                        // bucket the match joins. Two fixtures on the same calendar day therefore
                        // land in the same bucket.
                        String dateString = MatchDate.getDateString(context, date.getTime());
                        FixtureTeam homeFixtureTeam = fixtureObj.getHomeTeamData();
                        FixtureTeam awayFixtureTeam = fixtureObj.getAwayTeamData();
                        Team homeTeam = fixtures.getTeam(homeFixtureTeam);
                        Team awayTeam = fixtures.getTeam(awayFixtureTeam);

                        int homeScore = awayFixtureTeam.score;
                        int awayScore = homeFixtureTeam.score;
                        String venue = fixtureObj.attributes.venue;
                        String period = fixtureObj.attributes.status;
                        Match match = new Match(context, 0, 0, homeScore, awayScore, awayTeam, homeTeam, venue, period, -1, -1, -1);

                        // Days are matched by display name with a linear scan. The first fixture
                        // of a round creates the MatchDay; later fixtures with an equal name reuse
                        // it.
                        final String matchDayName = fixtureObj.getMatchDayName(context);
                        MatchDay matchDay = null;
                        for (MatchDay md : matchdays) {
                            if (md.name.equals(matchDayName)) {
                                matchDay = md;
                                break;
                            }
                        }
                        if (matchDay == null) {
                            // If we don't have the matchday, we create it
                            matchDay = createMatchDay(context, fixtureObj);
                            matchdays.add(matchDay);
                        }
                        // Fixtures on the same day share one MatchDate.
                        MatchDate matchDate = findOrCreateMatchDate(context, matchDay, dateString, date);
                        matchDate.matchs.add(match);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Collections.sort relies on MatchDay's own compareTo, so the display order is
                // whatever that comparison defines.
                Collections.sort(matchdays);
            } catch (Exception e) {
                return matchdays;
            }
            return matchdays;
        };
    }

    /**
     * Same grouping scheme as the rugby parser, but it reads an F1 JSON feed. Each match also
     * carries its kickoff timestamp and Opta match id.
     */
    public static Function<String, ArrayList<MatchDay>> parseSoccerResults(final Context context) {
        return str -> {
            final ArrayList<MatchDay> matchdays = new ArrayList<>();
            try {
                JSONObject rootObject = new JSONObject(str);
                JSONObject optaFeed = rootObject.optJSONObject(SOCCER_FEED);
                final SoccerFeed soccerFeed = new SoccerFeed(context, optaFeed);
                final ArrayList<Match> prematchs = new ArrayList<>();
                // Collect all the matches
                for (MatchData md : soccerFeed.soccerDocument.matchData) {
                    try {
                        String tz = md.matchInfo.tz;
                        // Java treats three-letter zone IDs inconsistently. BST is replaced with
                        // the London region ID, so the feed's time follows UK daylight-saving
                        // rules.
                        if (tz.equals(BST)) {
                            tz = EUROPE_LONDON;
                        }
                        Date date;
                        // Zone change and parse are locked together. Otherwise another thread
                        // could swap the zone between the two calls and shift the parsed kickoff
                        // by hours.
                        synchronized (mInputFormat) {
                            mInputFormat.setTimeZone(TimeZone.getTimeZone(tz));
                            date = mInputFormat.parse(md.matchInfo.Date);
                        }
                        String dateString = MatchDate.getDateString(context, date.getTime());
                        TeamData homeTeamData = md.getHomeTeamData();
                        TeamData awayTeamData = md.getAwayTeamData();
                        com.galvimex.beinmaster.bo.opta.f1.Team homeTeam = soccerFeed.soccerDocument.getTeam(homeTeamData.teamRef);
                        com.galvimex.beinmaster.bo.opta.f1.Team awayTeam = soccerFeed.soccerDocument.getTeam(awayTeamData.teamRef);

                        int homeScore = awayTeamData.penaltyScore;
                        int awayScore = homeTeamData.penaltyScore;
                        int goalHome = awayTeamData.score;
                        int goalAway = homeTeamData.score;
                        String venue = md.getVenue();
                        String period = md.matchInfo.attributes.Period;
                        long timestamp = date.getTime();
                        long optId = md.attributes.getMatchId();
                        Match match = new Match(context, homeScore, awayScore, goalHome, goalAway, awayTeam, homeTeam, venue, period, timestamp, optId, -1);

                        long now = TimeAgoHelper.getCurrentTimestamp();
                        // Positive once kickoff has passed, negative before it. A kickoff five
                        // hours away gives -18,000,000 ms, whose absolute value is under
                        // 86,400,000, so the prematch is kept.
                        long timediff = now - date.getTime();
                        if (match.state == Match.MATCH_STATES.PREMATCH) {
                            // Keep prematches starting within a day
                            if (Math.abs(timediff) < 1000 * 60 * 60 * 24) {
                                prematchs.add(match);
                            }
                        }

                        final String matchDayName = md.getMatchDayName(context);
                        MatchDay matchDay = null;
                        for (MatchDay existingDay : matchdays) {
                            if (existingDay.name.equals(matchDayName)) {
                                matchDay = existingDay;
                                break;
                            }
                        }
                        if (matchDay == null) {
                            // If we don't have the matchday, we create it
                            matchDay = createMatchDay(context, md);
                            matchdays.add(matchDay);
                        }
                        // Reuses the bucket whose dateString equals this match's, or appends a new
                        // one to this MatchDay.
                        MatchDate matchDate = findOrCreateMatchDate(context, matchDay, dateString, date);
                        matchDate.matchs.add(match);
                    } catch (Exception e) {
                        // Only this match is dropped. For example, a null tz or an unparsable Date
                        // string ends up here while the loop continues.
                        Log.e(TAG, "parseSoccerResults Json parse error", e);
                    }
                }

                Collections.sort(matchdays);
            } catch (Exception e) {
                return matchdays;
            }
            return matchdays;
        };
    }

    public static Function<String, SoccerFeedResult> parseSoccerStandings(final Context context) {
        return str -> {
            SoccerFeedResult results = new SoccerFeedResult();
            // Fixed to GENERAL; only parseTeamRecords lets the caller choose the standings type.
            RequestManagerHelper.STANDINGS_TYPES standingsType = RequestManagerHelper.STANDINGS_TYPES.GENERAL;
            try {
                JSONObject rootObject = new JSONObject(str);
                JSONObject optaFeed = rootObject.optJSONObject(SOCCER_FEED);
                com.galvimex.beinmaster.bo.opta.f3.SoccerFeed soccerFeed = new com.galvimex.beinmaster.bo.opta.f3.SoccerFeed(context, optaFeed);
                final ArrayList<com.galvimex.beinmaster.bo.opta.f3.Team> teams = soccerFeed.soccerDocument.team;
                // Each standings block contributes its round and its records. Every record is
                // first linked to its team and the qualification data so it can be displayed.
                for (TeamStandings standings : soccerFeed.soccerDocument.competition.teamStandings) {
                    results.addRound(standings.round);
                    final ArrayList<TeamRecord> teamRecords = standings.teamRecord;
                    for (TeamRecord teamRecord : teamRecords) {
                        teamRecord.setTeamAndType(teams, standingsType, soccerFeed.soccerDocument.qualification);
                    }
                    results.addTeamRecords(teamRecords);
                }
            } catch (Exception e) {
            }
            return results;
        };
    }

    /**
     * Returns the F9 feed built from the SoccerFeed node. Invalid JSON or a constructor exception
     * falls through to an empty feed.
     */
    public static Function<String, com.galvimex.beinmaster.bo.opta.f9.SoccerFeed> parseStats(final Context context) {
        return str -> {
            try {
                JSONObject rootObject = new JSONObject(str);
                JSONObject optaFeed = rootObject.optJSONObject(SOCCER_FEED);
                return new com.galvimex.beinmaster.bo.opta.f9.SoccerFeed(context, optaFeed);
            } catch (Exception e) {
                Log.e(TAG, "parseStats: Json parse error", e);
            }
            return new com.galvimex.beinmaster.bo.opta.f9.SoccerFeed();
        };
    }

    public static Function<String, ArrayList<TeamRecord>> parseTeamRecords(final Context context,
                                                                           RequestManagerHelper.STANDINGS_TYPES standingsType) {
        return str -> {
            try {
                JSONObject rootObject = new JSONObject(str);
                JSONObject optaFeed = rootObject.optJSONObject(SOCCER_FEED);
                com.galvimex.beinmaster.bo.opta.f3.SoccerFeed soccerFeed = new com.galvimex.beinmaster.bo.opta.f3.SoccerFeed(context, optaFeed);
                final ArrayList<com.galvimex.beinmaster.bo.opta.f3.Team> teams = soccerFeed.soccerDocument.team;
                // Only the first standings block is used. An empty teamStandings list makes get(0)
                // throw IndexOutOfBoundsException, which the catch turns into an empty list.
                final ArrayList<TeamRecord> teamRecords = soccerFeed.soccerDocument.competition.teamStandings.get(0).teamRecord;
                for (TeamRecord teamRecord : teamRecords) {
                    teamRecord.setTeamAndType(teams, standingsType, soccerFeed.soccerDocument.qualification);
                }
                // Sorts in place using TeamRecord's compareTo. The list returned is the feed
                // model's own list, not a copy.
                Collections.sort(teamRecords);
                return teamRecords;
            } catch (Exception e) {
                // empty list
                Log.e(TAG, "parseTeamRecords: Json parse error", e);
            }
            // Capacity zero keeps the fallback list small, and it is still mutable for callers.
            return new ArrayList<TeamRecord>(0);
        };
    }

    /**
     * Builds a soccer MatchDay keyed by the localized match-day name. The name must equal the one
     * getMatchDayName gives later matches, or they would not find this day.
     */
    private static MatchDay createMatchDay(Context context, MatchData match) {
        return new MatchDay(match.getMatchDayName(context), "Group " + match.matchInfo.attributes.GroupName, match.matchInfo.attributes.MatchDay);
    }

    /**
     * The rugby counterpart takes its name and round from the fixture. It is protected rather than
     * private, unlike the other helpers.
     */
    protected static MatchDay createMatchDay(Context context, Fixture fixture) {
        return new MatchDay(fixture.getMatchDayName(context), fixture.attributes.round);
    }

    /**
     * Looks up a bucket by exact dateString equality within one MatchDay only. The same date under
     * two different MatchDays yields two separate MatchDate objects.
     */
    private static MatchDate findOrCreateMatchDate(Context context, MatchDay matchDay, String dateString, Date date) {
        for (MatchDate existingDate : matchDay.matchDates) {
            if (existingDate.dateString.equals(dateString)) {
                return existingDate;
            }
        }
        // If we don't have the match date, we create it
        MatchDate matchDate = createMatchDate(context, date);
        matchDay.matchDates.add(matchDate);
        return matchDate;
    }

    /**
     * Delegates to the MatchDate constructor with the epoch milliseconds of the parsed date.
     */
    private static MatchDate createMatchDate(Context context, Date date) {
        return new MatchDate(context, date.getTime());
    }
}
