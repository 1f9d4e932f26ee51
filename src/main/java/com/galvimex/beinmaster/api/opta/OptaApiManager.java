/*
 * Turns Opta sports-data endpoints into RxJava Single calls that each emit a parsed domain object.
 * Each public method fetches the raw response through the lazily built service and maps it with a
 * parser taken from OptaRxParser. Some parsers are shared constants and others are built per call,
 * several from the application instance. The service sits in a static field, so every
 * OptaApiManager instance shares one service and its HTTP client.
 */
package com.galvimex.beinmaster.api.opta;

import com.galvimex.beinmaster.R;

import androidx.annotation.NonNull;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.bo.opta.f1.MatchDay;
import com.galvimex.beinmaster.bo.opta.f13.Commentary;
import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f3.SoccerFeedResult;
import com.galvimex.beinmaster.bo.opta.f3.TeamRecord;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.bo.opta.ru2.Table;
import com.galvimex.beinmaster.bo.opta.tab15.Ranking;
import com.galvimex.beinmaster.bo.opta.tennis_results.TennisCompetition;
import com.galvimex.models.opta.f1.F1SoccerFeed;
import com.galvimex.models.opta.f26.F26Feed;
import com.galvimex.models.opta.f3.F3SoccerFeed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OptaApiManager {
    private static final boolean IS_LIVE_TESTING = false;

    /**
     * Static, so it is built once and then reused by every instance; it stays null until the first
     * call to getApiService.
     */
    private static OptaService mOptaService;

    /**
     * Builds the service only on the first call and returns the same object afterwards; the
     * application instance must already exist because both its init value and its base URL string
     * are read here.
     */
    private OptaService getApiService() {
        if (mOptaService == null) {
            // Requests go through the cache from BeinApi, a 14 second connect timeout, a 37 second
            // read timeout and an OptaInterceptor made from the application's init value.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(BeinApi.getClientCache())
                    .connectTimeout(14, TimeUnit.SECONDS)
                    .readTimeout(37, TimeUnit.SECONDS)
                    .addInterceptor(new OptaInterceptor(MelsazaApplication.getInstance().getInit()));

            // Scalars only yields the raw body as a String; each method parses it afterwards in
            // map() with an OptaRxParser function. Every call subscribes on the scheduler returned
            // by Schedulers.io().
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(MelsazaApplication.getInstance().getString(R.string.opta_base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(builder.build());

            // Retrofit generates the OptaService implementation at this point; the base URL is
            // fixed from then on for the life of the process.
            mOptaService = retrofitBuilder.build().create(OptaService.class);
        }
        return mOptaService;
    }

    public Single<F26Feed> getCompetitionF26(String competitionId, String language) {
        // parseCompetitionF26() is called on each request, so a new parser function is obtained
        // every time instead of a shared constant.
        return getApiService().getCompetitionF26(competitionId, language).map(OptaRxParser.parseCompetitionF26());
    }

    @NonNull
    public Single<F1SoccerFeed> getF1Feed(String id, String language) {
        return getApiService().getF1Seed(id, language).map(OptaRxParser.PARSE_F1_FEED);
    }

    @NonNull
    public Single<ArrayList<MatchDay>> getF1FootballResults(String competitionId, String seasonsId) {
        // The parser factory receives the application instance, unlike the constant parsers such
        // as PARSE_F1_FEED.
        return getApiService().getSoccerResults(competitionId, seasonsId).map(OptaRxParser.parseSoccerResults(MelsazaApplication.getInstance()));
    }

    @NonNull
    public Single<F3SoccerFeed> getF3Feed(String competitionId, String seasonId) {
        return getApiService().getF3Feed(competitionId, seasonId).map(OptaRxParser.PARSE_F3_FEED);
    }

    public Single<Commentary> getMatchCenterCommentary(long matchId, String language) {
        return getApiService().getMatchCenterCommentary(matchId, language).map(OptaRxParser.PARSE_COMMENTARY);
    }

    public Single<MatchPreviews> getMatchCenterHistory(long matchId) {
        // Unlike commentary, this request takes only the match id and no language.
        return getApiService().getMatchCenterHistory(matchId).map(OptaRxParser.PARSE_HISTORY);
    }

    public Single<SoccerFeed> getMatchCenterStats(long matchId) {
        return getApiService().getMatchCenterStats(matchId).map(OptaRxParser.parseStats(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<MatchDay>> getRugbyResults(String competitionId, String seasonId, String stageId) {
        return getApiService().getRugbyResults(competitionId, seasonId, stageId).map(OptaRxParser.parseRugbyResults(MelsazaApplication.getInstance()));
    }

    public Single<Table> getRugbyStandings(String competitionId, String seasonId, String stageId) {
        return getApiService().getRugbyStandings(competitionId, seasonId, stageId).map(OptaRxParser.PARSE_RUGBY_STANDINGS);
    }

    public Single<SoccerFeedResult> getSoccerFeedResults(String competitionId, String seasonId) {
        // The same standings endpoint also backs getTeamRecords; here the whole body is parsed
        // into a SoccerFeedResult.
        return getApiService().getSoccerStandings(competitionId, seasonId).map(OptaRxParser.parseSoccerStandings(MelsazaApplication.getInstance()));
    }

    public Single<SoccerFeedResult> getSoccerXtraLiveStandings(int competitionId, int seasonId) {
        // Uses a separate endpoint with int ids but the same standings parser as
        // getSoccerFeedResults, so both emit the same result type.
        return getApiService().getSoccerXtraLiveStandings(competitionId, seasonId).map(OptaRxParser.parseSoccerStandings(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<TeamRecord>> getTeamRecords(String competitionId, String seasonId, RequestManagerHelper.STANDINGS_TYPES standingsType) {
        // Sends the same request as getSoccerFeedResults, but the parser also receives
        // standingsType and emits a list of TeamRecord.
        return getApiService().getSoccerStandings(competitionId, seasonId).map(OptaRxParser.parseTeamRecords(MelsazaApplication.getInstance(), standingsType));
    }

    public Single<JSONObject> getTennisMatchResult(String matchId) {
        // Emits a JSONObject from the parser rather than a typed model, so callers read the fields
        // themselves.
        return getApiService().getTennisMatchResult(matchId).map(OptaRxParser.PARSE_TENNIS_MATCH);
    }

    public Single<TennisCompetition> getTennisResults(String competitionId, String seasonId) {
        return getApiService().getResultsTennis(competitionId, seasonId).map(OptaRxParser.PARSE_TENNIS_RESULTS);
    }

    public Single<ArrayList<Ranking>> getTennisStandings(int compId, boolean singles, String seasonId) {
        // The flag is sent as a numeric match type: singles true gives 1, false gives 2.
        long matchType = singles ? 1L : 2L;
        return getApiService().getTennisStandings(compId, matchType, seasonId).map(OptaRxParser.PARSE_TENNIS_STANDINGS);
    }
}
