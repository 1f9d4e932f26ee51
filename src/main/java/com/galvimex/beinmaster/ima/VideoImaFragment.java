/*
 * Hosts an IMA ad player in a fragment. The arguments carry the ad tag and an optional advertising
 * key, which onViewCreated reads before finding the player view and calling init. init builds a
 * VideoPlayerController, wires its listeners and requests ads at once. The ad event listener
 * reports STARTED and COMPLETED to Nielsen metering when that analytics is on, and passes every
 * event type to an optional PrerollStatusListener. The completion listener is taken from the
 * parent fragment or activity in onAttach and cleared in onDetach.
 */
package com.galvimex.beinmaster.ima;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.analitycs.NielsenManager;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.helpers.AppHelper;

public class VideoImaFragment extends BaseFragment {

    private static final String PARAM_AD_TAG = "param_ad_tag";
    private static final String PARAM_ADVERTISING = "param_advertising";

    private String mAdTag;
    private String mAdvertisingKey;
    private VideoPlayerController mVideoPlayerController;
    private AdCompeteListener mAdCompeteListener;
    private String mVideoUrl;
    private PrerollStatusListener mPrerollStatusListener;
    /**
     * Chooses the metering label in the STARTED branch: false gives "preroll", true (set by
     * endVideoContent) gives "postroll".
     */
    private boolean isEndedContent = false;

    VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;

    /**
     * Stores no advertising key, so mAdvertisingKey reads as null in onViewCreated.
     */
    public static VideoImaFragment newInstance(String adTag) {
        Bundle args = new Bundle();
        args.putString(PARAM_AD_TAG, adTag);
        VideoImaFragment fragment = new VideoImaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs init to have run, since that creates the controller; the flag is set first so the next
     * ad the controller triggers is metered as a postroll.
     */
    public void endVideoContent() {
        isEndedContent = true;
        mVideoPlayerController.videoContentEnded();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ima;
    }


    public void init() {

        Log.w("PREROLL",mAdTag != null ? mAdTag : "EmptyTag");
        // Uses the view found in onViewCreated, so it must run after that lookup; each call
        // replaces the controller and makes a fresh ad request.
        mVideoPlayerController = new VideoPlayerController(getContext(), mVideoPlayerWithAdPlayback);
        mVideoPlayerController.setAdCompeteListener(mAdCompeteListener);
        mVideoPlayerController.setAdTagUrl(mAdTag);
        // Must be registered before requestAndPlayAds, because the controller attaches it only
        // when the AdsManager loads.
        mVideoPlayerController.addLoadAdsListener(adEvent -> {
            switch (adEvent.getType()) {
                case STARTED:
                    if (AppHelper.isNielsenAnalytics()) {
                        String adType = isEndedContent ? "postroll" : "preroll";
                        // Connect builds meter with the ad tag and others with the advertising
                        // key, which is null when the one-argument newInstance was used.
                        NielsenManager.getInstance().startMeteringPreroll(
                                adType,
                                (AppHelper.isConnectBuild()) ? mAdTag : mAdvertisingKey,
                                new NielsenManager.PlayerStateCall() {
                                    @Override
                                    public long getDuration() {
                                        if (mVideoPlayerWithAdPlayback.getVideoAdPlayer() != null) {
                                            // Turns milliseconds into whole seconds, e.g. 12500 ms
                                            // gives 12.
                                            return mVideoPlayerWithAdPlayback.getVideoPlayer().getCurrentPosition() / 1000L;
                                        }
                                        return 0;
                                    }
                                }
                        );
                    }
                    break;
                case COMPLETED:
                    if (AppHelper.isNielsenAnalytics()) {
                        NielsenManager.getInstance().stopMeteringVideo();
                    }
                    break;
            }
            // Runs for every event type, not only the two metered ones.
            if (mPrerollStatusListener != null) {
                mPrerollStatusListener.changeStatus(adEvent.getType());
            }
        });
        mVideoPlayerController.requestAndPlayAds();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements AdCompeteListener wins over the activity; if neither
        // does, the listener stays null and ad completion goes unreported.
        if(getParentFragment() != null && getParentFragment() instanceof AdCompeteListener){
            mAdCompeteListener = (AdCompeteListener) getParentFragment();
        } else {
            if (getActivity() instanceof AdCompeteListener) {
                mAdCompeteListener = (AdCompeteListener) getActivity();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPlayerWithAdPlayback != null) {
            // Clears the content-complete listener that the controller set in its constructor.
            mVideoPlayerWithAdPlayback.setOnContentCompleteListener(null);
        }
    }

    @Override
    public void onDetach() {
        // Both references are cleared because the controller keeps its own copy, which would still
        // point at the detached host.
        mAdCompeteListener = null;
        if (mVideoPlayerController != null) {
            mVideoPlayerController.setAdCompeteListener(null);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Needs the controller from init; it saves the position and pauses a shown ad.
        mVideoPlayerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoPlayerController.resume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must come from newInstance, or getArguments() is null here; a key that was
        // not stored reads as null.
        mAdTag = getArguments().getString(PARAM_AD_TAG);
        mVideoUrl = getArguments().getString(PARAM_AD_TAG);
        mAdvertisingKey = getArguments().getString(PARAM_ADVERTISING);

        mVideoPlayerWithAdPlayback = (VideoPlayerWithAdPlayback) view.findViewById(R.id.videoPlayerWithAdPlayback);
        // Runs on every view creation, so a recreated view gets a new controller and a new ad
        // request.
        init();
    }

    public void removePrerollStatusListener() {
        mPrerollStatusListener = null;
    }

    public void requestAndPlayAds() {
        mVideoPlayerController.requestAndPlayAds();
    }

    public void resumeContent() {
        // The null check lets this run before the view, and so the controller, exists.
        if (mVideoPlayerController != null) {
            mVideoPlayerController.resumeContent();
        }
    }

    /**
     * Only updates the fragment field; the controller keeps the tag it got in init, while
     * Connect-build metering reads this new value.
     */
    public void setAdTag(String adTag) {
        mAdTag = adTag;
    }

    public void setPrerollStatusListener(PrerollStatusListener prerollStatusListener) {
        mPrerollStatusListener = prerollStatusListener;
    }

    /**
     * Each constant carries a label that getValue returns.
     */
    public enum ImaEvent {
        START("AD Start"),
        PLAY("AD Play"),
        PAUSE("AD Pause"),
        END("AD End"),
        NON("non");

        String value;

        ImaEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Gets the raw IMA event type of every ad event seen by the listener set in init.
     */
    public interface PrerollStatusListener {
        void changeStatus(AdEvent.AdEventType status);
    }

    /**
     * Also stores the advertising key, which metering uses outside Connect builds.
     */
    public static VideoImaFragment newInstance(String adTag, String advertisingKey) {
        Bundle args = new Bundle();
        args.putString(PARAM_AD_TAG, adTag);
        args.putString(PARAM_ADVERTISING, advertisingKey);
        VideoImaFragment fragment = new VideoImaFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
