/*
 * Declares the Opta feed endpoints used by OptaSportsApiManager, each returning the raw response
 * body as a String inside a Single. Fixed query parts sit in the path template, and Retrofit
 * appends the annotated parameters such as season_id or id.
 */
package com.galvimex.beinmaster.api.optasports;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OptaSportsService {

    @GET("/basketball/get_rounds?")
    Single<String> getBasketballResults(@Query("season_id") String season_id);

    @GET("/basketball/get_matches?type=round")
    Single<String> getBasketballRoundsResults(@Query("id") int roundId, @Query("lang") String lang);

    @GET("/basketball/get_tables?type=season&tabletype=total")
    Single<String> getBasketballStandings(@Query("id") String id);

    @GET("/handball/get_matches?&type=season&detailed=yes&statistics=yes")
    Single<String> getHandballResults(@Query("id") String competitionId);

    @GET("/handball/get_tables?type=season&tabletype=total")
    Single<String> getHandballStandings(@Query("id") String competitionId);
}
