/*
 * Declares the Retrofit endpoints of the sports feed server for rugby, tennis and soccer. Each
 * method returns a Single that emits the raw response body as a String, leaving parsing to the
 * caller. Returning Single<String> needs a String converter and an RxJava 2 call adapter
 * registered on the Retrofit instance. Retrofit appends each @Query argument after the fixed query
 * already written in the path.
 */
package com.galvimex.beinmaster.api.opta;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OptaService {

    //RUGBY
    @GET("/competition.php?&json")
    Single<String> getRugbyStandings(@Query("competition") String competitionId, @Query("season_id") String seasonId, @Query("feed_type") String type);


    /**
     * Same path as the standings call; only the feed_type argument chosen by the caller tells the
     * two apart.
     */
    @GET("/competition.php?&json")
    Single<String> getRugbyResults(@Query("competition") String competitionId, @Query("season_id") String seasonId, @Query("feed_type") String type);


    //TENNIS
    @GET("/competition.php?&json")
    Single<String> getTennisStandings(@Query("season_id") int season_id, @Query("competition") long competition, @Query("feed_type") String feed_type);

    /**
     * feed_type is fixed in the path here, so only season and competition are passed, and Retrofit
     * adds them after the json flag.
     */
    @GET("/competition.php?feed_type=tab2&json")
    Single<String> getResultsTennis(@Query("season_id") String seasonID, @Query("competition") String competitionID);

    @GET("/?feed_type=TAB7&json")
    Single<String> getTennisMatchResult(@Query("game_id") String game_id);

    //SOCCER
    @GET("/competition.php?feed_type=F3&json")
    Single<String> getSoccerStandings(@Query("competition") String competitionId, @Query("season_id") String seasonId);

    @GET("/competition.php?feed_type=F3&json")
    Single<String> getSoccerXtraLiveStandings(@Query("competition") int competitionId, @Query("season_id") int seasonId);

    /**
     * Same F3 feed as getSoccerStandings, but requested without the json flag.
     */
    @GET("/competition.php?feed_type=F3")
    Single<String> getF3Feed(@Query("competition") String competitionId, @Query("season_id") String seasonId);

    @GET("/competition.php?feed_type=F1&json")
    Single<String> getSoccerResults(@Query("competition") String competitionId, @Query("season_id") String seasonId);

    @GET("/competition.php?feed_type=F1")
    Single<String> getF1Seed(@Query("competition") String competitionId, @Query("season_id") String seasonId);

    /**
     * Match-level feeds use the root path and take a game id instead of a competition and season.
     */
    @GET("/?&feed_type=F9&json")
    Single<String> getMatchCenterStats(@Query("game_id") long game_id);

    @GET("/?&feed_type=F2&json")
    Single<String> getMatchCenterHistory(@Query("game_id") long game_id);

    @GET("/?&feed_type=F13&json")
    Single<String> getMatchCenterCommentary(@Query("game_id") long game_id, @Query("language") String language);

    /**
     * This feed is also requested without the json flag, with competition and season passed as
     * strings.
     */
    @GET("/competition.php?feed_type=f26")
    Single<String> getCompetitionF26(@Query("competition") String competition, @Query("season_id") String seasonId);
}
