/*
 * Declares one GET on the base URL, returning the body as text.
 */
package com.galvimex.beinmaster.api.akamai;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface AkamaiService {
    @GET("./")
    Single<String> getAkamaiTime();
}
