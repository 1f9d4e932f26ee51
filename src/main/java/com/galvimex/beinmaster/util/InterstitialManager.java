/*
 * Preloads full-screen interstitial ads for a fixed list of ad unit tags and shows a loaded one on
 * request. The constructor builds the tag list once from DfpHelper, so DFP settings should be
 * initialized before the first getInstance call. loadAds creates one InterstitialAd per tag and
 * waits until every request has either loaded or failed. It then replaces the cached list on the
 * main thread and notifies the listener. isTagLoaded and showPreloadAdByTag only search that
 * cache, so they match nothing until a loadAds round has completed.
 */
package com.galvimex.beinmaster.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class InterstitialManager {

    public static final String TAG = "Ads." + InterstitialManager.class.getSimpleName();

    public static final boolean TESTING = false;
    public static final String TESTING_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Created lazily on the first getInstance call, and reused by every later call.
     */
    private static InterstitialManager sInstance;
    /**
     * Read once from the is_ad_enable boolean resource. When it is false, loadAds completes at
     * once and showPreloadAdByTag does nothing.
     */
    private boolean isAdEnabled;
    /**
     * Holds the ads from the latest completed load round, failed ones included. Only entries whose
     * isLoaded is true are ever matched.
     */
    private List<InterstitialAd> mAds;
    private List<String> mAdTags;
    private LoadAdsListener mAdsListener;
    /**
     * Subscription of the current load round. It is released before a new round starts and in
     * releaseDisposable.
     */
    private Disposable mDisposable;

    public static InterstitialManager getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialManager();
        }
        return sInstance;
    }

    public InterstitialManager() {
        isAdEnabled = MelsazaApplication.getInstance().getResources().getBoolean(R.bool.is_ad_enable);
        this.mAds = new ArrayList<>();
        mAdTags = new ArrayList<>();
        // Content builds use the splash tags for the highlights and videos channels, with the
        // league taken from ribbon id -1. Other builds use the two connect splash tags.
        if (AppHelper.isContentBuild()) {
            mAdTags.add(DfpHelper.getSplashBanner(AppSettings.getLeagueFromRibbonId(-1), "highlights"));
            mAdTags.add(DfpHelper.getSplashBanner(AppSettings.getLeagueFromRibbonId(-1), "videos"));
        } else {
            mAdTags.add(DfpHelper.getConnectBanner("dfp_connect_home_splash"));
            mAdTags.add(DfpHelper.getConnectBanner("dfp_connect_live_splash"));
        }

        // The USA promotion adds one fixed tag, and every build then appends the tvschedule splash
        // tag, so the list holds three or four tags.
        if (AppHelper.isUSAPromotion()) {
            mAdTags.add("/NETWORK_CODE/CONNECT_APP/USA/Connect_Logo");
        }
        mAdTags.add(DfpHelper.getSplashBanner(null, "tvschedule"));
    }

    public boolean isTagLoaded(String tag) {
        for (InterstitialAd interstitialAd : mAds) {
            // Matches only an ad whose unit id equals the tag exactly and that has finished
            // loading.
            if (TextUtils.equals(interstitialAd.getAdUnitId(), tag) && interstitialAd.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    // Loads one interstitial per tag and collects all of them, loaded or failed, into a single list
    public void loadAds(LoadAdsListener listener) {
        this.mAdsListener = listener;
        if (!isAdEnabled) {
            if (mAdsListener != null) {
                mAdsListener.complete();
            }
            return;
        }
        // One request object is shared by every ad loaded in this round.
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Seed Single that emits an empty list. Each tag's Single is zipped onto it, so all
        // results accumulate into that one list.
        Single<List<InterstitialAd>> adPrepare = Single.create(new SingleOnSubscribe<List<InterstitialAd>>() {
            @Override
            public void subscribe(SingleEmitter<List<InterstitialAd>> emitter) throws Exception {
                emitter.onSuccess(new ArrayList<>());
            }
        });
        for (String tag : mAdTags) {
            // zipWith waits for both sides, so the final Single emits only after every tag's ad
            // has reported either loaded or failed.
            adPrepare = adPrepare.zipWith(Single.create(new SingleOnSubscribe<InterstitialAd>() {
                @Override
                public void subscribe(final SingleEmitter<InterstitialAd> emitter) throws Exception {
                    final InterstitialAd interstitialAd = new InterstitialAd(MelsazaApplication.getInstance());
                    interstitialAd.setAdUnitId(tag);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.i(TAG, "onAdFailedToLoad: " + errorCode + " tag " + tag);
                            // A failed load still emits its ad, so one failure does not stall the
                            // zip. The ad's isLoaded stays false, so it is never shown.
                            emitter.onSuccess(interstitialAd);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            emitter.onSuccess(interstitialAd);
                            Log.i(TAG, "onAdSuccessToLoad: tag " + tag);
                        }
                    });
                    interstitialAd.loadAd(adRequest);
                }
            }), new BiFunction<List<InterstitialAd>, InterstitialAd, List<InterstitialAd>>() {
                @Override
                public List<InterstitialAd> apply(List<InterstitialAd> interstitialAds, InterstitialAd interstitialAd) throws Exception {
                    // Adds to the list the seed created. The zips nest left to right, so the list
                    // order follows mAdTags.
                    interstitialAds.add(interstitialAd);
                    return interstitialAds;
                }
            });
        }
        // Drops the subscription of any earlier round so that its result cannot overwrite this
        // one.
        AppHelper.releaseDisposable(mDisposable);
        Single<List<InterstitialAd>> observable = adPrepare
                .observeOn(AndroidSchedulers.mainThread());
        DisposableSingleObserver<List<InterstitialAd>> observer = new DisposableSingleObserver<List<InterstitialAd>>() {
            @Override
            public void onError(Throwable e) {
                // An error still calls complete and leaves mAds as it was.
                if (mAdsListener != null) {
                    mAdsListener.complete();
                }
            }

            @Override
            public void onSuccess(List<InterstitialAd> interstitialAds) {
                // Replaces the whole cache with this round's ads.
                mAds.clear();
                mAds.addAll(interstitialAds);
                if (mAdsListener != null) {
                    mAdsListener.complete();
                }
            }
        };
        observable.subscribe(observer);
        // Kept so the round can be cancelled. After disposal, neither onSuccess nor onError runs,
        // so the listener is not called.
        mDisposable = (Disposable) observer;
    }

    public void releaseDisposable() {
        // Clears the listener before disposing, so a pending round cannot call it back.
        mAdsListener = null;
        AppHelper.releaseDisposable(mDisposable);
    }

    public void showPreloadAdByTag(String tag) {
        if (!isAdEnabled) {
            return;
        }
        // Shows only the first loaded ad that matches the tag. An unknown or unloaded tag is
        // ignored without any log.
        for (InterstitialAd interstitialAd : mAds) {
            if (TextUtils.equals(interstitialAd.getAdUnitId(), tag) && interstitialAd.isLoaded()) {
                interstitialAd.show();
                Log.i(TAG, "show " + interstitialAd.getAdUnitId());
                break;
            }
        }
    }

    /**
     * Called at the end of each loadAds call, whether ads are disabled or the round succeeded or
     * errored.
     */
    public interface LoadAdsListener {
        void complete();
    }
}
