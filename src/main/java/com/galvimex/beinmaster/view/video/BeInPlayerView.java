/*
 * Extends an ExoPlayer-based view with a cast control overlay and reports playback changes to a
 * BeinPlayerActionListener. init adds a ChromecastPlayerControls overlay that starts hidden; cast
 * callbacks (application connected, video playing) call showChromeCastControls(true), which hides
 * the other children, and disconnect or finish calls reverse it. Local playback calls
 * (startPlaying, pause, resume, setVideoAndImageUrl, onError and the completion listener) update
 * the isPlaying and isVideoCompleted flags and send the matching PlayerAction. onPause sets
 * savePlayingState when playback is running, so a later pause() keeps isPlaying true, and the next
 * isPaused call clears that flag.
 */
package com.galvimex.beinmaster.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melsaza.androidplayerview.exo.ExoPlayerView;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.helpers.ChromeCastPlayerView;

public class BeInPlayerView extends ExoPlayerView implements ChromeCastPlayerView {

    public final static String TAG = "zzz" + BeInPlayerView.class.getSimpleName();

    private BeInPlayerListener mBeInPlayerListener;
    private ImageView mBgImage;
    private ChromecastPlayerControls mChromeCastControl;
    private String chromecastVideoUrl;
    /**
     * Set by startPlaying, and by setVideoAndImageUrl when fakeVideo is true; pause clears it only
     * while savePlayingState is false; isPaused reads it.
     */
    private boolean isPlaying = false;
    /**
     * Set by onPause or setSavePlayingState, cleared on every isPaused call; while set, pause()
     * leaves isPlaying unchanged.
     */
    protected boolean savePlayingState = false;
    /**
     * Set by the completion listener and cleared by resume and setVideoAndImageUrl; while set,
     * pause and onError send no ACTION_PAUSE.
     */
    private boolean isVideoCompleted = false;
    private BeinPlayerActionListener mBeinPlayerActionListener;
    protected Article article;

    public BeInPlayerView(Context context) {
        super(context);
    }

    public BeInPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeInPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Article getArticle() {
        return article;
    }

    public String getChromecastVideoUrl() {
        return chromecastVideoUrl;
    }

