/*
 * A FrameLayout that inflates a player layout into itself, registers as listener on the
 * ExoVideoView and ControllerView it finds there, and switches between a
 * thumbnail-with-play-button state, a loader state and playback. A source set through
 * setVideoAndImageUrl, or a click on the play area, goes through setSource, which releases any
 * loaded tracks before handing the source to the video view. The video view then reports back
 * through onStateChanged, which drives controller visibility, the keep-screen-on flag, loader
 * polling and audio-focus requests. onAudioFocusChange and mute share the mAudioFocusGranted and
 * isMute flags. The view can also follow an anchor view's position and size, keep a fixed
 * width-to-height ratio when measured, or toggle a fullscreen mode. Most methods dereference the
 * views found in init without null checks, and init is skipped in edit mode.
 */
package com.melsaza.androidplayerview.exo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.melsaza.androidplayerview.R;
import com.melsaza.androidplayerview.exo.imageloader.ImageLoaderProvider;
import com.melsaza.androidplayerview.exo.source.VideoSource;
import com.melsaza.androidplayerview.exo.ui.ExoVideoView;
import com.melsaza.androidplayerview.trackselection.TrackSelectionListener;
import com.melsaza.androidplayerview.ui.ControllerView;
import com.melsaza.androidplayerview.ui.VideoCompletionListener;

/**
 * Handles setting of base video, loading an image, showing ui for presenting play button
 * of the video then starting it afterwards.
 * "public" modifier so this can be referenced from layout xml files.
 */
