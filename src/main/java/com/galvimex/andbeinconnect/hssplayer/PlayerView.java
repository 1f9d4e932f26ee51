/*
 * Hosts a SurfaceView and drives an HSSPlayer that renders into it, and receives the player's
 * prepare, completion, error, size and other callbacks. The five-argument setVideoUrl stores the
 * stream parameters and calls the private overload, which calls play; play builds a new player on
 * every call and opens the stream. mState moves through IDLE, PREPARING and PREPARED. While it is
 * PREPARING, release and relaunch requests are held in mHaveToRelease and mNeedToRelaunch, and
 * onPrepared carries them out. The view either follows an anchor view's position and size or fills
 * its parent in fullscreen, and surfaceDestroyed tears the player down.
 */
package com.galvimex.andbeinconnect.hssplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.cytavex.hss.HSSPlayer;
import com.cytavex.player.LgyPlayer;
import com.cytavex.player.LgySubtitle;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.net.URLDecoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class PlayerView extends RelativeLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        LgyPlayer.OnSubtitleEventListener, LgyPlayer.AdaptiveStreamingListener, MediaPlayer.OnBufferingUpdateListener,
        HSSPlayer.OnPlayerCreatedListener, MediaPlayer.OnInfoListener, SurfaceHolder.Callback {

    private static final long CHECK_LOADER_PERIOD = 1000;
    private static final String TAG = "PlayerView";

    public enum VIDEO_STATE {
        PREPARING,
        PREPARED,
        IDLE
    }

    /**
     * Last URL passed to setVideoUrl; parseUrl overwrites it with the part before '?'.
     * onCompletion, onPrepared and startPlaying reopen the stream from these stored fields.
     */
    private String mStreamUrl;
    private String mStreamLicenseUrl;
    private String mStreamCustomData;
    private String mUserAgent;
    private String mToken;

    /**
     * Both values are milliseconds, parsed from the bonustime and starttime query parameters given
     * in seconds (starttime=30 gives 30000). parseUrl never resets them, so a URL without the
     * parameter keeps the earlier value.
     */
    private long mBonusTime = 0;
    private long mStartPosition = 0;

    protected boolean mFullscreen;

    protected boolean mErrorPlaying = false;

    /**
     * Becomes PREPARING after a play call that leaves a player, PREPARED in onPrepared or onError,
     * and IDLE again in surfaceDestroyed.
     */
    protected VIDEO_STATE mState = VIDEO_STATE.IDLE;

    /**
     * Read in onPrepared to decide whether playback starts once preparation finishes.
     */
    private boolean mStartPlaying;
    /**
     * Set by release while preparing, so onPrepared performs the release it could not do at the
     * time.
     */
    private boolean mHaveToRelease = false;
    /**
     * Set when a new URL arrives while preparing; onPrepared then reopens the stream from the
     * stored fields.
     */
    private boolean mNeedToRelaunch = false;

    protected Handler mHandler;
    private HSSPlayer mPlayer = null;
    private View mAnchorView;
    private SurfaceHolder mHolder;
    private SurfaceView mSurface;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Hides the navigation and status bars again if the view is still fullscreen. The listener in
     * setFullscreen posts it 2000 ms after the bars reappear, and any exception it throws is
     * ignored.
     */
    private Runnable resetNavRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isFullscreen()) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
                }
            } catch (Exception e) {
            }
        }
    };

    private MediaController mMediaController;

    /**
     * Has an empty body here; startPlaying posts it and onError removes it.
     */
    protected Runnable checkLoaderRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    private LinearLayout.LayoutParams mOriginalParams;

    @Override
    public void OnPlayerCreated(Object player, HSSPlayer.HSSPlayerType playerType) {

        switch (playerType) {
            default:
                break;
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The stream is reopened from the stored fields through the four-argument overload, which
     * leaves mStartPlaying unchanged. So onPrepared restarts playback only if the last
     * five-argument call asked to start.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        setVideoUrl(mStreamUrl, mStreamLicenseUrl, mStreamCustomData, mToken);

        showImagePlay(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {

        // The dialog appears only while the surface has a window token, that is, while it is
        // attached to a window. Otherwise the error is handled without showing anything.
        if (mSurface.getWindowToken() != null) {
            int messageId;

            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = R.string.VideoView_error_text_unknown;
            }

            new AlertDialog.Builder(getContext()).setMessage(messageId)
                    .setPositiveButton(R.string.VideoView_error_button, null).setCancelable(false).show();
        }

        mPlayer.stop();

        showImagePlay(false);
        mHandler.removeCallbacks(checkLoaderRunnable);
        // mErrorPlaying makes the next startPlaying reopen the stream. Setting PREPARED lets
        // setVideoUrl and release act at once instead of deferring.
        mErrorPlaying = true;
        mState = VIDEO_STATE.PREPARED;
        return true;
    }

    @Override
    public void onHideSubtitle(int subtitleId) {
    }

    @Override
    public void onNewAudioLevelSelected(int arg0, int arg1) {
    }

    @Override
    public void onNewVideoLevelSelected(int arg0, int arg1) {
    }

    @Override
    public void onShowSubtitle(LgySubtitle subtitle) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i(TAG, "on Prepared");
        // mPlayer is null after surfaceDestroyed or after a play call that failed, and in both
        // cases there is nothing to prepare.
        if (mPlayer == null) {
            return;
        }
        mVideoWidth = mPlayer.getVideoWidth();
        mVideoHeight = mPlayer.getVideoHeight();
        Log.i(TAG, "on prepared, size of the video : " + mVideoWidth + "x" + mVideoHeight);
        // The refresh is posted through mHandler, which belongs to the thread that built the view.
        // A width of 0 skips it because updateSurfaceSize would return anyway.
        if (mVideoWidth > 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    updateSurfaceSize();
                }
            });
        }
        // mStartPosition is in milliseconds and is cast to int, so starttime=90 seeks to 90000.
        // The cast holds values up to Integer.MAX_VALUE ms, about 24.8 days.
        long startPosition = mStartPosition;
        if (startPosition > 0) {
            mPlayer.setPosition((int) startPosition);
        }
        if (mStartPlaying) {
            mPlayer.start();
        }
        // PREPARED is set before the deferred actions so that release and setVideoUrl below run
        // directly instead of deferring again. If both flags are set, the old player is released
        // first and then a new one is built.
        mState = VIDEO_STATE.PREPARED;
        if (mHaveToRelease) {
            release();
            mHaveToRelease = false;
        }
        // The five-argument overload reapplies mStartPlaying and calls startPlaying again when it
        // is true.
        if (mNeedToRelaunch) {
            setVideoUrl(mStreamUrl, mStreamLicenseUrl, mStreamCustomData, mToken, mStartPlaying);
            mNeedToRelaunch = false;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "on Video size changed : " + width + "x" + height);
        // A refresh is scheduled only when the previous size was unknown, with either dimension at
        // 0. The posted runnable reads the fields when it runs, not at the time it is posted.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    updateSurfaceSize();
                }
            });
        }
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * All three constructors call init, which inflates the layout and registers this view as the
     * surface callback.
     */
    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void hideImagePlay(boolean setImageInvisible) {

    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * During preparation the player is only paused, and onPrepared finishes the release. Outside
     * preparation it is released at once. Neither branch clears mPlayer or changes mState.
     */
    public void release() {
        if (mState != VIDEO_STATE.PREPARING) {
            if (mPlayer != null) {
                mPlayer.release();
            }
        } else {
            if (mPlayer != null) {
                mPlayer.pause();
            }
            mHaveToRelease = true;
        }
    }

    /**
     * Moves the view back to the parent's origin at full size. The listener registered by
     * setAnchorView stays attached, so the next anchor layout outside fullscreen places the view
     * over the anchor again.
     */
    public void removeAnchorView() {
        setY(0);
        setX(0);
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    /**
     * The placement is posted to the anchor's message queue, so the anchor's measured size is read
     * later rather than during this call. Later layout changes of the anchor apply the placement
     * again through onLayoutChangeListener.
     */
    public void setAnchorView(final View anchor) {
        mAnchorView = anchor;
        mAnchorView.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                PointF p = getAnchorPosition();
                setX(p.x);
                setY(p.y);
                getLayoutParams().width = anchor.getMeasuredWidth();
                getLayoutParams().height = anchor.getMeasuredHeight();
                requestLayout();
            }
        });
        mAnchorView.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * The bars hidden depend on the API level. At 16 and above, navigation and the status bar are
     * hidden and a listener watches for them returning. At 14 and 15, the bars are dimmed and
     * navigation is hidden. Below 14, the bars are only dimmed.
     */
    public void setFullscreen() {
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (isFullscreen()) {
                        // When the status bar reappears in fullscreen, the media controller is
                        // shown if one is set, and resetNavRunnable hides the bars again 2000 ms
                        // later.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            if (mMediaController != null) {
                                mMediaController.show();
                            }
                            postDelayed(resetNavRunnable, 2000);
                        }
                    }
                }
            });
        } else if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        // The flag is set after the UI flags change. onLayoutChangeListener and the visibility
        // listener read it.
        mFullscreen = true;
    }

    /**
     * Clears every system UI flag on every API level. The listener from setFullscreen stays
     * attached but does nothing once isFullscreen returns false.
     */
    public void setNotFullscreen() {
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setSystemUiVisibility(0);
        } else {
            setSystemUiVisibility(0);
        }
        mFullscreen = false;
    }

    public void setVideoAndImageUrl(String videoUrl, String licenseUrl,
                                    String customData, String token, String imageUrl, boolean startplaying) {

        setVideoUrl(videoUrl, licenseUrl, customData, token, startplaying);
    }

    public void setImageUrl(String imageUrl) {

    }

    public void showImagePlay(final boolean showButton) {

    }

    private void init(Context context) {
        // new Handler() binds to the calling thread's Looper, so the view must be constructed on a
        // thread that has one.
        mHandler = new Handler();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout must contain a SurfaceView with id videoPlayer. Its holder uses
        // RGBA_8888 and reports surface lifecycle events to this class.
        View child = inflater.inflate(getLayoutId(), this, true);

        mSurface = (SurfaceView) child.findViewById(R.id.videoPlayer);
        mHolder = mSurface.getHolder();
        mHolder.setFormat(PixelFormat.RGBA_8888);
        mHolder.addCallback(this);

    }

    /**
     * init calls this during construction, so an override runs before the subclass's own fields
     * are initialised.
     */
    protected int getLayoutId() {
        return R.layout.live_player_view;
    }

    private void parseUrl(String path) {
        path = path.replace("mss://", "http://");
        StringTokenizer tokenizer = new StringTokenizer(path, "?");
        // When there is only one token, for example with no '?', the whole rewritten path becomes
        // the URL and no parameters are read.
        if (tokenizer.countTokens() == 1) {
            mStreamUrl = path;
            return;
        }

        String pathName = tokenizer.nextToken();
        // Only the text up to a second '?' is parsed; anything after it is dropped.
        String paramString = tokenizer.nextToken();
        mStreamUrl = pathName;
        try {
            StringTokenizer paramTokenizer = new StringTokenizer(paramString, "&");
            while (paramTokenizer.countTokens() > 0) {
                String param = paramTokenizer.nextToken();
                StringTokenizer paramValTokenizer = new StringTokenizer(param, "=");
                // A value that contains a literal '=' keeps only the text before it. A pair with
                // no value throws NoSuchElementException, which ends the loop and skips every
                // remaining pair, while fields set earlier keep their values.
                String paramName = paramValTokenizer.nextToken();
                String paramVal = paramValTokenizer.nextToken();
                if (paramName.equalsIgnoreCase("lurl")) {
                    mStreamLicenseUrl = Uri.decode(paramVal);
                } else if (paramName.equalsIgnoreCase("customData")) {
                    mStreamCustomData = URLDecoder.decode(paramVal);
                } else if (paramName.equalsIgnoreCase("starttime")) {
                    // A non-numeric value leaves the previous start time in place.
                    try {
                        mStartPosition = Long.parseLong(paramVal) * 1000;
                    } catch (Exception e) {
                    }
                } else if (paramName.equalsIgnoreCase("bonustime")) {
                    try {
                        mBonusTime = Long.parseLong(paramVal) * 1000;
                    } catch (Exception e) {
                    }
                } else if (paramName.equalsIgnoreCase("useragent")) {
                    mUserAgent = URLDecoder.decode(paramVal);
                }
            }
        } catch (NoSuchElementException e) {
            // This exception is thrown when you call a nextToken() and there is no more token.
        }
    }

    /**
     * Every call releases the previous player, then builds a new one and registers all listeners
     * before opening the stream. Any exception is only printed, and mPlayer is set to null.
     */
    private void play(String url, String source, String customData, String token) {
        // parseUrl fills mBonusTime and the other fields used below, but the stream is opened with
        // the url argument exactly as it was passed.
        parseUrl(url);
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new HSSPlayer(getContext());
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnVideoSizeChangedListener(this);
            mPlayer.setOnSubtitleEventListener(this);
            mPlayer.setAdaptiveStreamingListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.a((HSSPlayer.OnPlayerCreatedListener) this);

            mPlayer.setOnInfoListener(this);
            if (!AppHelper.isUsa()) {
                mPlayer.A(mBonusTime);
            }

            mPlayer.setDisplay(mHolder, 0, 0, Color.BLACK);

            if (url != null) {
                Log.i(TAG, "openStreamURL : " + url);
                // getBytes() encodes the custom data in the platform default charset. When url is
                // null, only the token is passed on.
                mPlayer.a(url, source, customData == null ? null : customData.getBytes());
            } else {
                mPlayer.S(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPlayer = null;
        }

    }

    /**
     * While a preparation is running, only mNeedToRelaunch is set, and onPrepared later reopens
     * from the stored fields, so this call's arguments are not used. Otherwise mErrorPlaying is
     * cleared before the new player is opened.
     */
    private void setVideoUrl(String videoUrl, String licenseUrl, String customData, String token) {
        if (mState != VIDEO_STATE.PREPARING) {
            mErrorPlaying = false;
            try {
                play(videoUrl, licenseUrl, customData, token);
                // play catches its own exceptions and sets mPlayer to null on failure. A failed
                // open therefore leaves mState unchanged and never enters PREPARING.
                if (mPlayer != null) {
                    mState = VIDEO_STATE.PREPARING;
                }
            } catch (Exception e) {

            }
        } else {
            mNeedToRelaunch = true;
        }
    }

    protected void setVideoUrl(String videoUrl, String licenseUrl, String customData, String token,
                               boolean startplaying) {

        // A null or empty URL returns here and leaves every stored field untouched.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The parameters are stored first so that onCompletion, onPrepared and startPlaying can
        // reopen the same stream.
        mStreamUrl = videoUrl;
        mStreamLicenseUrl = licenseUrl;
        mStreamCustomData = customData;
        mToken = token;
        mStartPlaying = startplaying;
        setVideoUrl(mStreamUrl, mStreamLicenseUrl, mStreamCustomData, mToken);
        // startPlaying runs right after the open call, before preparation completes. The player
        // itself starts in onPrepared because mStartPlaying is true.
        if (mStartPlaying) {
            startPlaying();
        } else {
            showImagePlay(false);
        }
        mSurface.setVisibility(VISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    protected void startPlaying() {

        // After an error, the stream is reopened with startplaying set to false. That makes
        // mStartPlaying false, so onPrepared prepares the player without starting it.
        if (!this.mErrorPlaying) {
            showImagePlay(true);
            mHandler.post(checkLoaderRunnable);
        } else {
            this.mErrorPlaying = false;
            setVideoUrl(mStreamUrl, mStreamLicenseUrl, mStreamCustomData, mToken, false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surface changed ! width is " + width + " height is " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "Surface created, ready to play");
    }

    /**
     * The player renders into this surface, so it is stopped, released and set to null. Exceptions
     * are ignored so the field is still cleared. A pending preparation ends with it, together with
     * its deferred release.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "on surface Destroyed");
        if (mPlayer != null) {
            // first stop the player
            try {
                mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
            }
            mPlayer = null;
            mState = VIDEO_STATE.IDLE;
            mHaveToRelease = false;
        }
    }

    /**
     * Returns the new mode: true after entering fullscreen, false after leaving it.
     */
    public boolean toggleFullscreen() {
        if (this.mFullscreen) {
            setNotFullscreen();
        } else {
            setFullscreen();
        }
        return this.mFullscreen;
    }

    /**
     * Walks up the parents from anchor and adds each view's getX/getY, its offset in its parent
     * including translation, until it reaches view or a null link. Example: an anchor at (10,20)
     * inside a child at (0,100) of view gives (10,120).
     */
    private PointF getAnchorPosition(View view, View anchor, PointF position) {
        if (view == null || anchor == null) {
            return position;
        }
        if (view == anchor) {
            return position;
        }
        // The += operators also change the incoming position in place. The new PointF passed on
        // holds the same sums.
        PointF newPosition = new PointF(position.x += anchor.getX(), position.y += anchor.getY());
        return getAnchorPosition(view, (View) anchor.getParent(), newPosition);
    }

    private PointF getAnchorPosition() {
        // The position is measured relative to this view's parent, which is the frame that setX
        // and setY use.
        return getAnchorPosition((View) getParent(), mAnchorView, new PointF());
    }

    /**
     * Does nothing until both video dimensions are known. It only asks the surface to redraw and
     * does not resize it.
     */
    private void updateSurfaceSize() {
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        mSurface.invalidate();
    }

    /**
     * Attached to the anchor by setAnchorView, which also sets mAnchorView, so this listener can
     * rely on that field being set. In fullscreen it fills the parent; otherwise it copies the
     * anchor's parent-relative position and measured size.
     */
    private OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            if (isFullscreen()) {
                setY(0);
                setX(0);
                getLayoutParams().height = LayoutParams.MATCH_PARENT;
                getLayoutParams().width = LayoutParams.MATCH_PARENT;
                requestLayout();
            } else {
                PointF position = getAnchorPosition();
                setX(position.x);
                setY(position.y);
                getLayoutParams().width = mAnchorView.getMeasuredWidth();
                getLayoutParams().height = mAnchorView.getMeasuredHeight();
                requestLayout();
            }
        }
    };
}
