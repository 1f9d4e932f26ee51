/*
 * Drives IMA ad playback for one VideoPlayerWithAdPlayback. The constructor creates an AdsLoader
 * and wires its error, ads-loaded and content-complete listeners. requestAndPlayAds builds a
 * display container and an AdsRequest from the player's ad player, UI container and progress
 * provider. When ads load, the inner listener takes the AdsManager, attaches its listeners and
 * calls init; LOADED then starts playback, and the SDK's pause and resume requests become
 * pauseContent and resumeContent. Ad errors and a missing tag end in resumeContent, which restores
 * content and notifies the AdCompeteListener.
 */
package com.galvimex.beinmaster.ima;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

public class VideoPlayerController {

    /**
     * Notified from resumeContent every time content resumes, including after errors or when no
     * tag is set.
     */
    private AdCompeteListener mAdCompeteListener;
    private String mCurrentAdTagUrl;

    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private ImaSdkFactory mSdkFactory;
    private AdDisplayContainer mAdDisplayContainer;

    private boolean mIsAdPlaying;

    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;

    private ViewGroup mCompanionViewGroup;
    /**
     * Holds one external listener, and a later addLoadAdsListener replaces it; it is attached only
     * when the next AdsManager loads.
     */
    private AdEvent.AdEventListener mAdsManagerLoadedEven;


    public VideoPlayerController(Context context, VideoPlayerWithAdPlayback videoPlayerWithAdPlayback) {
        mVideoPlayerWithAdPlayback = videoPlayerWithAdPlayback;

        mIsAdPlaying = false;
        mSdkFactory = ImaSdkFactory.getInstance();
        // One loader per controller, reused for every request.
        mAdsLoader = mSdkFactory.createAdsLoader(context);

        // Add listeners for ad loading errors and for loaded ads.
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                log("Ad Error: " + adErrorEvent.getError().getMessage());
                // Loader-level failures, such as a failed request, fall back to content instead of
                // leaving it paused.
                resumeContent();
            }
        });
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());

        // Replaces any content-complete listener already on the player; the fragment clears it in
        // onDestroy.
        mVideoPlayerWithAdPlayback.setOnContentCompleteListener(new VideoPlayerWithAdPlayback.OnContentCompleteListener() {
            @Override
            public void onContentComplete() {
                // Notify our AdsLoader that the content is done. This lets the SDK play post-roll ads.
                mAdsLoader.contentComplete();
            }
        });


    }

    /**
     * Called by the fragment when content ends, so the loader can schedule postroll ads.
     */
    public void videoContentEnded() {
        if (mAdsLoader != null) {
            mAdsLoader.contentComplete();
        }
    }



    public void addLoadAdsListener(AdEvent.AdEventListener listener) {
        mAdsManagerLoadedEven = listener;
    }

    public void setAdTagUrl(String adTagUrl) {
        mCurrentAdTagUrl = adTagUrl;
    }

    private void log(String message) {
        Log.e("ADS", message);
    }

    private void pauseContent() {
        mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
        mIsAdPlaying = true;
        setPlayPauseOnAdTouch();
    }

    public void pause() {
        // The position is saved even when no ad is shown, so resume can put content back at the
        // same point.
        mVideoPlayerWithAdPlayback.savePosition();
        // The manager is paused only while an ad is on screen.
        if (mAdsManager != null && mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mAdsManager.pause();
        }
    }

    public void requestAndPlayAds() {
        // A null or empty tag skips the request and resumes content, which also fires
        // onAdComplete.
        if (TextUtils.isEmpty(mCurrentAdTagUrl)) {
            log("No VAST ad tag URL specified");
            resumeContent();
            return;
        }

        // Destroys any earlier manager so its listeners stop firing once the new request is made.
        if(mAdsManager != null) {
            mAdsManager.destroy();
        }

        mAdsLoader.contentComplete();

        // A new container is made for each request, bound to the player's current ad player and UI
        // container.
        mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
        mAdDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback.getVideoAdPlayer());
        mAdDisplayContainer.setAdContainer(mVideoPlayerWithAdPlayback.getAdUiContainer());

        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(mCurrentAdTagUrl);
        request.setAdDisplayContainer(mAdDisplayContainer);
        // Lets the SDK follow the content position when timing ads.
        request.setContentProgressProvider(mVideoPlayerWithAdPlayback.getContentProgressProvider());

        // The result arrives later through AdsLoadedListener or the loader's error listener.
        mAdsLoader.requestAds(request);
    }

    public void resume() {
        mVideoPlayerWithAdPlayback.restorePosition();
        if (mAdsManager != null && mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mAdsManager.resume();
        }
    }

    public void resumeContent() {
        // Content is resumed and the state reset before the listener hears that the ads are done.
        mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
        mIsAdPlaying = false;
        removePlayPauseOnAdTouch();

        if (mAdCompeteListener != null) {
            mAdCompeteListener.onAdComplete();
        }
    }

    public void setAdCompeteListener(AdCompeteListener listener) {
        mAdCompeteListener = listener;
    }

    /**
     * Only passes the path to the player; no ad request is made here.
     */
    public void setContentVideo(String videoPath) {
        mVideoPlayerWithAdPlayback.setContentVideoPath(videoPath);
    }

    private void removePlayPauseOnAdTouch() {
    }

    private void setPlayPauseOnAdTouch() {
    }


    /**
     * Listens and responds to ads loaded events.
     */
    private class AdsLoadedListener implements com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener {

        /**
         * Runs once for each successful requestAds, replacing mAdsManager.
         */
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
            // events for ad playback and errors.
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            // Attach event and error event listeners.
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    log("Ad Error: " + adErrorEvent.getError().getMessage());
                    resumeContent();
                }
            });
            // The external listener is added only if it was set before the ads loaded.
            if (mAdsManagerLoadedEven != null) {
                mAdsManager.addAdEventListener(mAdsManagerLoadedEven);
            }
            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    log("Event: " + adEvent.getType());
                    switch (adEvent.getType()) {
                        case LOADED:
                            // AdEventType.LOADED will be fired when ads are ready to be played.
                            // AdsManager.start() begins ad playback. The SDK will show ads' UI.
                            mAdsManager.start();
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // AdEventType.CONTENT_PAUSE_REQUESTED will be fired immediately before
                            // a video ad plays.
                            pauseContent();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            // AdEventType.CONTENT_RESUME_REQUESTED will be fired when playback
                            // completes or when it is explicitly stopped, for example if
                            // AdsManager.discardAdBreak() is called.
                            resumeContent();
                            break;
                        case PAUSED:
                            mIsAdPlaying = false;
                            break;
                        case RESUMED:
                            mIsAdPlaying = true;
                            break;
                        case ALL_ADS_COMPLETED:
                            // AdEventType.ALL_ADS_COMPLETED will be fired when the ad playlist has
                            // completed playing.
                            if (mAdsManager != null) {
                                mAdsManager.destroy();
                                mAdsManager = null;
                            }
                            break;
                        case CLICKED:
                            // A click drops the rest of the current ad break, and per the note
                            // above, the CONTENT_RESUME_REQUESTED that follows resumes the
                            // content.
                            mAdsManager.discardAdBreak();
                            break;
                        default:
                            break;
                    }
                }
            });
            // The listeners are attached before init, so the LOADED event that calls start is not
            // missed.
            mAdsManager.init();
        }
    }

    /**
     * A single-method log callback; the class itself logs through its private log method.
     */
    public interface Logger {
        void log(String logMessage);
    }
}
