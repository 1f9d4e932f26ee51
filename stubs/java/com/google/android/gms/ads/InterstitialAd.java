// Stand-in for Google Mobile Ads (play-services-ads 19.x, not served here): no ad network is
// reached, so every ad request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(mAdListener);
    }

    /**
     * Never true: no ad is ever delivered.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
