/*
 * Wraps an ExoPlayer SimpleExoPlayer in a FrameLayout. Inflation places a TextureView or
 * SurfaceView inside an AspectRatioFrameLayout; setSource stores a VideoSource and builds the data
 * source factory; initializePlayer then creates the player, attaches the surface and prepares a
 * media source whose type is inferred from the URI. The view is its own player listener and relays
 * errors, state changes, size changes and screen touches to four lists of caller-registered
 * listeners. An inner ActivityLifecycleCallbacks releases and rebuilds the player with the host
 * activity, and fields keep the autoplay flag, window and position so each new player resumes
 * where the last one stopped.
 */
package com.melsaza.androidplayerview.exo.ui;

import com.melsaza.androidplayerview.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.melsaza.androidplayerview.exo.source.VideoSource;
import com.melsaza.androidplayerview.exo.logger.EventLogger;
import com.melsaza.androidplayerview.exo.helper.TrackSelectionHelper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

public class ExoVideoUniversalView extends FrameLayout implements ExoPlayer.EventListener, SimpleExoPlayer.VideoListener, AudioCapabilitiesReceiver.Listener, ExoVideoView {
    public static final String TAG = "ExoVideoUniversalView";

    /**
     * Process-wide cookie store, installed as the JVM default CookieHandler by initExoVideoView;
     * it accepts cookies only from the server that served the request.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    private MappingTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private EventLogger eventLogger;
    /**
     * Despite the type name, these listeners are notified of screen touches in onTouchEvent, not
     * of errors.
     */
    private List<ErrorListener> listListeners;
    private List<VideoViewListener> listOnStateChangedListeners;
    /**
     * These StateChangedListener instances receive onError from browsOnError when the player
     * fails.
     */
    private List<StateChangedListener> listOnErrorListeners;
    private List<VideoSizeChangedListener> listOnVideoSizeChangedListeners;
    /**
     * Built in setSource with the shared bandwidth meter; used for HLS and progressive media and
     * for SS/DASH chunks.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    private Timeline.Window window;
    private AspectRatioFrameLayout layout;
    private View surfaceView;
    private TrackSelectionHelper trackSelectionHelper;

    /**
     * Autoplay wish carried across player rebuilds; releaseSimplePlayer copies the player's
     * playWhenReady here so a paused video stays paused after a lifecycle release.
     */
    private boolean shouldAutoPlay;
    /**
     * True whenever the current player has no prepared source: set for a new player, after
     * setSource, stopPlayback or an error, and cleared after prepare.
     */
    private boolean playerNeedsSource;
    /**
     * Starts at 0 rather than C.INDEX_UNSET, so the first prepare already counts as having a
     * resume position (window 0, position 0).
     */
    private int resumeWindow;
    private long resumePosition;

    private VideoSource videoSource;
    /**
     * Updated from onPlayerStateChanged; true only while the player is READY or BUFFERING.
     */
    private boolean canPause;
    /**
     * While set, setPlaybackVolume is ignored and each new player is created at volume 0.
     */
    private boolean isMute;
    private ActivityLifecycleListener mInternalLifeCycleListener;


    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public ExoVideoUniversalView(Context context) {
        super(context);

        initLayout(context, null);

        // Player setup and lifecycle registration are skipped in the layout editor; the listener
        // lists stay null there, so listener registration requires a non-edit-mode view.
        if (!isInEditMode()) {
            initExoVideoView();
        }

    }

