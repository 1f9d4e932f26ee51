/*
 * Retrofit declarations for the init endpoints. Every Single returns the raw body for
 * InitRxParser, and the tracking call only reports success or failure.
 */
package com.galvimex.beinmaster.api.init;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface InitService {

    @GET("")
    Single<String> getPartners(@Url String partnersUrl);

    @GET
    Single<String> getInitConfig(@Url String initUrl);

    /**
     * The path is resolved against the configured base URL.
     */
    @GET("/region")
    Single<String> getRegion();

    @GET
    Completable trackPromotionClick(@Url String url);
}
