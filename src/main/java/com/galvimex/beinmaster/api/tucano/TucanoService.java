/*
 * Declares the Retrofit endpoints for Tucano EPG queries and the proxy calls for channels, offers
 * and home content. All of them return the raw response body as a String for TucanoRxParser.
 */
package com.galvimex.beinmaster.api.tucano;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TucanoService {
    /**
     * Uses the same endpoint as the other two GET methods; this variant also sends midnight as
     * epoch seconds and an hour range.
     */
    @GET("/cms/epg/filtered")
    Single<String> getChannelEvents(
            @Query("filter") String filter,
            @Query("midnight") long midnight,
            @Query("startHour") int startHour,
            @Query("endHour") int endHour,
            @Query("languageId") String languageId,
            @HeaderMap Map<String, String> headers
    );

    @GET("/cms/epg/filtered")
    Single<String> getChannelEventsFiltered(
            @Query("filter") String filter,
            @Query("languageId") String languageId,
            @HeaderMap Map<String, String> headers
    );

    /**
     * count goes out as a query parameter; callers pass the number of events they want.
     */
    @GET("/cms/epg/filtered")
    Single<String> getChannelEventsFilteredWithCount(
            @Query("filter") String filter,
            @Query("languageId") String languageId,
            @Query("count") int count,
            @HeaderMap Map<String, String> headers
    );

    @POST("/proxy/listChannels")
    Single<String> getChannels(@HeaderMap Map<String, String> headers);

    @POST("/proxy/availableOffers")
    Single<String> getAvailableOffers(
            @HeaderMap Map<String, String> headers,
            @Query("languageId") String languageId
    );

    /**
     * contentType goes out as the type query parameter; TucanoApiManager sends 1.
     */
    @POST("/proxy/homeContent")
    Single<String> getHomeContent(
            @HeaderMap Map<String, String> headers,
            @Query("languageId") String languageId,
            @Query("type") int contentType
    );
}
