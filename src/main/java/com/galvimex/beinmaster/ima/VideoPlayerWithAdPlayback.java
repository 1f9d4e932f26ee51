package com.galvimex.beinmaster.ima;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * The view an IMA ad plays in: a content video and, above it, the container the ad SDK draws its
 * UI into. While an ad is shown the content is paused at a saved position, and it goes on from
 * there once the ad is over.
 */
public class VideoPlayerWithAdPlayback extends FrameLayout {

    public interface OnContentCompleteListener {
        void onContentComplete();
    }

    private final VideoView mVideoPlayer;
    private final FrameLayout mAdUiContainer;
    private final VideoAdPlayer mVideoAdPlayer = new VideoAdPlayer() {
    };
    private final ContentProgressProvider mContentProgressProvider = new ContentProgressProvider() {
    };
    private OnContentCompleteListener mOnContentCompleteListener;
    private String mContentVideoUrl;
    private boolean mIsAdDisplayed;
    private int mSavedContentPosition;

    public VideoPlayerWithAdPlayback(Context context) {
        this(context, null);
    }

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoPlayer = new VideoView(context);
        addView(mVideoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdUiContainer = new FrameLayout(context);
        addView(mAdUiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoPlayer.setOnCompletionListener(mp -> {
            if (!mIsAdDisplayed && mOnContentCompleteListener != null) {
                mOnContentCompleteListener.onContentComplete();
            }
        });
    }

    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        mOnContentCompleteListener = listener;
    }

    public VideoView getVideoPlayer() {
        return mVideoPlayer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    public boolean getIsAdDisplayed() {
        return mIsAdDisplayed;
    }

    public void setContentVideoPath(String contentVideoUrl) {
        mContentVideoUrl = contentVideoUrl;
    }

    public void savePosition() {
        if (!mIsAdDisplayed) {
            mSavedContentPosition = mVideoPlayer.getCurrentPosition();
        }
    }

    public void restorePosition() {
        if (!mIsAdDisplayed) {
            mVideoPlayer.seekTo(mSavedContentPosition);
        }
    }

    public void pauseContentForAdPlayback() {
        savePosition();
        mIsAdDisplayed = true;
        mVideoPlayer.pause();
    }

    /**
     * Without a content video only the ad state is cleared; the host then plays its own content.
     */
    public void resumeContentAfterAdPlayback() {
        mIsAdDisplayed = false;
        if (mContentVideoUrl == null || mContentVideoUrl.isEmpty()) {
            return;
        }
        mVideoPlayer.setVideoURI(Uri.parse(mContentVideoUrl));
        mVideoPlayer.seekTo(mSavedContentPosition);
        mVideoPlayer.start();
    }
}
