// Stand-in for the Google IMA SDK (no served version has createAdsLoader(Context)): no ad server
// is reached; each request yields one empty ad that starts and completes at once.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private VideoAdPlayer mPlayer;
    private ViewGroup mAdContainer;

    public void setPlayer(VideoAdPlayer player) {
        mPlayer = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
    }

    boolean isReady() {
        return mPlayer != null && mAdContainer != null;
    }
}
