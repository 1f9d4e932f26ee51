/*
 * Retrofit declarations for proxied SSO calls: both methods POST to /proxy/{service_name} with the
 * given headers and return the raw response body as a String; the second also form-encodes the
 * fields as the body.
 */
package com.galvimex.beinmaster.api.sso;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SSOService {

    @POST("/proxy/{service_name}")
    Single<String> getSSORequest(@Path("service_name") String serviceName,
                                   @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("/proxy/{service_name}")
    Single<String> getSSOParamRequest(@Path("service_name") String serviceName, @FieldMap Map<String, String> fields,
                                        @HeaderMap Map<String, String> headers);
}
