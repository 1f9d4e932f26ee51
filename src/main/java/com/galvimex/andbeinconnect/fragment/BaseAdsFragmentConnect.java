/*
 * Abstract base for login-aware fragments that show a bottom banner and an optional interstitial
 * ad. onViewCreated finds the banner container and calls loadAds, which does nothing unless the
 * is_ad_enable resource is true. Subclasses supply the ad unit ids through getAdId and
 * getInterstitialAdId. Pause, resume and destroy are forwarded to the banner, and mIsPaused stops
 * an interstitial that finishes loading while paused from being shown.
 */
package com.galvimex.andbeinconnect.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.login.BaseLoginFragment;
import com.galvimex.beinmaster.view.AdFrameLayout;

public abstract class BaseAdsFragmentConnect extends BaseLoginFragment {

    /**
     * This is null when the layout has no ad_container view.
     */
    @Nullable
    protected AdFrameLayout mBottomAdView;

    protected InterstitialAd mInterstitialAd;

    protected boolean mIsPaused = false;

    /**
     * Holds a banner id requested while no banner view existed. It is cleared once a banner load
     * is issued.
     */
    private String mAdID;

    private void showInterstitialAd() {
        Log.d("DEBUG====", "showInterstitialAd");
        // The ad is shown only when it is loaded and the fragment is not paused.
        if (mInterstitialAd.isLoaded() && !mIsPaused) {
            Log.d("DEBUG====", "showInterstitialAd : show");
            mInterstitialAd.show();
        }
    }

    public void displayBottomAd(String adID) {
        if (mBottomAdView != null) {
            mBottomAdView.loadAd(adID);
            mAdID = null;
        } else {
            mAdID = adID;
        }
    }

    /**
     * A null or empty id skips the interstitial entirely. Each call builds a new InterstitialAd
     * that replaces the previous one and is shown from onAdLoaded.
     */
    public void displayInterstitialAd(String adID) {
        if (!TextUtils.isEmpty(adID)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // getContext is used here, so the fragment must be attached when this runs.
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    showInterstitialAd();
                }
            });
            mInterstitialAd.setAdUnitId(adID);
            if (adRequest != null) {
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    public abstract String getAdId();

    public abstract String getInterstitialAdId();

    protected void loadAds() {
        // A boolean resource switches every ad on or off for the build's configuration.
        if (getResources().getBoolean(R.bool.is_ad_enable)) {
            displayBottomAd(getAdId());
            displayInterstitialAd(getInterstitialAdId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBottomAdView != null) {
            mBottomAdView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBottomAdView != null) {
            mBottomAdView.onPause();
        }
        // The flag is set after the banner has been paused. It is cleared again in onResume.
        mIsPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBottomAdView != null) {
            mBottomAdView.onResume();
        }
        mIsPaused = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomAdView = view.findViewById(R.id.ad_container);
        loadAds();
    }
}
