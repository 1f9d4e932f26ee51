/*
 * A RelativeLayout that inflates a video surface, preview image, loader, play button and playback
 * controller, and wires them together as a player. It is the listener for the VideoView's playback
 * callbacks and for the ControllerView's play, pause and seek requests, and it forwards those
 * requests to the VideoView. mState prevents changing the URL or releasing while a preparation
 * runs: such requests set mNeedToRelaunch or mHaveToRelease, and onPrepared applies them. Errors
 * set mErrorPlaying, so the next startPlaying reloads the URL instead of playing. The view can
 * also follow an anchor view's position and size, either directly or with an animation.
 */
package com.melsaza.androidplayerview.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.google.android.exoplayer2.Format;
import com.melsaza.androidplayerview.R;
import com.melsaza.androidplayerview.exo.image.ImageLoaderProvider;
import com.melsaza.androidplayerview.track.TrackSelectionListener;

public class PlayerView extends RelativeLayout
        implements View.OnClickListener,
        VideoView.PlaybackListener,
        ControllerView.PlayerControl , TrackSelectionListener {

    static final String TAG = "PlayerView";
    private static final long CHECK_LOADER_PERIOD = 1000;

    protected ControllerView mControllerView;
    protected RelativeLayout mRelativePlay;
    /**
     * Starts IDLE. setVideoUrl() moves it to PREPARING only when setVideoURI succeeds, and
     * onPrepared and onError both move it to PREPARED.
     */
    protected VIDEO_STATE mState = VIDEO_STATE.IDLE;
    protected ImageView mImage;
    protected VideoView mVideoView;
    protected String mUrl;
    protected boolean mFullscreen = false;
    /**
     * View whose position and measured size this view copies. Null means there is no anchor;
     * positionAboveView dereferences it, so it must be set before that call.
     */
    View mAnchorView;
    Handler mHandler;
    /**
     * To manage the loader view
     */
    View mLoader;
    boolean mIsAnimating = false; // if we are currently positioning the video above a view or not
    boolean mIgnoreLayoutChanges = false;
    private VideoCompletionListener mVideoCompletionListener;
    private boolean mStartPlaying; // whether the video starts automatically
    /**
     * Set only by onError. While true, autostart is skipped and startPlaying reloads the URL
     * instead of starting. setVideoUrl() and startPlaying clear it.
     */
    private boolean mErrorPlaying = false;
    /**
     * Set when a new URL arrives during PREPARING; onPrepared then calls setVideoUrl(mUrl,
     * mStartPlaying) again.
     */
    private boolean mNeedToRelaunch = false;
    /**
     * Set when release() is called during PREPARING; onPrepared performs the release. While set,
     * isPreparingToPlay returns false.
     */
    private boolean mHaveToRelease = false;
    // an option to have a custom ratio on the PlayerView
    private float mRatio = -1f;
    // Positioning
    private boolean mAnimate = false;
    /**
     * startPlaying posts checkLoaderRunnable on mHandler; pause and onError remove it.
     */
    Runnable resetNavRunnable = new ResetNavRunnable(this);
    Runnable checkLoaderRunnable = new CheckLoaderRunnable(this);
    /**
     * Registered for ACTION_SCREEN_OFF on attach and unregistered on detach, so registrations stay
     * paired.
     */
    private BroadcastReceiver mLockScreenReceiver = new LockScreenReceiver(this);

    // We use a listener to reposition the video if the view we're anchored to changes at all.
    private OnLayoutChangeListener onLayoutChangeListener = new LayoutChangeListener(this);

    /**
     * init is skipped in edit mode so layout previews do not inflate and wire the playback views.
     */
    public PlayerView(Context context) {
        super(context);
        if (!isInEditMode()) { // preview support
            init(context);
        }
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ratio is read before init so onMeasure has it from the first layout pass.
        initRatio(attrs);
        if (!isInEditMode()) { // preview support
            init(context);
        }
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(attrs);
        if (!isInEditMode()) { // preview support
            init(context);
        }
    }

    /**
     * Adds the x/y of childView and of each ancestor until groupView or a null view is reached,
     * which gives childView's offset in groupView's coordinates. Example: an anchor at x=10 inside
     * a container at x=40 inside groupView yields out.x = 50.
     */
    private PointF getAnchorPosition(View groupView, View childView, PointF out) {
        if (groupView == null || childView == null) {
            return out;
        }
        if (groupView == childView) {
            return out;
        } else {
            out.x += childView.getX();
            out.y += childView.getY();
            out.set(out.x, out.y);
            return getAnchorPosition(groupView, (View) childView.getParent(), out);
        }
    }

    final PointF getAnchorPosition() {
        // Measured against this view's own parent, so the result is in the same coordinate space
        // that setX/setY use for this view.
        return getAnchorPosition((View) getParent(), mAnchorView, new PointF());
    }

    private void initRatio(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.PlayerView);
            float ratio = a.getFloat(R.styleable.PlayerView_player_ratio, -1f);
            // The attribute is written when no ratio is set yet or when the attribute is present,
            // so a missing attribute keeps -1, meaning no ratio.
            if (mRatio == -1f || ratio != -1f) {
                mRatio = ratio;
            }
            // The TypedArray must be recycled after reading.
            a.recycle();
        }
    }

    // position this view above the anchor view
    final void positionAboveView() {
        if (mAnimate) {
            // A new animation is not started while one is running; an anchor that already matches
            // position and size needs no work.
            if (!mIsAnimating) {
                PointF position = getAnchorPosition();
                if (getX() == position.x && getY() == position.y && getLayoutParams().width == mAnchorView.getMeasuredWidth() && getLayoutParams().height == mAnchorView.getMeasuredHeight()) {
                    return;
                } else {
                    // Set before the animation starts so later layout changes do not start
                    // overlapping animations.
                    mIsAnimating = true;

                    float scaleX = 1f;
                    float scaleY = 1f;
                    // Scale is anchor size over own measured size; for example, an anchor 500 wide
                    // over a view 1000 wide gives scaleX 0.5. A zero own size keeps scale 1 to
                    // avoid dividing by zero.
                    if (getMeasuredWidth() > 0) {
                        scaleX = (float) mAnchorView.getMeasuredWidth() / getMeasuredWidth();
                    }
                    if (getMeasuredHeight() > 0) {
                        scaleY = (float) mAnchorView.getMeasuredHeight() / getMeasuredHeight();
                    }
                    // Pivot at the top-left so the scaled view stays aligned with the translated
                    // origin.
                    setPivotX(0f);
                    setPivotY(0f);
                    animate().translationX(position.x).translationY(position.y).scaleX(scaleX).scaleY(scaleY).setDuration(300).setListener(new AnimatorEndListener(this)).start();
                }
            }
        } else {
            // Without animation, the view jumps to the anchor's position and takes the anchor's
            // measured size through its layout params instead of through scaling.
            setVisibility(VISIBLE);
            PointF position = getAnchorPosition();
            setX(position.x);
            setY(position.y);
            setScaleX(1f);
            setScaleY(1f);
            getLayoutParams().width = mAnchorView.getMeasuredWidth();
            getLayoutParams().height = mAnchorView.getMeasuredHeight();
        }
    }

    /**
     * Undoes any anchor positioning: origin, no scale, and full size of the parent.
     */
    final void positionMatchParent() {
        setVisibility(VISIBLE);
        setY(0);
        setX(0);
        setScaleX(1f);
        setScaleY(1f);
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    public boolean canPause() {
        return mVideoView.canPause();
    }

    protected void displayErrorMessage(MediaPlayer mp, int what, int extra) {
        // Only the progressive-playback error has its own message; every other code shows the
        // generic one.
        int errorMessage = R.string.VideoView_error_text_unknown;
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            errorMessage = R.string.VideoView_error_text_invalid_progressive_playback;
        }
        // A boolean resource chooses between a modal dialog and a short toast.
        if (getResources().getBoolean(R.bool.show_error_alert)) {
            new AlertDialog.Builder(getContext())
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.VideoView_error_button,
                            null)
                    .setCancelable(false)
                    .show();
        } else {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {

        return mVideoView.getDuration();
    }
    /**
     * Subclasses may return another layout. init looks up videoPlayer and mediaControl without
     * null checks, and showImagePlay and hideImagePlay use the loader without checks, so those ids
     * must exist. relative_play and image are optional.
     */
    protected int getLayoutId() {
        return R.layout.player_view;
    }

    public int getVideoHeight() {
        return mVideoView.getHeight();
    }

    public int getVideoWidth() {
        return mVideoView.getWidth();
    }

    public void hideImagePlay(boolean isLoader) {
        // The loader is hidden only on request; the play button and image are always hidden.
        if (isLoader) {
            mLoader.setVisibility(View.GONE);
        }
        if (mRelativePlay != null) {
            mRelativePlay.setVisibility(View.GONE);
        }
        if (mImage != null) {
            mImage.setVisibility(View.GONE);
        }
    }

    public void ignoreLayoutChanges(boolean ignore) {
        mIgnoreLayoutChanges = ignore;
    }

    protected void init(Context context) {
        // The Handler uses the looper of the thread that builds the view, which is where
        // checkLoaderRunnable runs.
        mHandler = new Handler();
        LayoutInflater inflater = LayoutInflater.from(context);
        final RelativeLayout mainView = (RelativeLayout) inflater.inflate(getLayoutId(), this, true);

        mVideoView = (VideoView) mainView.findViewById(R.id.videoPlayer);
        mVideoView.setVideoViewListener(this);
        mImage = (ImageView) mainView.findViewById(R.id.image);
        mLoader = mainView.findViewById(R.id.loader);
        mRelativePlay = (RelativeLayout) mainView.findViewById(R.id.relative_play);
        if (mRelativePlay != null) {
            mRelativePlay.setOnClickListener(this);
        }

        // default color on the player, for default loading
        setBackground();

        // Controller view
        mControllerView = (ControllerView) mainView.findViewById(R.id.mediaControl);
        mControllerView.setPlayerControllerListener(this);
        // The controller starts with the VideoView's enabled state; onReady enables it later.
        mControllerView.setEnabled(mVideoView.isEnabled());


    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public boolean isPreparingToPlay() {
        // True only while a preparation with the loader visible is under way and no deferred
        // release is pending.
        return !mHaveToRelease
                && mState == VIDEO_STATE.PREPARING && mLoader != null && mLoader.getVisibility() == View.VISIBLE;
    }

    public void mute(boolean mute) {
        mVideoView.mute(mute);
    }

    // Listen to the screen turning off
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(mLockScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_play) {
            startPlaying();
        }
    }

    /**
     * Tells the listener, leaves fullscreen by broadcast, stops playback, prepares the same URL
     * again so a later tap can replay it, then shows the play button.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoCompletionListener != null) {
            mVideoCompletionListener.onVideoCompleted();
        }

        // When the video finished, we go out of fullscreen
        if (mFullscreen && getContext() != null) {
            Intent i = new Intent("FULLSCREEN_CLICKED_ACTION");
            getContext().sendBroadcast(i);
        }
        // The video is stopped before setVideoUrl(). After a completed preparation mState is
        // PREPARED, so the new preparation is not deferred.
        mVideoView.stopPlayback();
        onVideoStopping();

        // prepare the video again for a later start
        setVideoUrl();

        showImagePlay(false);
    }

    /**
     * Stops playback only if it is running; it releases nothing.
     */
    public void onDestroy() {
        // make sure VideoView is no longer playing
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            onVideoStopping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getContext().unregisterReceiver(mLockScreenReceiver);
    }

    /**
     * mp is null when setVideoUrl() reports a failed setVideoURI. The message is shown only while
     * attached, because the dialog and toast need a live window context.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // make sure VideoView is no longer playing
        onVideoStopping();
        if (ViewCompat.isAttachedToWindow(this)) {
            displayErrorMessage(mp, what, extra);
        }

        // On error, we go out of fullscreen
        if (mFullscreen && getContext() != null) {
            Intent i = new Intent("FULLSCREEN_CLICKED_ACTION");
            getContext().sendBroadcast(i);
        }

        // we remove the video
        mVideoView.stopPlayback();


        // we put back the play image
        showImagePlay(false);

        // The loader check is stopped because the loader has been replaced by the play button.
        mHandler.removeCallbacks(checkLoaderRunnable);

        // for relaunching it later
        mErrorPlaying = true;
        // PREPARED, not PREPARING, so the next setVideoUrl() is not deferred into mNeedToRelaunch.
        mState = VIDEO_STATE.PREPARED;
        mControllerView.hide();
        // Returning true reports the error to the caller as handled.
        return true;
    }

    // overridden to have a custom ratio on the PlayerView
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fullscreen ignores the ratio. Otherwise height = width / ratio, fixed exactly: a width
        // of 1080 with a ratio of 1.5 gives a height of 720.
        if (mFullscreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (mRatio != -1f) {
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / mRatio);
                int newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, newHeightSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            }
        }
    }

    @Override
    public void onPauseRequest() {
        mVideoView.pause();
    }

    @Override
    public void onPlayRequest() {
        mVideoView.start();
    }

    @Override
    public void onPlaying() {
        mControllerView.show();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The deferred release runs first. Because mState is now PREPARED, release() really
        // releases instead of deferring again.
        mState = VIDEO_STATE.PREPARED;
        if (mHaveToRelease) {
            release();
            mHaveToRelease = false;
        }
        if (mNeedToRelaunch) {
            // the url was changed during the preparation, so we set it again
            setVideoUrl(mUrl, mStartPlaying);
            mNeedToRelaunch = false;
        }
    }

    @Override
    public void onProgressChangeRequest(int progress) {

        mVideoView.seekTo(progress);
    }


    @Override
    public void onReady() {
        mControllerView.setEnabled(true);
    }

    @Override
    public void onScreenTouched() {
        // A screen tap toggles the controller.
        if (mControllerView.isShowing()) {
            mControllerView.hide();
        } else {
            mControllerView.show();
        }
    }

    /**
     * Hook for subclasses; the base class only logs. The other two hooks below work the same way.
     */
    protected void onVideoPausing() {
        Log.d(TAG, "Pausing video");
    }

    protected void onVideoStarting() {
        Log.d(TAG, "start playing video");
    }

    protected void onVideoStopping() {
        Log.d(TAG, "stopping video");
    }

    public void pause() {
        if (mVideoView.canPause()) {
            mVideoView.pause();
            onVideoPausing();
        }
        // If the loader is still showing, playback has not begun, so the view goes back to the
        // play button and stops checking the loader.
        if (mLoader != null && mLoader.getVisibility() == View.VISIBLE) {
            showImagePlay(false);
            mHandler.removeCallbacks(checkLoaderRunnable);
        }
    }

    public void release() {
        // A player that is still preparing cannot be released, so it is paused and onPrepared
        // finishes the job.
        if (mState != VIDEO_STATE.PREPARING) {
            mVideoView.release(true);
        } else {
            // we pause, as we cannot currently release
            if (mVideoView.canPause()) {
                mVideoView.pause();
                onVideoPausing();
            }
            mHaveToRelease = true;
        }
    }

    public void removeAnchorView() {
        if (mAnchorView != null) {
            mAnchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
            mAnchorView = null;
        }
        // Cancels any running anchor animation so it does not overwrite the reset position.
        animate().cancel();
        setY(0);
        setX(0);
        setScaleX(1f);
        setScaleY(1f);
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Layout params changed in place take effect only after a layout pass.
        requestLayout();

    }

    /**
     * @see PlayerView#setAnchorView(android.view.View, boolean)
     */
    public void setAnchorView(View view) {
        setAnchorView(view, false);
    }

    protected void setBackground() {
        // default color on the player, for default loading
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Only changes the system UI flags and mFullscreen. The flag also makes onMeasure ignore the
     * ratio and makes completion and errors send the fullscreen broadcast.
     */
    public void setFullscreen() {
        // New full panel management (for Android >= 4.0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // From API 14 both the status bar and the navigation bar are hidden, and a visibility
            // listener built with this view is installed; older versions only dim the bars.
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        } else {
            setSystemUiVisibility(SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        mFullscreen = true;
    }

    public void setImageRessource(int resId) {
        if (mImage != null) {
            mImage.setImageResource(resId);
        }
    }

    public void setImageUrl(String url) {
        if (mImage != null) {

            ImageLoaderProvider.getLoader().loadImage(
                            getContext(),
                            url,
                            mImage, R.drawable.player_view_placeholder);
        }
    }

    public void setLiveMode(boolean liveMode) {
        if (liveMode) {
            mControllerView.getProgress().setVisibility(View.INVISIBLE);
        } else {
            mControllerView.getProgress().setVisibility(View.VISIBLE);
        }

    }

    public void setNotFullscreen() {
        // New full panel management (for Android >= 4.0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Both branches restore visible system bars.
            setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);

        }
        mFullscreen = false;
    }

    public void setVideoAndImageUrl(String url, String imageUrl, boolean showImage, boolean autostart) {
        // The preview image is requested before the video is loaded, so it can appear while the
        // video prepares.
        if (showImage) {
            setImageUrl(imageUrl);
        }
        setVideoUrl(url, autostart);
    }

    public void setVideoListener(VideoCompletionListener listener) {
        mVideoCompletionListener = listener;
    }

    /**
     * @param url       The url for playing the video
     * @param autostart True, if we start automatically the video, false otherwise
     */
    protected void setVideoUrl(String url, boolean autostart) {
        // A null or empty URL is ignored, and the stored URL and autostart flag stay unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        mStartPlaying = autostart;

        if (mVideoView != null) {
            // Stops any running video before the new URI is set.
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
                onVideoStopping();
            }

            setVideoUrl();

            // setVideoUrl() clears mErrorPlaying unless setVideoURI just threw. In that case the
            // play button is shown instead of autostarting.
            if (autostart && !mErrorPlaying) {
                // Simulating simple click
                startPlaying();
            } else {
                showImagePlay(false);
            }

            // The VideoView is made visible only after the new URI has been set.
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    public void showImagePlay(boolean isLoading) {
        // Loading shows the loader instead of the play button. Otherwise the play button returns.
        // The preview image is shown in both cases.
        if (isLoading) {
            mLoader.setVisibility(View.VISIBLE);
            if (mRelativePlay != null) {
                mRelativePlay.setVisibility(View.GONE);
            }
        } else {
            mLoader.setVisibility(View.GONE);
            if (mRelativePlay != null) {
                mRelativePlay.setVisibility(View.VISIBLE);
            }
        }
        if (mImage != null) {
            mImage.setVisibility(View.VISIBLE);
        }
    }

    public void startPlaying() {
        // The loader appears at once and checkLoaderRunnable is posted on mHandler.
        if (!mErrorPlaying) {
            mVideoView.start();
            showImagePlay(true);

            mHandler.post(checkLoaderRunnable);


        } else {
            // After an error, the URL is only reloaded without autostart, so a second tap is
            // needed to play.
            mErrorPlaying = false;
            setVideoUrl(mUrl, false);
        }
    }

    public void stop() {
        // release() may be deferred if a preparation is running; the play button is shown either
        // way.
        release();
        showImagePlay(false);
    }

    /**
     * @return The fullscreen mode
     */
    public boolean toggleFullscreen() {
        // Returns the mode after toggling.
        if (mFullscreen) {
            setNotFullscreen();
        } else {
            setFullscreen();
        }
        return mFullscreen;
    }

    public void setAnchorView(View view, boolean animate) {
        // The listener is removed from the old anchor so that view no longer moves this one.
        if (mAnchorView != null) {
            mAnchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
        mAnchorView = view;
        mAnimate = animate;
        if (mAnchorView != null) {
            // An unmeasured anchor is not positioned now; the layout listener handles it once the
            // anchor has a size. Passing null only detaches the anchor and keeps the current
            // position, unlike removeAnchorView.
            if (mAnchorView.getMeasuredHeight() != 0 && mAnchorView.getMeasuredWidth() != 0) {
                positionAboveView();
            }
            mAnchorView.addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    /**
     * Prepares the VideoView with mUrl unless a preparation is running, in which case the request
     * waits for onPrepared.
     */
    protected void setVideoUrl() {

        // We can't change the url in between a preparation !
        if (mState != VIDEO_STATE.PREPARING) {
            mErrorPlaying = false;
            try {
                mVideoView.setVideoURI(Uri.parse(mUrl));
                // The state moves to PREPARING only if setVideoURI did not throw. On failure the
                // error is reported as a playback error.
                mState = VIDEO_STATE.PREPARING;
            } catch (Exception e) {
                // A failed setVideoURI is logged and goes through onError, which shows the error,
                // resets the UI and sets mErrorPlaying.
                Log.e(TAG, e.getMessage() == null ? "error setVideoUrl" : e.getMessage());
                onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }

        } else {
            // Picked up by onPrepared, which calls setVideoUrl(mUrl, mStartPlaying) again.
            mNeedToRelaunch = true;
        }
    }

    /**
     * Track selection callbacks do nothing here; subclasses may override them.
     */
    public void onTrackSelected(int rendererIndex, int trackIndex) {

    }

    public void onTrackSelected(int rendererIndex, Format format) {

    }

    /**
     * The states read by setVideoUrl(), release() and isPreparingToPlay.
     */
    public enum VIDEO_STATE {
        GETTING_COOKIES, PREPARING, PREPARED, IDLE
    }
}