    /**
     * Returns the cast seek bar's current progress in milliseconds: the last remote position
     * pushed in, or wherever the user dragged the thumb.
     */
    public int getLatestPosition() {
        return mChromeCastControl.getLatestPosition();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The overlay fills this view (-1 is MATCH_PARENT) and is added after the base children,
        // so the loop in showChromeCastControls can skip it as the last child.
        mChromeCastControl = new ChromecastPlayerControls(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        addView(mChromeCastControl, params);
        mChromeCastControl.setVisibility(View.GONE);
        mBgImage = findViewById(R.id.image);

        // The flag is set before the listener is notified, so pause or error calls that follow the
        // end do not also report ACTION_PAUSE.
        setVideoListener(() -> {
            isVideoCompleted = true;
            if(mBeinPlayerActionListener!=null)
                mBeinPlayerActionListener.onPlayerStateChange(PlayerAction.ACTION_END);
        });
    }

    /**
     * The argument is the receiver of equals, so a view with no stored article does not throw
     * here.
     */
    public boolean isInitializedWithArticle(@NonNull Article article) {
        return article.equals(this.article);
    }

    /**
     * Has a side effect: it clears savePlayingState on every call. Reports paused when a source is
     * set and the inner video view is not playing, or when isPlaying is false. For example, a
     * running video with isPlaying still false counts as paused.
     */
    public boolean isPaused() {
        if (savePlayingState) {
            savePlayingState = false;
        }
        return (!mExoVideoView.isPlaying() && mVideoSource != null) || !isPlaying;
    }

    public boolean isVideoCompleted() {
        return isVideoCompleted;
    }

    /**
     * ChromeCastApplication connected
     */
    @Override
    public void onApplicationConnected() {
        showChromeCastControls(true);
    }

    /**
     * ChromeCastApplication disconnected
     */
    @Override
    public void onApplicationDisconnected() {
        showChromeCastControls(false);
    }

    @Override
    public void onClick(View v) {
        // Taps on the play overlay go only to mBeInPlayerListener; all other clicks go to the base
        // handler.
        if (v.getId() == R.id.relative_play) {
            if (mBeInPlayerListener != null) {
                mBeInPlayerListener.onPlayClicked();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDisconnected() {
        showChromeCastControls(false);
    }

    @Override
    public void onError(Exception exception) {
        super.onError(exception);
        // After completion, errors send no pause state.
        if (mBeinPlayerActionListener != null && !isVideoCompleted)
            mBeinPlayerActionListener.onPlayerStateChange(PlayerAction.ACTION_PAUSE);
    }

    public interface BeinPlayerActionListener {
        void onPlayerStateChange(PlayerAction action);
    }

    public void onPause() {
        // isPaused runs first and clears any earlier flag, so the flag ends up set only if
        // playback was running at this call.
        if (!isPaused()) {
            savePlayingState = true;
        }
    }

    /**
     * Called when remote progress changed
     *
     * @param position current position in milliseconds
     * @param duration total duration in milliseconds
     */
    @Override
    public void onRemoteProgressChanged(int position, int duration) {
        mChromeCastControl.setProgress(position, duration);
    }

    /**
     * Called when video is buffering
     */
    @Override
    public void onVideoBuffering() {
        mChromeCastControl.setProgressVisibility(true);
    }

    /**
     * Called when video finished/reached end
     */
    @Override
    public void onVideoFinished() {
        // The controls reset their bar and button before the overlay is hidden and the other
        // children are shown again.
        mChromeCastControl.onVideoFinished();
        showChromeCastControls(false);
        showImagePlay(false);
    }

    /**
     * Called when video is paused
     */
    @Override
    public void onVideoPaused() {
        mChromeCastControl.onVideoPaused();
    }

    /**
     * Called when video is playing
     */
    @Override
    public void onVideoPlaying() {
        showChromeCastControls(true);
        mChromeCastControl.onVideoPlay();
    }

    @Override
    public void pause() {
        super.pause();
        // With savePlayingState set, isPlaying survives, so isPaused can still report the state
        // from before the lifecycle pause.
        if (!savePlayingState)
            isPlaying = false;

        // The play overlay is shown again only if the inner view really stopped.
        if (!mExoVideoView.isPlaying() && mRelativePlay != null)
            mRelativePlay.setVisibility(VISIBLE);

        if (mBeinPlayerActionListener != null && !isVideoCompleted)
            mBeinPlayerActionListener.onPlayerStateChange(PlayerAction.ACTION_PAUSE);
    }

    @Override
    public void resume() {
        super.resume();
        // Clearing completion first lets later pause and error calls report ACTION_PAUSE again;
        // ACTION_PLAY is sent on every resume while a listener is set.
        isVideoCompleted = false;
        if (mRelativePlay.getVisibility() == View.VISIBLE)
            hideImagePlay(false);

        if (mBeinPlayerActionListener != null)
            mBeinPlayerActionListener.onPlayerStateChange(PlayerAction.ACTION_PLAY);
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setBeInPlayerListener(BeInPlayerListener listener) {
        mBeInPlayerListener = listener;
    }

    public void setBeinPlayerActionListener(BeinPlayerActionListener mBeinPlayerActionListener) {
        this.mBeinPlayerActionListener = mBeinPlayerActionListener;
    }

    public void setChromecastVideoUrl(String chromecastVideoUrl) {
        this.chromecastVideoUrl = chromecastVideoUrl;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setImageUrl(String uri) {
        super.setImageUrl(uri);
        showImagePlay(false);
    }

    public void setSavePlayingState(boolean savePlayingState) {
        this.savePlayingState = savePlayingState;
    }

    @Override
    public void setVideoAndImageUrl(String uriVideo, String uriImage, boolean smooth, boolean fakeVideo) {
        super.setVideoAndImageUrl(uriVideo, uriImage, smooth, fakeVideo);
        // With fakeVideo the view counts as playing at once: ACTION_PLAY is sent and isPlaying
        // becomes true; otherwise isPlaying is false until startPlaying.
        if (fakeVideo && mBeinPlayerActionListener != null)
            mBeinPlayerActionListener.onPlayerStateChange(PlayerAction.ACTION_PLAY);
        isVideoCompleted = false;
        isPlaying = fakeVideo;
    }

    /**
     * Call this method to show/hide ChromeCast controls
     *
     * @param isConnected {@code true}/{@code false}
     */
    public void showChromeCastControls(boolean isConnected) {
        final int displayChild;

        // Connected: overlay shown, every other child hidden. Disconnected: overlay hidden, every
        // other child shown.
        if (isConnected) {
            mChromeCastControl.setVisibility(VISIBLE);
            displayChild = GONE;
        } else {
            mChromeCastControl.setVisibility(View.GONE);
            displayChild = VISIBLE;
        }

        // Stops before the last child, the overlay added in init, so the overlay's own visibility
        // set above is kept.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(displayChild);
        }

        // The background image is shown again after the loop, which may have hidden it, so it
        // stays behind the cast controls.
        if (isConnected) {
            mBgImage.setVisibility(VISIBLE);
        }
    }

    public void start() {
        // Reloads the current source through setSource; does nothing when no source is set.
        if (mVideoSource != null) {
            setSource(mVideoSource, true);
        }
    }

    @Override
    public void startPlaying() {
        super.startPlaying();
        // Sends ACTION_PLAY and also calls the play-click callback, so both listeners see every
        // start.
        isPlaying = true;
        if (mBeinPlayerActionListener != null)
            mBeinPlayerActionListener.onPlayerStateChange(PlayerAction.ACTION_PLAY);

        if (mBeInPlayerListener != null) {
            mBeInPlayerListener.onPlayClicked();
        }
    }

    @Override
    public boolean toggleFullscreen() {
        boolean mIsFullscreen = super.toggleFullscreen();
        // Leaving fullscreen while not playing queues a redraw of the video view with post, so it
        // runs after this call returns.
        if (!mIsFullscreen && !mExoVideoView.isPlaying()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((View) mExoVideoView).invalidate();
                }
            });
        }
        ImageView fullScreenButton = findViewById(R.id.fullScreenButton);
        // The button icon is chosen from the new state the base class returns.
        if (mIsFullscreen) {
            fullScreenButton.setImageResource(R.drawable.ic_player_fullscreen_exit);
        } else {
            fullScreenButton.setImageResource(R.drawable.ic_player_fullscreen);
        }
        return mIsFullscreen;
    }

    /**
     * Playback states with lowercase string values; this view sends only ACTION_PLAY, ACTION_PAUSE
     * and ACTION_END.
     */
    public enum PlayerAction {
        ACTION_START("start"),
        ACTION_PLAY("play"),
        ACTION_PAUSE("pause"),
        ACTION_STOP("stop"),
        ACTION_END("end"),
        NON("non");

        String value;

        PlayerAction(String status) {
            this.value = status;
        }

        public String getValue() {
            return value;
        }
    }
}
