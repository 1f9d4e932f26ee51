// Stand-in for the Google IMA SDK (no served version has createAdsLoader(Context)): no ad server
// is reached; each request yields one empty ad that starts and completes at once.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private final List<AdEvent.AdEventListener> mEventListeners = new ArrayList<>();
    private boolean mDestroyed;

    AdsManager() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.add(listener);
    }

    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    /** The empty ad plays through: content pauses, the ad starts and completes, content resumes. */
    public void start() {
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        fire(AdEvent.AdEventType.STARTED);
        fire(AdEvent.AdEventType.COMPLETED);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void discardAdBreak() {
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
    }

    public void destroy() {
        mDestroyed = true;
    }

    private void fire(AdEvent.AdEventType type) {
        if (mDestroyed) {
            return;
        }
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
