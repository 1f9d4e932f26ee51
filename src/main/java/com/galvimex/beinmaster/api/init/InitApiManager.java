/*
 * Starts the app's init requests (configuration, partners, region) and a promotion-click tracking
 * request. It does this through one Retrofit service built on first use and shared by all
 * instances. Each response is a raw String that an InitRxParser function turns into a result;
 * parsing the config also stores settings on the application. Requests run on the io scheduler
 * through the call adapter.
 */
package com.galvimex.beinmaster.api.init;

import com.galvimex.beinmaster.R;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.partners.Partner;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class InitApiManager {


    /**
     * Static, so every InitApiManager shares the same service and HTTP client once it is built.
     */
    private static InitService mInitService;

    /**
     * Built on the first call. It uses the shared response cache from BeinApi, a 14 s connect
     * timeout and a 37 s read timeout. The scalars converter returns bodies as plain Strings.
     */
    private InitService getApiService() {
        if (mInitService == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                    .cache(BeinApi.getClientCache())
                    .connectTimeout(14L, TimeUnit.SECONDS)
                    .readTimeout(37L, TimeUnit.SECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(MelsazaApplication.getInstance().getString(R.string.region_base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(httpClientBuilder.build())
                    .build();

            mInitService = retrofit.create(InitService.class);
        }
        return mInitService;
    }

    public Single<JSONObject> getInitConfig(String initUrl) {
        // Parsing also stores force-update settings, settings, smile categories and ad tags as a
        // side effect. Invalid JSON ends the Single with an error.
        return getApiService().getInitConfig(initUrl)
                .map(InitRxParser.parseInitConfig(MelsazaApplication.getInstance()));
    }

    public Single<List<Partner>> getPartners(String partnersUrl) {
        return getApiService().getPartners(partnersUrl).map(InitRxParser.PARSE_PARTNERS);
    }

    public Single<String> getRegion() {
        return getApiService().getRegion().map(InitRxParser.PARSE_REGION);
    }

    public Completable trackPromotionClick() {
        // defer builds the URL at each subscription, so "ord" gets a fresh timestamp and the
        // advertising ID is read only when the request runs. subscribeOn(io) keeps that blocking
        // ID lookup off the main thread, where the Play services client refuses to run.
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                // Locale.ENGLISH keeps the digits ASCII. When getUserId returns null, %s writes
                // the text "null" into dc_rdid.
                String url = String.format(Locale.ENGLISH,
                        MelsazaApplication.getInstance().getString(R.string.promotion_click_url)
                                + "YOUR_AD_PLACEMENT_ID;"
                                + "sz=1x1;ord=%s;dc_lat=1;dc_rdid=%s;tag_for_child_directed_treatment=1?",
                        System.currentTimeMillis(),
                        getUserId());
                return getApiService().trackPromotionClick(url);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Any failure from Play services, for example when it is unavailable, is swallowed and gives
     * null.
     */
    private String getUserId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(MelsazaApplication.getInstance()).getId();
        } catch (Exception ignored) {
            return null;
        }
    }
}
