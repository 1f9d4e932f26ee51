/*
 * Turns pipeline JSON bodies into model lists or a timeline, using RxJava Function objects that
 * PiplineApiManager plugs into Single.map. The list parsers catch any exception, log it and return
 * an empty list, so subscribers see a bad body the same way as an empty reply; only the timeline
 * parser throws. The key constants name the JSON fields these functions read. The parsers that
 * take a context are factory methods that capture it for the Match and HasRightsMatch
 * constructors.
 */
package com.galvimex.beinmaster.api.pipline;

import android.content.Context;
import android.util.Log;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.opta.motorsports_results.Ranking;
import com.galvimex.beinmaster.bo.opta.motorsports_results.SeasonRace;
import com.galvimex.beinmaster.bo.pipeline.HasRightsMatch;
import com.galvimex.beinmaster.bo.xtralive.TimeLine;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.functions.Function;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiplineRxParser {

    private static final String TAG = PiplineRxParser.class.getSimpleName();

    /**
     * MATCHES is read both by the live-score parsers, as an array of arrays, and by the has-rights
     * parser, as a flat array.
     */
    public static final String MATCHES = "matches";
    public static final String STANDINGS = "standings";
    public static final String BLOCK = "block";
    public static final String SCHEDULE = "schedule";
    public static final String TIMELINE = "timeline";

    /**
     * Expects matches to be an array of arrays and flattens it in order; for example, [[a,b],[c]]
     * gives the three matches a, b, c. Outer entries that are not arrays are skipped.
     */
    public static final Function<String, ArrayList<Match>> parseLiveScoreMatches(final Context context) {

        return new Function<String, ArrayList<Match>>() {
            @Override
            public ArrayList<Match> apply(String json) {
                final ArrayList<Match> liveMatches = new ArrayList<>();
                try {
                    final JSONObject root = new JSONObject(json);
                    final JSONArray matchesJson = root.optJSONArray(MATCHES);
                    if (matchesJson != null) {
                        JSONArray jsonArray;
                        for (int i = 0; i < matchesJson.length(); i++) {
                            jsonArray = matchesJson.optJSONArray(i);
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    // The region comes from PreferenceHelper at parse time, not
                                    // from the region used in the request. An element that is not
                                    // a JSON object reaches the Match constructor as null.
                                    liveMatches.add(new Match(jsonArray.optJSONObject(j), PreferenceHelper.getRegion(), context));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one thrown by a Match constructor, discards the
                    // matches already parsed and returns an empty list.
                    Log.e(TAG, "parseLiveScoreMatches Json parse error", e);
                    return new ArrayList<>(0);
                }
                return liveMatches;
            }
        };
    }

    /**
     * Uses the same flattening as parseLiveScoreMatches, but takes no context and uses the
     * application instance instead.
     */
    public static final Function<String, ArrayList<Match>> parseLiveScoreMatchesTest() {

        return new Function<String, ArrayList<Match>>() {
            @Override
            public ArrayList<Match> apply(String json) {
                final ArrayList<Match> liveMatches = new ArrayList<>();
                try {
                    // Ignores the response and parses the bundled asset instead
                    InputStream is = MelsazaApplication.getInstance().getAssets().open("liveScoreMatches.json");
                    // available() is taken as the asset size, and one read fills the buffer before
                    // the text is decoded as UTF-8.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    json = new String(buffer, "UTF-8");

                    final JSONObject root = new JSONObject(json);
                    final JSONArray matchesJson = root.optJSONArray(MATCHES);
                    if (matchesJson != null) {
                        JSONArray jsonArray;
                        for (int i = 0; i < matchesJson.length(); i++) {
                            jsonArray = matchesJson.optJSONArray(i);
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    liveMatches.add(new Match(jsonArray.optJSONObject(j), PreferenceHelper.getRegion(), MelsazaApplication.getInstance()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseLiveScoreMatches Json parse error", e);
                    return new ArrayList<>(0);
                }
                return liveMatches;
            }
        };
    }

    /**
     * Reads block.standings into Ranking objects in array order; a missing block or standings
     * array gives an empty list without an error.
     */
    public static final Function<String, ArrayList<Ranking>> PARSE_MOTOR_SPORTS_STANDINGS = new Function<String, ArrayList<Ranking>>() {
        @Override
        public ArrayList<Ranking> apply(String json) {
            final ArrayList<Ranking> rankingArrayList = new ArrayList<>();
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final JSONObject block = jsonObject.optJSONObject(BLOCK);
                if (block != null) {
                    final JSONArray standings = block.optJSONArray(STANDINGS);
                    if (standings != null) {
                        for (int i = 0; i < standings.length(); i++) {
                            rankingArrayList.add(new Ranking(standings.optJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "PARSE_MOTOR_SPORTS_STANDINGS Json parse error", e);
                return new ArrayList<>(0);
            }
            return rankingArrayList;
        }
    };

    /**
     * Throws an IllegalStateException when "timeline" is absent or the body fails to parse, so the
     * Single errors with the underlying cause rather than a null result.
     */
    public static final Function<String, TimeLine> PARSE_XTRA_LIVE_FOOT_TIMELINE = new Function<String, TimeLine>() {
        @Override
        public TimeLine apply(String json) {
            // Stays null when the timeline key is missing or is not an object, which the check
            // below turns into an error.
            TimeLine timeLine = null;
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final JSONObject timeLineJson = jsonObject.optJSONObject(TIMELINE);
                if (timeLineJson != null) {
                    timeLine = new TimeLine(timeLineJson);
                }
            } catch (Exception e) {
                Log.e(TAG, "PARSE_XTRA_LIVE_FOOT_TIMELINE Json parse error", e);
                throw new IllegalStateException("Timeline body could not be parsed", e);
            }
            if (timeLine == null) {
                throw new IllegalStateException("Response has no timeline object");
            }
            return timeLine;
        }
    };

    /**
     * Builds a SeasonRace for each schedule entry and keeps only those whose isRace() is true, so
     * the list can be shorter than the schedule; for example, five entries including two non-races
     * give three.
     */
    public static final Function<String, ArrayList<SeasonRace>> PARSE_MOTOR_SPORTS_RESULTS = new Function<String, ArrayList<SeasonRace>>() {
        @Override
        public ArrayList<SeasonRace> apply(String json) {
            final ArrayList<SeasonRace> seasonRaces = new ArrayList<>();
            try {
                final JSONObject jsonObject = new JSONObject(json);
                // A missing block makes optJSONObject return null, so the chained call throws and
                // the catch returns an empty list.
                final JSONArray schedule = jsonObject.optJSONObject(BLOCK).optJSONArray(SCHEDULE);
                if (schedule != null) {
                    for (int i = 0; i < schedule.length(); i++) {
                        final SeasonRace race = new SeasonRace(schedule.optJSONObject(i));
                        if (race.isRace()) {
                            seasonRaces.add(race);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "PARSE_MOTOR_SPORTS_RESULTS Json parse error", e);
                return new ArrayList<>(0);
            }
            return seasonRaces;
        }
    };

    /**
     * Here matches is a flat array, and each element becomes one HasRightsMatch built with the
     * captured context.
     */
    public static final Function<String, ArrayList<HasRightsMatch>> parseXtraLiveHasRights(final Context context) {

        return new Function<String, ArrayList<HasRightsMatch>>() {
            @Override
            public ArrayList<HasRightsMatch> apply(String json) {
                final ArrayList<HasRightsMatch> hasRightsMatches = new ArrayList<>();
                try {
                    final JSONObject root = new JSONObject(json);
                    final JSONArray matchesJson = root.optJSONArray(MATCHES);
                    if (matchesJson != null) {
                        for (int i = 0; i < matchesJson.length(); i++) {
                            hasRightsMatches.add(new HasRightsMatch(matchesJson.optJSONObject(i), context));
                        }
                    }
                } catch (Exception e) {
                    // A failure on any element drops the whole list, including entries already
                    // parsed.
                    Log.e(TAG, "parseXtraLiveHasRights Json parse error", e);
                    return new ArrayList<>(0);
                }
                return hasRightsMatches;
            }
        };
    }
}