public class ExoPlayerView extends FrameLayout implements View.OnClickListener,
        ControllerView.PlayerControllerListener, ExoVideoView.VideoViewListener,
        ExoVideoView.VideoSizeChangedListener, ExoVideoView.StateChangedListener,
        ExoVideoView.ErrorListener, TrackSelectionListener {

  static final String TAG = "ExoPlayerView";

  /**
   * Video dimensions from the last onVideoSizeChanged call; both stay 0 until the first report.
   */
  protected int mVideoHeight = 0;
  protected int mVideoWidth = 0;
  /**
   * Last playback state from onStateChanged; pause and resume compare it with STATE_ENDED so an
   * ended video is neither paused nor restarted.
   */
  protected int mState = ExoPlayer.STATE_IDLE;

  /**
   * Width-to-height ratio used to measure the view; -1 means the ratio is not applied.
   */
  private float mRatio = -1;
  /**
   * When true, neither onScreenTouched nor onStateChanged shows the controller; it comes from the
   * XML attribute or from disableController.
   */
  private boolean mDisableController = false;
  /**
   * While true, onMeasure ignores mRatio, and onError and STATE_ENDED send the fullscreen
   * broadcast.
   */
  private boolean mFullscreen = false;

  /**
   * Set by pause only when the player could pause, and cleared by resume and release;
   * onPlayRequest uses it to choose resume over a plain start.
   */
  private boolean mIsPaused = false;
  /**
   * Set by onError; the next startPlaying clears it and reloads mVideoSource without starting,
   * instead of calling start.
   */
  private boolean mErrorPlaying = false;

  // Anchoring to other views
  private boolean mAnimate = false;
  /**
   * Set just before the anchor animation starts; while it is true, positionAboveView returns
   * early, so no second animation is stacked on top.
   */
  boolean mIsAnimating = false;
  /**
   * Only written here, by ignoreLayoutChanges; package-private so other classes in this package
   * can read it.
   */
  boolean mIgnoreLayoutChanges = false;

  /**
   * Created in init on the constructing thread; used to post and cancel checkLoaderRunnable.
   */
  Handler mHandler;
  private static final long CHECK_LOADER_PERIOD = 1000;
  Runnable resetNavRunnable = new ResetNavRunnable(this);

  /**
   * Posted each time the state becomes READY; removed by pause when the loader is visible, and by
   * onError.
   */
  Runnable checkLoaderRunnable = new CheckLoaderRunnable(this);

  /**
   * View to register on layout changes to.
   */
  View mAnchorView;

  protected ExoVideoView mExoVideoView;
  protected RelativeLayout mRelativePlay;

  /**
   * Shown while loading or buffering; showImagePlay and setSource toggle it against the play
   * button.
   */
  View mLoader;
  protected ControllerView mControllerView;
  private AudioManager mAudioManager;

  /**
   * Registered for ACTION_SCREEN_OFF in onAttachedToWindow and unregistered in
   * onDetachedFromWindow.
   */
  private BroadcastReceiver mLockScreenReceiver = new LockScreenReceiver(this);
  /**
   * Empty after init and replaced only when setImageUrl receives a non-empty url.
   */
  protected String mThumbnailUrl;

  private VideoCompletionListener mVideoCompletionListener;

  /**
   * Default layout, replaceable by an XML attribute; any layout must hold videoPlayer, image,
   * loader and mediaControl, while relative_play is optional.
   */
  private int mPlayerLayoutResId = R.layout.exo_universal_player_view;

  /**
   * Set from the result of the focus request in onStateChanged, set by a focus gain, and cleared
   * by every loss, by muting and by init.
   */
  private boolean mAudioFocusGranted;

  /**
   * Last source with a non-null uri passed to setSource; the no-arg setSource and the post-error
   * path of startPlaying reuse it.
   */
  protected VideoSource mVideoSource;

  /**
   * Whether the last setSource asked to start playing; it decides between showing the loader and
   * showing the play button.
   */
  private boolean mStartPlaying;

  private ImageView mImage;

  // If mute True, the audioFocus shouldn't be request.
  private boolean isMute;

  /**
   * The same listener instance is passed to every request and abandon call, so that focus can be
   * given up again.
   */
  private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioFocusListener(this);

  /**
   * Added to the anchor view in setAnchorView and removed when the anchor changes or is removed.
   */
  private View.OnLayoutChangeListener onLayoutChangeListener = new AnchorLayoutChangeListener(this);

  /**
   * The code-only constructor skips initRatio, so mRatio stays -1 and the default layout is used.
   */
  public ExoPlayerView(Context context) {
    super(context);
    // Skipping init in edit mode keeps the layout editor from inflating the player and reaching
    // system services.
    if (!isInEditMode()) {
      init(context);
    }
  }

  public ExoPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // initRatio must run before init, because init inflates getLayoutVideoPlayer(), which returns
    // the id that initRatio may replace.
    initRatio(attrs);
    if (!isInEditMode()) {
      init(context);
    }
  }

  public ExoPlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initRatio(attrs);
    if (!isInEditMode()) {
      init(context);
    }
  }

  /**
   * Set XML attrs
   * 
   * @param attrs the attributes of the XML tag that is inflating the view.
   */
  private void initRatio(AttributeSet attrs) {
    // With null attrs the field defaults stay in place.
    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExoPlayerView);
      float ratio = a.getFloat(R.styleable.ExoPlayerView_exo_player_ratio, -1);

      // mRatio starts at -1 and this is reached once per construction, so an absent XML ratio
      // leaves -1 and a given one is taken as is.
      if (mRatio == -1 || ratio != -1) {
        mRatio = ratio;
      }
      mDisableController = a.getBoolean(R.styleable.ExoPlayerView_exo_player_control_disable, false);
      mPlayerLayoutResId = a.getResourceId(R.styleable.ExoPlayerView_exo_player_custom_layout,
          R.layout.exo_universal_player_view);
      // TypedArray must be recycled once the values are read.
      a.recycle();
    }
  }

  /**
   * The parent is cast to View, so this needs the view to be attached under a View parent.
   */
  final PointF getAnchorPosition() {
    View parent = (View) getParent();
    return getAnchorPosition(parent, mAnchorView, new PointF());
  }

  //设置anchor view的坐标
  final void positionAboveView() {
    // In animated mode it returns early while an animation runs or when position and size already
    // match the anchor; otherwise it animates translation and scale. Example: own width 400 and
    // anchor width 200 give scaleX 0.5. Non-animated mode jumps there directly and resizes the
    // layout params instead of scaling.
    if (mAnimate) {
      if (mIsAnimating)
        return;
      final PointF anchorPosition = getAnchorPosition();
      // getX and getY include translation, so a finished animation to the same spot matches here.
      if (getX() == anchorPosition.x && getY() == anchorPosition.y
          && getLayoutParams().width == mAnchorView.getMeasuredWidth()
          && getLayoutParams().height == mAnchorView.getMeasuredHeight()) {
        return;
      }
      mIsAnimating = true;
      // A zero measured size would divide by zero, so the scale falls back to 1 until the view is
      // measured.
      float scaleX = getMeasuredWidth() > 0 ? (float) mAnchorView.getMeasuredWidth()
              / (float) getMeasuredWidth() : 1;
      float scaleY = getMeasuredHeight() > 0 ? (float) mAnchorView.getMeasuredHeight()
              / (float) getMeasuredHeight() : 1;
      // A pivot of 0,0 scales from the top-left corner, so that corner stays on the translated
      // anchor position.
      setPivotX(0);
      setPivotY(0);
      animate().translationX(anchorPosition.x).translationY(anchorPosition.y).scaleX(scaleX)
              .scaleY(scaleY).setDuration(300).setListener(new AnimatorEndListener(this)).start();
    } else {
      // The view is made visible here; the animated branch leaves visibility unchanged.
      setVisibility(VISIBLE);
      PointF anchorPosition = getAnchorPosition();
      setX(anchorPosition.x);
      setY(anchorPosition.y);
      setScaleX(1.0F);
      setScaleY(1.0F);
      getLayoutParams().width = mAnchorView.getMeasuredWidth();
      getLayoutParams().height = mAnchorView.getMeasuredHeight();
    }
  }

  /**
   * Adds the anchor's x and y, then climbs to the anchor's parent and repeats until it reaches
   * parent or a null view. Example: anchor at (10,20) inside a container at (0,100) that sits
   * directly in parent gives (10,120).
   */
  private PointF getAnchorPosition(View parent, View anchor, final PointF out) {
    if (parent == null || anchor == null) {
      return out;
    }
    if (parent == anchor) {
      return out;
    }
    out.x += anchor.getX();
    out.y += anchor.getY();
    out.set(out.x, out.y);
    return getAnchorPosition(parent, (View) anchor.getParent(), out);
  }

  /**
   * Resets translation and scale and requests match-parent size; unlike removeAnchorView, it keeps
   * the anchor listener and does not cancel a running animation.
   */
  final void positionMatchParent() {
    setVisibility(VISIBLE);
    setY(0);
    setX(0);
    setScaleX(1.0F);
    setScaleY(1.0F);
    getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
  }

  /**
   * Inflating with attachToRoot true returns this view itself, so the lookups below search the
   * inflated children.
   */
  protected void init(Context context) {
    mHandler = new Handler();

    View rootView =
        LayoutInflater.from(context).inflate(getLayoutVideoPlayer(), ExoPlayerView.this, true);
    // A custom layout that lacks these ids fails at the listener registration below.
    mExoVideoView = (ExoVideoView) rootView.findViewById(R.id.videoPlayer);
    mExoVideoView.addVideoViewListener(ExoPlayerView.this);
    mExoVideoView.addOnVideoSizeChangedListener(ExoPlayerView.this);
    mExoVideoView.addOnStateChangedListener(ExoPlayerView.this);
    mExoVideoView.addOnErrorListener(ExoPlayerView.this);

    mImage = (ImageView) rootView.findViewById(R.id.image);
    mLoader = rootView.findViewById(R.id.loader);

    mRelativePlay = (RelativeLayout) rootView.findViewById(R.id.relative_play);
    // relative_play is optional, and every use of mRelativePlay is null-checked.
    if (mRelativePlay != null) {
      mRelativePlay.setOnClickListener(this);
    }
    mControllerView = (ControllerView) rootView.findViewById(R.id.mediaControl);
    mControllerView.setPlayerControllerListener(this);
    // The controller starts enabled only if the video view is; onStateChanged enables it on READY.
    mControllerView.setEnabled(mExoVideoView.isEnabled());

    mThumbnailUrl = "";

    mAudioFocusGranted = false;
    // The application context is used so the audio manager does not hold the view's context.
    mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
  }

  public void ignoreLayoutChanges(boolean ignores) {
    mIgnoreLayoutChanges = ignores;
  }

  /**
   * Don't override this if you want to set any internal listener, call it super first
   *
   * @param v clickable view
   */
  @Override
  public void onClick(View v) {
    // Only the play area reacts here; it reloads the stored source with autoplay. Subclasses
    // adding listeners should call super first.
    if (v.getId() == R.id.relative_play) {
      setSource();
    }
  }

  /**
   * stops playing a video and abandons the audio focus
   */
  public void onDestroy() {
    // Stops only a playing video and leaves the player unreleased; audio focus is abandoned in
    // every case.
    if (mExoVideoView.isPlaying()) {
      mExoVideoView.stopPlayback();
      onVideoStopping();
    }
    mAudioManager.abandonAudioFocus(audioFocusChangeListener);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Register and unregister must stay paired, because unregistering a receiver that is not
    // registered throws IllegalArgumentException.
    getContext().registerReceiver(mLockScreenReceiver,
        new IntentFilter(Intent.ACTION_SCREEN_OFF));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getContext().unregisterReceiver(mLockScreenReceiver);
  }

  public void onAudioFocusChange(int focusChange) {
    // Gain resumes (effective only when paused and not ended) at full volume; loss pauses unless
    // muted; ducking drops to 10% volume; transient loss pauses even when muted. Every case
    // updates mAudioFocusGranted.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        resume();
        setPlaybackVolume(1.0f);
        mAudioFocusGranted = true;
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        if (!isMute) {
          pause();
        }
        mAudioFocusGranted = false;
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        // The reduced volume stays until a later AUDIOFOCUS_GAIN restores 1.0.
        setPlaybackVolume(0.1f);
        mAudioFocusGranted = false;
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        pause();
        mAudioFocusGranted = false;
        break;
    }
  }

  /**
   * Set video url which will be streamed and optionally start playing it
   *
   * @param url is video url
   * @param imageUrl is image url
   * @param showImage is if for now you want to load video image url
   */
  public void setVideoAndImageUrl(String url, String imageUrl, boolean showImage, boolean isPlaying) {
    // With showImage false the previous image stays; showImagePlay(true) shows the image and
    // loader, and setSource then picks loader or play button from isPlaying.
    if (showImage) {
      setImageUrl(imageUrl);
    }
    showImagePlay(true);
    setSource(new UrlVideoSource(this, url), isPlaying);
  }

  /**
   * set image for video
   *
   * @param url image url
   */
  public void setImageUrl(String url) {
    // A non-empty url is recorded and loaded over a placeholder colour; a null or empty url shows
    // that colour alone and keeps the old mThumbnailUrl.
    if (mImage != null) {
      if (!TextUtils.isEmpty(url)) {
        mThumbnailUrl = url;
        ImageLoaderProvider.getLoader().loadImage(getContext(), url, mImage, R.color.player_view_placeholder);
      } else {
        mImage.setImageDrawable(new ColorDrawable(ContextCompat.getColor(getContext(),
            R.color.player_view_placeholder)));
      }
    }
  }

  public void setImageResource(int resId) {
    if (mImage != null) {
      mImage.setImageResource(resId);
    }
  }

  public void setVideoListener(VideoCompletionListener videoListener) {
    mVideoCompletionListener = videoListener;
  }

  /**
   * Shows the image together with either the loader or the play button
   * 
   * @param show true to show the loader, false to show the play button
   */
  public void showImagePlay(boolean show) {
    // true shows the loader and hides the play button, false does the reverse; the image is made
    // visible in both cases.
    if (show) {
      mLoader.setVisibility(VISIBLE);
      if (mRelativePlay != null) {
        mRelativePlay.setVisibility(GONE);
      }
    } else {
      mLoader.setVisibility(GONE);
      if (mRelativePlay != null) {
        mRelativePlay.setVisibility(VISIBLE);
      }
    }
    if (mImage != null) {
      mImage.setVisibility(VISIBLE);
    }
  }

  public void mute(boolean isMute) {
    // Focus is touched only when the flag changes: muting while holding focus abandons it, and
    // unmuting without focus while playing requests it. The video view is muted on every call,
    // changed or not.
    if (this.isMute != isMute) {
      this.isMute = isMute;
      if (mAudioFocusGranted) {
        if (isMute) {
          mAudioManager.abandonAudioFocus(audioFocusChangeListener);
          mAudioFocusGranted = false;
        }
      } else {
        if (!isMute && isPlaying()) {
          // 需要将 mute设为false, 然后去request 焦点
          mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
              AudioManager.AUDIOFOCUS_GAIN);
        }
      }
    }
    if (mExoVideoView != null) {
      mExoVideoView.mute(isMute);
    }
  }

  /**
   * Starts playing the video; after a playback error the source is set again without
   * starting it.
   */
  public void startPlaying() {
    // After an error, the first call only reloads the source without starting it, so a second call
    // is needed to play.
    Log.d(TAG, "startPlaying mErrorPlaying - " + mErrorPlaying);
    if (!mErrorPlaying) {
      mExoVideoView.start();

      Log.d(TAG, "startPlaying STATE_READY = " + (getPlaybackState() == ExoPlayer.STATE_READY));

      // When not paused the loader is shown until playback reports progress; when paused the play
      // button is shown instead.
      showImagePlay(!mIsPaused);
      setKeepScreenOn(true);
    } else {
      mErrorPlaying = false;
      // mErrorPlaying is cleared before setSource so the reload is not treated as an error again.
      setSource(mVideoSource, false);
    }
  }

  /**
   * Called at the end of the dismissed video
   */
  protected void onVideoStopping() {
    Log.d(TAG, "stopping video");
  }

  /**
   * Called before the video plays
   */
  protected void onVideoStarting() {
    Log.d(TAG, "playing video");
  }

  protected void onVideoPausing() {
    Log.d(TAG, "Pausing video");
  }

  protected void onVideoBuffering() {
    Log.d(TAG, "buffering video");
  }

  /**
   * Subclasses return false to keep the controller hidden when a video becomes ready or ends.
   */
  protected boolean showControllerOnVideoStartingEnding() {
    return true;
  }

  /**
   * stops video and shows image and play button.
   */
  public void stop() {
    // Releases the player first, then returns to the thumbnail with its play button.
    release();
    showImagePlay(false);
    setKeepScreenOn(false);
  }

  @Override
  public boolean isPlaying() {
    if (mExoVideoView != null) {
      return mExoVideoView.isPlaying();
    }
    return false;
  }

  /**
   * @return a value between 0 and 100
   */
  @Override
  public int getBufferPercentage() {
    if (mExoVideoView != null) {
      return mExoVideoView.getBufferPercentage();
    }
    return 0;
  }

  @Override
  public int getCurrentPosition() {
    if (mExoVideoView != null) {
      // The cast truncates the long millisecond value; int holds up to 2147483647 ms, about 24.8
      // days.
      return (int) mExoVideoView.getCurrentPosition();
    }
    return 0;
  }

  @Override
  public int getDuration() {
    if (mExoVideoView != null) {
      return (int) mExoVideoView.getDuration();
    }
    return 0;
  }

  /**
   * method to pause the video
   */
  public void pause() {
    // No-op without a video view or after the video ended. The loader is swapped for the play
    // button and loader polling stops; the screen-on flag is cleared in every remaining case.
    if (mExoVideoView == null) {
      return;
    }
    if (mState == ExoPlayer.STATE_ENDED) {
      return;
    }
    if (mExoVideoView.canPause()) {
      onVideoPausing();
      mIsPaused = true;
      mExoVideoView.pause();
    }
    if (mLoader != null && mLoader.getVisibility() == VISIBLE) {
      showImagePlay(false);
      mHandler.removeCallbacks(checkLoaderRunnable);
    }
    setKeepScreenOn(false);
  }

  public void seekTo(int timeMilliseconds) {
    if (mExoVideoView != null) {
      mExoVideoView.seekTo(timeMilliseconds);
    }
  }

  /**
   * method to resume the video
   */
  public void resume() {
    if (mExoVideoView == null) {
      return;
    }
    // Only a pause made through pause() is undone; hideImagePlay(false) hides the image and play
    // button but leaves the loader as is.
    if (mIsPaused && mState != ExoPlayer.STATE_ENDED) {
      mIsPaused = false;
      hideImagePlay(false);
      mExoVideoView.start();
      setKeepScreenOn(true);
    }
  }

  public void disableController(boolean disable) {
    mDisableController = disable;
    // INVISIBLE keeps the controller's space; isControllerDisabled reads this visibility, not
    // mDisableController.
    mControllerView.setVisibility(disable ? View.INVISIBLE : View.VISIBLE);

  }

  public boolean isControllerDisabled() {
    return mControllerView.getVisibility() == View.INVISIBLE;
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

    // Fullscreen and the no-ratio case both measure normally; only the ratio case forces the
    // height.
    if (mFullscreen) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else if (mRatio != -1) {
      final int width = MeasureSpec.getSize(widthMeasureSpec);
      // Example: width 1080 with ratio 16/9 gives 1080 / 1.7778 = 607.5, truncated to 607 and
      // forced as an EXACTLY spec.
      int height = (int) (width / mRatio);
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  public void onPlayRequest() {
    if (mIsPaused) {
      resume();
    } else {
      if (mExoVideoView != null) {
        mExoVideoView.start();
      }
      setKeepScreenOn(true);
    }
  }

  @Override
  public void onPauseRequest() {
    pause();
  }

  @Override
  public void onProgressChangeRequest(int progress) {
    if (mExoVideoView != null) {
      mExoVideoView.seekTo(progress);
    }
  }

  public ExoVideoView getExoVideoView() {
    return mExoVideoView;
  }

  /**
   * Ignored until a player exists; the section index and nullable format are passed unchanged to
   * the track-selection helper.
   */
  public void onTrackSelected(int sectionIndex, @Nullable Format format) {
    if (mExoVideoView == null || mExoVideoView.getPlayer() == null) {
      return;
    }
    mExoVideoView.getTrackSelectionHelper().changeOvveride(sectionIndex,format);
  }

  public void onTrackSelected(int sectionIndex, int trackIndex) {
    if (mExoVideoView != null) {
      mExoVideoView.getPlayer();
    }
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {
    // Stores the reported size for getVideoWidth and getVideoHeight, then asks for a new layout
    // pass.
    mVideoHeight = height;
    mVideoWidth = width;
    requestLayout();
  }

  /**
   * Toggle fullscreen like mode
   * return a boolean true if fullscreen is enable false otherwise
   * 
   * @return enable
   */
  public boolean toggleFullscreen() {
    // Returns the flag after switching, so true means fullscreen is now on.
    if (mFullscreen) {
      setNotFullscreen();
    } else {
      setFullscreen();
    }
    return mFullscreen;
  }

  /**
   * call when user toggle to full screen mode
   */
  @SuppressWarnings("deprecation")
  public void setFullscreen() {
    // hide any notification
    if (getContext() instanceof Activity) {
      final Window window = ((Activity) getContext()).getWindow();
      // Adds the window fullscreen flag only when the context is an Activity.
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Before Ice Cream Sandwich only low profile is used; Jelly Bean and later hide both status
    // and navigation bars, and the versions in between hide only navigation.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    } else {
      int currentVis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
          View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      setSystemUiVisibility(currentVis);
      // A new visibility listener is set on every switch to fullscreen.
      setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
    }

    // Black fills the space around the video; the controller is hidden and the flag set last.
    setBackgroundColor(Color.BLACK);
    Log.e(TAG, "FullScreen is called");
    mControllerView.hide();
    mFullscreen = true;
  }

  @SuppressWarnings("deprecation")
  public void setNotFullscreen() {
    // remove any notification
    if (getContext() instanceof Activity) {
      Window window = ((Activity) getContext()).getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // and the status bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    } else {
      setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

    }

    // The background goes back to transparent; the controller is not shown again here.
    setBackgroundColor(Color.TRANSPARENT);
    Log.e(TAG, "Minimized is called");
    mFullscreen = false;
  }

  /**
   * @return boolean if the video is on fullscreen mode or not
   */
  public boolean isFullscreen() {
    return mFullscreen;
  }

  @Override
  public void onError(Exception e) {
    // Runs the stop hook, shows the message only if attached, and sends the fullscreen broadcast
    // when in fullscreen without clearing mFullscreen. It then stops loader polling, marks the
    // error for startPlaying, shows the play button and hides the controller.
    Log.d(TAG, "ExoPlayerView onError e = " + e);
    onVideoStopping();
    if (ViewCompat.isAttachedToWindow(this)) {
      displayErrorMessage(e);
    }
    if (mFullscreen && getContext() != null) {
      getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
    }
    mHandler.removeCallbacks(checkLoaderRunnable);
    mErrorPlaying = true;
    showImagePlay(false);
    mControllerView.hide();
  }

  @Override
  public void onScreenTouched() {
    if (!mDisableController) {
      if (mControllerView.isShowing()) {
        mControllerView.hide();
      } else {
        mControllerView.show();
      }
    }
  }

  protected void displayErrorMessage(Exception e) {
    // A bool resource picks a non-cancelable dialog or a short toast; both show the same message.
    if (getResources().getBoolean(R.bool.show_error_alert)) {
      new AlertDialog.Builder(getContext()).setMessage(R.string.VideoView_error_text_unknown)
          .setPositiveButton(R.string.VideoView_error_button, null).setCancelable(false).show();
    } else {
      Toast.makeText(getContext(), R.string.VideoView_error_text_unknown, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onStateChanged(boolean playWhenReady, int playbackState) {
    Log.d("xxxxx", "onStateChanged playWhenReady = " + playWhenReady + " playbackState = "
        + playbackState);
    // Stored before the switch so pause and resume see the new state; IDLE has no case.
    mState = playbackState;
    switch (playbackState) {
      case ExoPlayer.STATE_READY:
        onVideoStarting();
        mControllerView.setEnabled(true);
        if (showControllerOnVideoStartingEnding() && !mDisableController) {
          mControllerView.show();
        }
        setKeepScreenOn(true);
        // Starts loader polling on every READY report.
        mHandler.post(checkLoaderRunnable);
        // Focus is requested only when not held and not muted; the flag stores whether the request
        // was granted.
        if (!mAudioFocusGranted && !isMute) {
          mAudioFocusGranted =
              mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                  AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        break;
      case ExoPlayer.STATE_ENDED:
        // Runs the stop hook and completion listener, then returns to the thumbnail with its play
        // button and clears keep-screen-on.
        onVideoStopping();

        if (mVideoCompletionListener != null) {
          mVideoCompletionListener.onVideoCompletion();
        }

        if (mFullscreen && getContext() != null) {
          getContext().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }

        // when finished video show the initial state
        showImagePlay(false);
        if (showControllerOnVideoStartingEnding() && !mDisableController) {
          mControllerView.show();
        }
        setKeepScreenOn(false);
        break;
      case ExoPlayer.STATE_BUFFERING:
        onVideoBuffering();
        // Buffering shows the image and loader again over the video.
        showImagePlay(true);
        break;
    }
  }

  @Override
  public boolean canPause() {
    return mExoVideoView.canPause();
  }

  /**
   * Called from init during construction, so an override runs before the subclass's own field
   * initialisers.
   */
  protected int getLayoutVideoPlayer() {
    return mPlayerLayoutResId;
  }

  public int getPlaybackState() {
    return mState;
  }

  public int getVideoHeight() {
    return mVideoHeight;
  }

  public int getVideoWidth() {
    return mVideoWidth;
  }

  /**
   * hideLoader true hides the loader too; the play button and image are hidden in both cases.
   */
  public void hideImagePlay(boolean hideLoader) {
    if (hideLoader) {
      mLoader.setVisibility(GONE);
    }
    if (mRelativePlay != null) {
      mRelativePlay.setVisibility(GONE);
    }
    if (mImage != null) {
      mImage.setVisibility(GONE);
    }
  }

  public void setLiveMode(boolean enabled) {
    if (enabled) {
      // INVISIBLE hides the progress bar for live streams while keeping its space.
      mControllerView.getProgress().setVisibility(INVISIBLE);
    } else {
      mControllerView.getProgress().setVisibility(VISIBLE);
    }
  }

  public void setAnchorView(View anchorView) {
    setAnchorView(anchorView, false);
  }

  /**
   * The previous anchor loses its listener first; the view is placed right away only if the new
   * anchor is already measured, otherwise at its next layout change.
   */
  public void setAnchorView(final View anchorView, boolean animate) {
    if (mAnchorView != null) {
      mAnchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
    }
    mAnchorView = anchorView;
    mAnimate = animate;
    if (mAnchorView != null) {
      if (mAnchorView.getMeasuredHeight() != 0
              && mAnchorView.getMeasuredWidth() != 0)
        positionAboveView();
      mAnchorView.addOnLayoutChangeListener(onLayoutChangeListener);
    }
  }

  protected void setSource(VideoSource video, boolean isPlaying) {
    Log.d(TAG, "setSource = " + video + " erroPlaying = " + mErrorPlaying);
    // A null source or uri leaves the current source and state untouched.
    if (video == null || video.getUri() == null) {
      return;
    }
    mVideoSource = video;
    mStartPlaying = isPlaying;
    if (mExoVideoView != null) {
      // A loaded player is stopped and released first; release also clears mIsPaused and
      // keep-screen-on.
      if (mExoVideoView.haveTracks(C.TRACK_TYPE_VIDEO) || mExoVideoView.haveTracks(C.TRACK_TYPE_AUDIO)
              || mExoVideoView.haveTracks(C.TRACK_TYPE_TEXT)) {
        if (mExoVideoView.isPlaying()) {
          mExoVideoView.stopPlayback();
        }
        release();
      }
      mExoVideoView.setSource(mVideoSource, isPlaying);

      // Autoplay shows the loader; otherwise the loader is hidden as INVISIBLE and the play button
      // shown.
      if (mStartPlaying) {
        mLoader.setVisibility(VISIBLE);
        if (mRelativePlay != null) {
          mRelativePlay.setVisibility(GONE);
        }
      } else {
        mLoader.setVisibility(INVISIBLE);
        if (mRelativePlay != null) {
          mRelativePlay.setVisibility(VISIBLE);
        }
      }
    }
  }

  /**
   * Reloads the stored source with autoplay; it returns silently if no source was set.
   */
  protected void setSource() {
    setSource(mVideoSource, true);
  }

  /**
   * Moves the view back to the origin and makes it match its parent.
   */
  public void removeAnchorView() {
    // Drops the anchor listener, cancels any anchor animation, resets translation and scale, and
    // relayouts at match-parent size.
    if (mAnchorView != null) {
      mAnchorView.removeOnLayoutChangeListener(onLayoutChangeListener);
      mAnchorView = null;
    }
    animate().cancel();
    setY(0);
    setX(0);
    setScaleX(1.0F);
    setScaleY(1.0F);
    getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    requestLayout();
  }

  /**
   * stops playing the video
   */
  public void release() {
    // Stops a playing player only when it has tracks, releases it if present, and clears
    // keep-screen-on and the paused flag.
    if ((mExoVideoView.haveTracks(C.TRACK_TYPE_VIDEO) || mExoVideoView.haveTracks(
        C.TRACK_TYPE_AUDIO)|| mExoVideoView.haveTracks(C.TRACK_TYPE_TEXT))
        && mExoVideoView.isPlaying()) {
      mExoVideoView.stopPlayback();
    }
    if (mExoVideoView != null) {
      mExoVideoView.releasePlayer();
    }
    setKeepScreenOn(false);
    mIsPaused = false;
  }

  /**
   * Set the playback volume
   *
   * @param volume Volume (0 = Mute, 1 = 100%)
   */
  public void setPlaybackVolume(float volume) {
    // Negative volumes are clamped to 0; values above 1 are passed on unchanged.
    if (volume < 0) {
      volume = 0;
    }
    if (mExoVideoView != null) {
      mExoVideoView.setPlaybackVolume(volume);
    }
  }
}