    public ExoVideoUniversalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context, attrs);

        if (!isInEditMode()) {
            initExoVideoView();
        }

    }

    public ExoVideoUniversalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout(context, attrs);

        if (!isInEditMode()) {
            initExoVideoView();
        }

    }

    private void browsOnError(Exception error) {
        for (StateChangedListener listener : listOnErrorListeners) {
            listener.onError(error);
        }
    }

    private void browsOnVideoSizeChanged(int width, int height,
                                         int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (VideoSizeChangedListener listener : listOnVideoSizeChangedListeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    private void browseOnStateChanged(boolean playWhenReady, int playbackState) {
        for (VideoViewListener listener : listOnStateChangedListeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }


    /**
     * Reads the two XML attributes, inflates the frame layout into this view and adds the chosen
     * video surface. Without attributes the TextureView flag stays false and resize mode stays 0;
     * with attributes the defaults are false and RESIZE_MODE_FIT.
     */
    private void initLayout(Context context, AttributeSet attrs) {
        boolean useTextureView = false;
        int resizeMode = 0;
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExoVideoUniversalView, 0, 0);
            try {
                useTextureView = typedArray.getBoolean(R.styleable.ExoVideoUniversalView_exo_player_use_textureview, false);
                resizeMode = typedArray.getInt(R.styleable.ExoVideoUniversalView_resize_mode, AspectRatioFrameLayout.RESIZE_MODE_FIT);
            } finally {
                // TypedArray is a pooled resource and must be recycled even if reading an
                // attribute throws.
                typedArray.recycle();
            }
        }

        LayoutInflater.from(context).inflate(R.layout.exo_core_simple_player_view, this);

        layout = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        layout.setResizeMode(resizeMode);

        // The surface kind is fixed here for the view's lifetime; initializePlayer attaches
        // whichever type it finds with instanceof.
        View videoSurface = useTextureView ? new TextureView(context) : new SurfaceView(context);
        videoSurface.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView = videoSurface;
        // Index 0 puts the video surface beneath any other children the inflated frame already
        // holds.
        layout.addView(surfaceView, 0);


    }


    @Override
    public void addVideoViewListener(ErrorListener eventListener) {
        // Null listeners are dropped silently; duplicates are allowed and would be notified twice.
        if (eventListener != null)
            listListeners.add(eventListener);
    }

    @Override
    public void addOnErrorListener(StateChangedListener listener) {
        if (listener != null) {
            listOnErrorListeners.add(listener);
        }
    }

    @Override
    public void addOnStateChangedListener(VideoViewListener listener) {
        if (listener != null) {
            listOnStateChangedListeners.add(listener);
        }
    }

    @Override
    public void addOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        if (listener != null) {
            listOnVideoSizeChangedListeners.add(listener);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Without a player this and the next two getters report 0 instead of failing.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so a player that is buffering with playWhenReady set
        // also counts as playing.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void start() {
        // Creates the player if needed and prepares the pending source, then plays once ready.
        initializePlayer(true);
    }

    @Override
    public void pause() {
        if (player != null) {
            // Only clears playWhenReady; shouldAutoPlay is refreshed from this flag when the
            // player is released, so the pause survives a lifecycle rebuild.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void setPlaybackVolume(float volume) {
        // Volume must lie in [0, 1]; for example 1.5 or -0.1 throws before any mute check.
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("VideoView, invalidate volume : " + volume + " must be [0;1]");
        }

        if (isMute) {
            return;
        }

        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void mute(boolean isMute) {
        this.isMute = isMute;
        // Unmuting does not restore a level: the player stays at 0 until setPlaybackVolume is
        // called after mute(false).
        if (player != null && isMute) {
            player.setVolume(0);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged = " + playbackParameters);
    }

    public void initExoVideoView() {
        Log.d(TAG, "initExoVideoView");

        shouldAutoPlay = false;
        // Handler bound to the looper of the constructing thread; media sources post their events
        // to eventLogger through it.
        mainHandler = new Handler();
        window = new Timeline.Window();

        CookieHandler currentHandler = CookieHandler.getDefault();
        // The default is swapped only when different, so several views share one installed
        // manager.
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        mInternalLifeCycleListener = new ActivityLifecycleListener();

        // Lifecycle following works only when the view's context is an Activity; otherwise the
        // player is driven solely by start, pause and releasePlayer.
        if(getContext() instanceof Activity){
            ((Activity)getContext()).getApplication().registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
        }



        listListeners = new ArrayList<>();
        listOnStateChangedListeners = new ArrayList<>();
        listOnErrorListeners = new ArrayList<>();
        listOnVideoSizeChangedListeners = new ArrayList<>();


    }

    /**
     * Wraps the HTTP factory in DefaultDataSourceFactory so non-HTTP URIs such as files, assets or
     * content can also be read.
     */
    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Reads the user agent from videoSource, so setSource must assign the source before
        // building factories. The final true allows redirects that switch between HTTP and HTTPS.
        return new DefaultHttpDataSourceFactory(videoSource.getUserAgent(), bandwidthMeter,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
    }

    /**
     * Manifest loaders pass false so their downloads are not counted by the bandwidth meter that
     * drives adaptive track selection.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;
        return buildDataSourceFactory(bandwidthMeter);
    }


    /**
     * One meter shared by all instances, so bandwidth estimates carry over between players and
     * views.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();


    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {

        Log.d(TAG, "onAudioCapabilitiesChanged");
        // Rebuilds an existing player; releasing saves autoplay and position first, so the new
        // player resumes at the same spot.
        if (player != null) {
            releasePlayer();
            initializePlayer();
        }
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreated");

    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");

        // Callbacks arrive for every activity in the application, so only the host activity's
        // destruction unregisters the listener.
        if(isCorrectActivity(activity)) {
            ((Activity) getContext()).getApplication().unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
            mInternalLifeCycleListener = null;
        }

    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        // Up to API 23 the player is released in onPause and rebuilt in onResume; above 23 onStop
        // and onStart are used instead.
        if (Util.SDK_INT <= 23 && isCorrectActivity(activity)) {
            releasePlayer();
        }
    }


    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        if (isCorrectActivity(activity)) {
            // On newer SDKs onResume still builds a player if none exists, e.g. after an error
            // released it while the activity stayed started.
            if (Util.SDK_INT <= 23 || player == null) {
                initializePlayer();
            }
        }
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        if (Util.SDK_INT > 23 && isCorrectActivity(activity)) {
            initializePlayer();
        }
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        if (Util.SDK_INT > 23 && isCorrectActivity(activity)) {
            releasePlayer();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Aspect ratio is width times pixel ratio over height: 1280x720 with ratio 1.0 gives 1.78;
        // a zero height falls back to 1 to avoid dividing by zero.
        layout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);

        browsOnVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    private boolean isCorrectActivity(Activity activity) {
        Log.d(TAG, "isCorrectActivity - " + (getContext() == activity));
        // Identity comparison: the view belongs to the activity that is its own context.
        return getContext() == activity;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are reported only while a source is active (not IDLE or ENDED); the event is
        // still passed to FrameLayout either way.
        if (isInPlaybackState() && (listListeners.size() > 0)) {
            for (ErrorListener listener: listListeners){
                listener.onScreenTouched();
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean isInPlaybackState() {
        return (player != null) && (player.getPlaybackState() != ExoPlayer.STATE_IDLE) && (player.getPlaybackState() != ExoPlayer.STATE_ENDED);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Holds the finished message text, not a resource id; it stays null for every error other
        // than a decoder initialization failure.
        String errorResId = null;

        if (error.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception rendererException = error.getRendererException();
            if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException cause =
                        (MediaCodecRenderer.DecoderInitializationException) rendererException;
                // A null decoder name means no usable decoder was found, so the message explains
                // why; otherwise the named decoder failed to start.
                if (cause.decoderName == null) {
                    if (cause.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorResId = getContext().getString(R.string.error_querying_decoders);
                    } else if (cause.secureDecoderRequired) {
                        errorResId = getContext().getString(R.string.error_no_secure_decoder, cause.mimeType);
                    } else {
                        errorResId = getContext().getString(R.string.error_no_decoder, cause.mimeType);
                    }
                } else {
                    errorResId = getContext().getString(R.string.error_instantiating_decoder, cause.decoderName);
                }
            }
        }
        if (errorResId != null) {
            showToast(errorResId);
        }
        // Forces the rebuilt player to prepare the source again.
        playerNeedsSource = true;
        if (isBehindLiveWindow(error)) {
            // Falling behind a live window makes the saved position useless, so playback restarts
            // at the live default instead.
            clearResumePosition();
        } else {
            updateResumePosition();
        }
        // releasePlayer saves the position again through releaseSimplePlayer, so the behind-window
        // case clears it a second time afterwards.
        releasePlayer();
        if (isBehindLiveWindow(error)) {
            clearResumePosition();
        }

        // Listeners are told after the player is gone, so getPlayer returns null inside their
        // callbacks.
        browsOnError(error);

    }

    private void showToast(int messageId) {
        showToast(getContext().getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {

        // Track info is null until the selector has mapped tracks for the current source.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // When the video renderer cannot play the selected tracks, the helper's
            // best-by-resolution format is forced as a video override.
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                getTrackSelectionHelper().changeVideoOverride(getTrackSelectionHelper().getBestFormatByResolution());
            }
            if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                showToast(R.string.error_unsupported_audio);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        Log.d(TAG, "onPlayerStateChanged playWhenReady = " + playWhenReady + " playbackState = " + playbackState);

        // canPause mirrors whether pausing has effect: true in READY and BUFFERING, false in IDLE
        // and ENDED.
        if (playbackState == ExoPlayer.STATE_READY || playbackState == ExoPlayer.STATE_BUFFERING) {
            canPause = true;
        } else {
            canPause = false;
        }

        browseOnStateChanged(playWhenReady, playbackState);

    }


    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // do nothing
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }


    /**
     * Returns whether an exception is caused by the player behind the live window.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        // Walks the whole cause chain, since the live-window exception can be wrapped by other
        // source exceptions.
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Saves autoplay flag and resume point before release, then drops every object tied to this
     * player; getTrackSelector and getTrackSelectionHelper return null until the next
     * initializePlayer.
     */
    private void releaseSimplePlayer() {

        if (player != null) {
            Log.d(TAG, "releaseSimplePlayer player when ready = "+ player.getPlayWhenReady());
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }

    }

    private void updateResumePosition() {
        // Requires a non-null player. A non-seekable window (e.g. some live streams) stores
        // C.TIME_UNSET so the player picks its default position; negative positions are clamped to
        // 0.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    @Override
    public void setSource(VideoSource source, boolean playWhenReady) {
        videoSource = source;
        // The factory is rebuilt on every call so it picks up the new source's user agent.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        playerNeedsSource = true;
        initializePlayer(playWhenReady);
    }

    @Override
    public void releasePlayer() {
        releaseSimplePlayer();

    }

    @Override
    public void stopPlayback() {
        shouldAutoPlay = false;
        if (player != null) {
            player.setPlayWhenReady(false);
            // After stop the player keeps no source, hence playerNeedsSource; the next start
            // prepares again, from window 0 at 0 ms unless a release saved another position.
            player.stop();
            player.seekTo(0);
            playerNeedsSource = true;
        }
    }

    public void setResizeMode(int resizeMode) {

        layout.setResizeMode(resizeMode);

    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    @Override
    public TrackSelectionHelper getTrackSelectionHelper() {
        return trackSelectionHelper;
    }

    public MappingTrackSelector getTrackSelector() {
        return trackSelector;
    }

    /**
     * Checks renderer types, not tracks of the loaded media: with a video renderer present,
     * C.TRACK_TYPE_VIDEO gives true even for audio-only content. No player gives false.
     */
    public boolean haveTracks(int type) {


        if (player != null) {
            int rendererCount = player.getRendererCount();
            for (int index = 0; index < rendererCount; index++) {
                if (type == player.getRendererType(index)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Idempotent with respect to the player: it is built only when absent, while the autoplay flag
     * is applied on every call and the source is prepared only when pending and set.
     */
    private void initializePlayer() {
        Log.d(TAG, "initializePlayer player shouldAutoPlay = " + shouldAutoPlay + " source = " + videoSource);
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

            // A fresh adaptive selector per player, driven by the shared bandwidth meter.
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);

            if (isMute) {
                player.setVolume(0);
            }

            trackSelectionHelper = new TrackSelectionHelper(trackSelector, player, videoTrackSelectionFactory);

            eventLogger = new EventLogger(trackSelector);
            player.addListener(this);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setMetadataOutput(eventLogger);

            player.setVideoListener(this);

            if (surfaceView instanceof TextureView) {
                player.setVideoTextureView((TextureView) surfaceView);
            } else if (surfaceView instanceof SurfaceView) {
                player.setVideoSurfaceView((SurfaceView) surfaceView);
            }

            // A freshly built player has no source even if the old one had, so preparation is
            // forced below.
            playerNeedsSource = true;
        }
        player.setPlayWhenReady(shouldAutoPlay);

        if (playerNeedsSource && videoSource != null) {
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                // Seeking before prepare positions the new timeline; prepare then gets
                // resetPosition false so the seek is kept, or true when no resume point exists.
                player.seekTo(resumeWindow, resumePosition);
            }

            MediaSource mediaSource = buildMediaSource(videoSource.getUri(), "");

            player.prepare(mediaSource, !haveResumePosition, false);
            playerNeedsSource = false;
        }
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {

        // An empty URI yields null here, and that null is what prepare receives.
        if (TextUtils.isEmpty(uri.toString())) {
            return null;
        }

        // The override extension is always empty in this class, so the type comes from the last
        // path segment: "video.m3u8" gives HLS, "clip.mp4" gives OTHER, handled by the extractor
        // source.
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case C.TYPE_SS:
                // SS and DASH load manifests through an unmetered factory and media chunks through
                // the metered mediaDataSourceFactory.
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Records the requested autoplay flag before building, so start and setSource override any
     * value saved by an earlier release.
     */
    private void initializePlayer(boolean shouldAutoPlay) {
        this.shouldAutoPlay = shouldAutoPlay;
        initializePlayer();
    }

    /**
     * Forwards application-wide activity callbacks to the view's onX methods, which filter for the
     * host activity; saving instance state is ignored.
     */
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onCreate(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroy(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ExoVideoUniversalView.this.onPause(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ExoVideoUniversalView.this.onResume(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            ExoVideoUniversalView.this.onStart(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ExoVideoUniversalView.this.onStop(activity);
        }
    }
} // class
