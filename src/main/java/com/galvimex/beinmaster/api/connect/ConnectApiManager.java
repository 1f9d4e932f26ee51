/*
 * Fetches the home promotions page as text and turns it into a list of Promotion objects. The
 * Retrofit service is built once and kept in a static field, and its client uses the app-wide
 * cache. Each call supplies the full page URL from the app's init data, and ConnectRxParser parses
 * the result inside the Single.
 */
package com.galvimex.beinmaster.api.connect;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.home.Promotion;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ConnectApiManager {

    private static ConnectService mConnectService;

    private ConnectService getConnectService() {
        if (mConnectService == null) {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(BeinApi.getClientCache());

            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://cdn.media-portal.example/public/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(builder.build())
                    .build();

            mConnectService = retrofit.create(ConnectService.class);
        }
        return mConnectService;
    }

    /**
     * The URL is read from init on every call, so the service never has to be rebuilt when that
     * value changes.
     */
    public Single<ArrayList<Promotion>> getPromotions() {
        return getConnectService().getPromotions(MelsazaApplication.getInstance().getInit().getHomeConnectUrl(MelsazaApplication.getInstance()))
                .map(ConnectRxParser.PARSE_CONNECT_PROMOTIONS(MelsazaApplication.getInstance()));
    }
}
