// Stand-in for the Google IMA SDK (no served version has createAdsLoader(Context)): no ad server
// is reached; each request yields one empty ad that starts and completes at once.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, PAUSED, RESUMED, CLICKED, COMPLETED,
        CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final AdEventType mType;

    AdEvent(AdEventType type) {
        mType = type;
    }

    public AdEventType getType() {
        return mType;
    }
}
