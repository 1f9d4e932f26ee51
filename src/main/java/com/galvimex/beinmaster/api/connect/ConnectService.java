/*
 * Declares a GET whose whole URL is passed per call, returning text.
 */
package com.galvimex.beinmaster.api.connect;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ConnectService {

    @GET
    Single<String> getPromotions(@Url String url);
}
