/*
 * Fetches basketball and handball data from the Opta sports feed and turns it into app model
 * objects. Every public method gets one shared Retrofit service from getApiService and calls one
 * endpoint that returns the raw body as a String. It then maps that body through a parser function
 * from OptaRxParserBasketball or OptaRxParserHandball. The HTTP work runs on the RxJava io
 * scheduler, and nothing is requested until the returned Single is subscribed.
 */
package com.galvimex.beinmaster.api.optasports;

import com.galvimex.beinmaster.R;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.opta.OptaRxParserBasketball;
import com.galvimex.beinmaster.api.opta.OptaRxParserHandball;
import com.galvimex.beinmaster.bo.opta.basket_matches.BasketRound;
import com.galvimex.beinmaster.bo.opta.basket_rounds.BasketballRounds;
import com.galvimex.beinmaster.bo.opta.basket_table.BasketTabeGroup;
import com.galvimex.beinmaster.bo.opta.handball_results.DisplayGroup;
import com.galvimex.beinmaster.bo.opta.handball_table.Group;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OptaSportsApiManager {

    /**
     * Static, so the service built by the first instance to call getApiService is reused by every
     * instance after that.
     */
    private static OptaSportsService mOptaSportsService;


    private OptaSportsService getApiService() {
        if (mOptaSportsService == null) {
            // The client uses the cache shared through BeinApi and passes each request through
            // OptaSportsInterceptor.
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(BeinApi.getClientCache())
                    .addInterceptor(new OptaSportsInterceptor());

            // Scalars conversion hands each body over as a plain String, which the parsers below
            // turn into objects; requests are subscribed on the io scheduler, so the map steps run
            // on that thread too.
            mOptaSportsService = new Retrofit.Builder()
                    .baseUrl(MelsazaApplication.getInstance().getString(R.string.optasports_base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(builder.build()).build().create(OptaSportsService.class);
        }
        return mOptaSportsService;
    }

    /**
     * Unlike the other methods, the parser here takes both the application context and the leagues
     * value.
     */
    public Single<List<BasketballRounds>> getBasketballResults(String competition_id, final AppSettings.LEAGUES leagues) {
        return getApiService()
                .getBasketballResults(competition_id)
                .map(OptaRxParserBasketball.PARSE_BASKETBALL_RESULTS(MelsazaApplication.getInstance(), leagues));
    }

    /**
     * roundId and language go into the query as given, and the parser receives the application
     * context.
     */
    public Single<ArrayList<BasketRound>> getBasketballRoundResults(int roundId, String language) {
        return getApiService()
                .getBasketballRoundsResults(roundId, language)
                .map(OptaRxParserBasketball.PARSE_BASKETBALL_ROUND_RESULTS(MelsazaApplication.getInstance()));
    }

    public Single<ArrayList<BasketTabeGroup>> getBasketballStandings(String competition_id) {
        return getApiService()
                .getBasketballStandings(competition_id)
                .map(OptaRxParserBasketball.PARSE_BASKETBALL_STANDINGS);
    }

    public Single<ArrayList<DisplayGroup>> getHandballResults(String competitionId) {
        return getApiService()
                .getHandballResults(competitionId)
                .map(OptaRxParserHandball.PARSE_HANDBALL_RESULTS);
    }

    public Single<ArrayList<Group>> getHandballStandings(String competitionId) {
        return getApiService()
                .getHandballStandings(competitionId)
                .map(OptaRxParserHandball.PARSE_HANDBALL_STANDINGS);
    }
}
