/*
 * Builds, once per process, a Retrofit service for the server-time endpoint and exposes its one
 * call. The OkHttp client shares the app-wide response cache. An interceptor adds a no-cache
 * directive to every request. The scalars converter hands the response body over as a plain
 * String, and the call adapter subscribes calls on the io scheduler.
 */
package com.galvimex.beinmaster.api.akamai;

import com.galvimex.beinmaster.R;

import com.galvimex.beinmaster.MelsazaApplication;

import com.galvimex.beinmaster.api.BeinApi;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AkamaiApiManager {

    private static final String CACHE_CONTROL = "Cache-Control";
    private static final String NO_CACHE = "no-cache";


    /**
     * Static, so every instance shares one service, created by the first call of getAkamaiService.
     */
    private static AkamaiService mAkamaiService;

    private AkamaiService getAkamaiService() {
        if (mAkamaiService == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(BeinApi.getClientCache());
            // the server time must never come from a cached response
            builder.cache(BeinApi.getClientCache())
                    .addInterceptor(chain -> {
                        final Request originalRequest = chain.request();
                        Request.Builder requestBuilder = originalRequest.newBuilder();
                        // addHeader appends rather than replaces, so a Cache-Control header
                        // already on the request stays alongside this one.
                        requestBuilder.addHeader(CACHE_CONTROL, NO_CACHE);
                        final Request request = requestBuilder.build();
                        return chain.proceed(request);
                    });
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MelsazaApplication.getInstance().getString(R.string.akamai_base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(builder.build())
                    .build();

            mAkamaiService = retrofit.create(AkamaiService.class);
        }
        return mAkamaiService;
    }

    /**
     * Emits the raw response body as text; turning it into a number is left to the caller.
     */
    public Single<String> getAkamaiTime() {
        return getAkamaiService().getAkamaiTime();
    }
}
