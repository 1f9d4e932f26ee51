package com.galvimex.beinmaster.api.init;

import io.reactivex.Completable;
import io.reactivex.u;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface InitService {

    @GET("")
    u<String> getPartners(@Url String partnersUrl);

    @GET
    u<String> getInitConfig(@Url String initUrl);

    /**
     * The leading "/" resolves the path from the root of the base URL.
     */
    @GET("/region")
    u<String> getRegion();

    @GET
    Completable trackPromotionClick(@Url String url);
}
