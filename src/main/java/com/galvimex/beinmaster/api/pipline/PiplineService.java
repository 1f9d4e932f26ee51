/*
 * Declares the pipeline endpoints that PiplineApiManager calls; each one returns the raw body as a
 * String inside a Single. The two live-score methods share one path template, where type and
 * region fill the path segments and the fixed resolve_ref query is part of both. Only the second
 * one adds a competition_id query.
 */
package com.galvimex.beinmaster.api.pipline;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PiplineService {

    @GET("/bein/1/{type}/{region}?resolve_ref=$.home_team_id,$.away_team_id,$.competition_id")
    Single<String> getAllLiveScoreMatches(@Path("type") String type,
                                          @Path("region") String region);

    @GET("/bein/1/{type}/{region}?resolve_ref=$.home_team_id,$.away_team_id,$.competition_id")
    Single<String> getLiveScoreMatches(@Path("type") String type,
                                       @Path("region") String region,
                                       @Query("competition_id") String competitionId);

    /**
     * PiplineApiManager supplies user and psw from string resources, and feed_type and season_id
     * as given by its callers.
     */
    @GET("/bein/1/competition.php?json")
    Single<String> getStandingsMotorSports(@Query("user") String user,
                                           @Query("psw") String password,
                                           @Query("competition") String competition,
                                           @Query("season_id") String season,
                                           @Query("feed_type") String type);

    /**
     * The match id fills the path segment after by_opta_id, and the reply is expected to carry a
     * timeline object.
     */
    @GET("/bein/1/matches/_/by_opta_id/{match_id}/timeline")
    Single<String> getXtraLiveFootTimeline(@Path("match_id") long matchId);

    @GET("/bein/1/matches/_/by_id")
    Single<String> getHasRights(@Query("match_ids") String matchIds);

}
