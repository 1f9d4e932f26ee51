/*
 * Loads a bottom banner and an interstitial ad once the fragment has started and, when its view
 * sits inside a ViewPager, once it is the page the user sees. onStart and setUserVisibleHint each
 * record their flag and call checkAd, which leads to loadAds; that asks the subclass for both ad
 * IDs and passes them to the banner container found in onViewCreated and to a newly built
 * interstitial. The interstitial shows itself from its load callback unless onPause has run since
 * the last onResume, and the banner container receives the pause, resume and destroy calls.
 */
package com.galvimex.beinmaster.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.view.AdFrameLayout;

public abstract class BaseAdsFragment extends BaseFragment
{
    @Nullable
    protected AdFrameLayout mBottomAdView;
    protected InterstitialAd mInterstitialAd;
    protected boolean isPaused = false;
    private boolean isStarted = false;
    private boolean isVisible = false;
    private String mAdID;

    /**
     * Shared by every interstitial this fragment builds; a successful load goes straight to
     * showInterstitialAd, so the ad appears as soon as it is ready.
     */
    private AdListener mAdListener = new AdListener()
    {
        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            super.onAdFailedToLoad(errorCode);
            Log.e("InterstitialAd", "onAdFailedToLoad: " + errorCode);
        }

        @Override
        public void onAdLoaded()
        {
            super.onAdLoaded();
            showInterstitialAd();
        }
    };

    /**
     * isStarted is needed in every case; the view test lets a fragment outside a ViewPager, or one
     * whose view does not exist yet, load on start without any visibility hint. Example: a second
     * ViewPager page that has started but is not shown loads nothing until
     * setUserVisibleHint(true) arrives.
     */
    private void checkAd()
    {
        // show ads only when user is on the page or page is not in tab
        if ((isVisible || (getView() == null || !(getView().getParent() instanceof ViewPager))) && isStarted)
        {
            loadAds();
        }
    }

    private void showInterstitialAd()
    {
        Log.d("DEBUG====", "showInterstitialAd");
        // A load that finishes while paused is not shown afterwards; the next start that passes
        // checkAd builds a fresh interstitial instead.
        if (mInterstitialAd.isLoaded() && !isPaused)
        {
            Log.d("DEBUG====", "showInterstitialAd : show");
            mInterstitialAd.show();
        }
    }

    public abstract String getAdId();

    /**
     * Without a container the ID is kept in mAdID; a load through the container clears it.
     */
    public void displayBottomAd(String mAdID)
    {
        if (mBottomAdView != null)
        {
            mBottomAdView.loadAd(mAdID);
            this.mAdID = null;
        }
        else
        {
            this.mAdID = mAdID;
        }
    }

    public abstract String getInterstitialAdId();

    /**
     * A null or empty ID skips the interstitial; otherwise each call replaces mInterstitialAd with
     * a new instance, so every start that passes checkAd requests a new ad.
     */
    public void displayInterstitialAd(String adId)
    {
        if (!TextUtils.isEmpty(adId))
        {
            final AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdListener(mAdListener);
            mInterstitialAd.setAdUnitId(adId);

            if (adRequest != null)
            {
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    protected void loadAds()
    {
        // The R.bool.is_ad_enable resource turns both ads off, and isAdded comes first because
        // getResources needs an attached fragment.
        if (isAdded() && getResources().getBoolean(R.bool.is_ad_enable))
        {
            displayBottomAd(getAdId());
            displayInterstitialAd(getInterstitialAdId());

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mBottomAdView != null)
        {
            mBottomAdView.onDestroy();
        }
        mAdListener = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mBottomAdView != null)
        {
            mBottomAdView.onPause();
        }
        isPaused = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mBottomAdView != null)
        {
            mBottomAdView.onResume();
        }
        isPaused = false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        isStarted = true;
        checkAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onStart, so the container is normally known when the first
        // load happens; layouts without R.id.ad_container leave it null and every banner call is
        // skipped.
        mBottomAdView = view.findViewById(R.id.ad_container);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        checkAd();
    }
}
