/*
 * Requests live-score matches, motor sports results and standings, football timelines and
 * broadcast rights from the pipeline service, then parses each reply with a function from
 * PiplineRxParser. Each public call builds a fresh signed Retrofit service through getApiService,
 * so the client id and secret are read from string resources every time. The base URL depends on
 * the IS_INTEGRATION constant. The returned Singles run their requests on the io scheduler once
 * subscribed.
 */
package com.galvimex.beinmaster.api.pipline;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.opta.motorsports_results.Ranking;
import com.galvimex.beinmaster.bo.opta.motorsports_results.SeasonRace;
import com.galvimex.beinmaster.bo.pipeline.HasRightsMatch;
import com.galvimex.beinmaster.bo.xtralive.TimeLine;
import com.galvimex.signretrofit.MelsazaSignInterceptor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PiplineApiManager {

    private static PiplineService mPiplineService;

    private static final boolean IS_INTEGRATION = false;

    private String season = "";
    private String type = "";

    /**
     * Each constant's value becomes the {type} path segment of the live-score URL; for example,
     * TYPE_LIVE with region r requests /bein/1/live/r.
     */
    public enum MatchesType {
        TYPE_FIXTURES("fixtures"),
        TYPE_LIVE("live"),
        TYPE_RESULTS("results");

        private String mValue;

        MatchesType(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * A new interceptor, OkHttp client and service are created on every call, and the static field
     * only keeps the most recent one. MelsazaSignInterceptor is configured with the client id and
     * secret key from resources.
     */
    private PiplineService getApiService() {
        final MelsazaSignInterceptor interceptor = new MelsazaSignInterceptor.Builder(MelsazaApplication.getInstance())
                .setClientId(getClientId())
                .setSecretKey(getSecretKey())
                .build();

        // Connection attempts give up after 14 seconds and reads after 37 seconds, and the Single
        // then fails with OkHttp's timeout error.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(14, TimeUnit.SECONDS)
                .readTimeout(37, TimeUnit.SECONDS);

        mPiplineService = new Retrofit.Builder()
                .baseUrl(IS_INTEGRATION ? MelsazaApplication.getInstance().getString(R.string.pipeline_integration_base_url) : MelsazaApplication.getInstance().getString(R.string.pipeline_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(builder.build())
                .build()
                .create(PiplineService.class);

        return mPiplineService;
    }

    private String getClientId() {
        return MelsazaApplication.getInstance().getString(R.string.nsapi_client_id);
    }

    private String getSecretKey() {
        return MelsazaApplication.getInstance().getString(R.string.nsapi_secret);
    }

    /**
     * These values are sent as the user and psw query parameters, and only by the motor sports
     * standings endpoint.
     */
    private String getStandingsUser() {
        return MelsazaApplication.getInstance().getString(R.string.pipeline_standings_user);
    }

    private String getStandingsPassword() {
        return MelsazaApplication.getInstance().getString(R.string.pipeline_standings_password);
    }

    public Single<ArrayList<Match>> getLiveScoreMatches(MatchesType type, String region, String competitionId) {
        return getLiveScoreMatches(type, region, competitionId, false);
    }

    /**
     * A null competitionId selects the endpoint without a competition filter; any other value,
     * including an empty string, is sent as the competition_id query. When test is true, the reply
     * is ignored in favour of the bundled asset parser.
     */
    public Single<ArrayList<Match>> getLiveScoreMatches(MatchesType type, String region, String competitionId, final boolean test) {
        if (competitionId != null) {
            return getApiService()
                    .getLiveScoreMatches(type.getValue(), region, competitionId)
                    .map(test ? PiplineRxParser.parseLiveScoreMatchesTest()
                            : PiplineRxParser.parseLiveScoreMatches(MelsazaApplication.getInstance()));
        } else {
            return getApiService()
                    .getAllLiveScoreMatches(type.getValue(), region)
                    .map(test ? PiplineRxParser.parseLiveScoreMatchesTest()
                            : PiplineRxParser.parseLiveScoreMatches(MelsazaApplication.getInstance()));
        }
    }

    /**
     * Results and standings call the same endpoint with the same arguments and differ only in the
     * parser. This one keeps races from block.schedule, while the standings call reads
     * block.standings. The season and type arguments are also stored in fields.
     */
    public Single<ArrayList<SeasonRace>> getMotorSportsResults(String competitionId, String season, String type) {
        this.season = season;
        this.type = type;
        return getApiService()
                .getStandingsMotorSports(getStandingsUser(), getStandingsPassword(), competitionId, season, type)
                .map(PiplineRxParser.PARSE_MOTOR_SPORTS_RESULTS);
    }

    public Single<ArrayList<Ranking>> getMotorSportsStandings(String competitionId, String season, String type) {
        this.season = season;
        this.type = type;
        return getApiService()
                .getStandingsMotorSports(getStandingsUser(), getStandingsPassword(), competitionId, season, type)
                .map(PiplineRxParser.PARSE_MOTOR_SPORTS_STANDINGS);
    }

    /**
     * matchId is placed in the path, and the parser throws when the reply has no timeline, so the
     * Single errors instead of emitting.
     */
    public Single<TimeLine> getXtraLiveFootTimeline(long matchId) {
        return getApiService()
                .getXtraLiveFootTimeline(matchId)
                .map(PiplineRxParser.PARSE_XTRA_LIVE_FOOT_TIMELINE);
    }

    /**
     * matchIds is sent as one string in the match_ids query, so combining several ids into that
     * string is left to the caller.
     */
    public Single<ArrayList<HasRightsMatch>> getXtraLiveHasRights(String matchIds) {
        return getApiService()
                .getHasRights(matchIds)
                .map(PiplineRxParser.parseXtraLiveHasRights(MelsazaApplication.getInstance()));
    }
}
