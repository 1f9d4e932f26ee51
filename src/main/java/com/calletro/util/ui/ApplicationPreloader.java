/*
 * Shows a full-screen preloader that displays a web page, an animated loading image or a streamed
 * video, chosen by the preload type, and reports to a PreloaderListener when it starts and
 * finishes. Callers set the type, URL, exposure time and listener, then call loadView, which hides
 * the previous subview and dispatches to the matching show method. A web page closes after the
 * exposure time through the shared Timer, and a streamed video closes on completion. The close
 * button cancels that timer and closes at once. showIntro separately plays an intro video through
 * its own MediaPlayer and registers as a lifecycle observer so the player is released when the
 * owner pauses.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.model.APPreloadURLType;
import com.calletro.util.AppContext;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationPreloader extends LinearLayout implements LifecycleObserver {

    public View closeButton;
    /**
     * Seconds the web page stays up after it loads; showWeb multiplies it by 1000 when scheduling.
     */
    public int exposureTime;
    public ImageView imageView;
    public View loadingIndicator;
    public PreloaderListener listener;
    private MediaPlayer player;
    public String preloadFallback;
    public APPreloadURLType preloadType;
    public String preloadUrl;
    /**
     * Shared by the web exposure countdown, the close button and the web error handler; once
     * cancelled, a java.util.Timer rejects further schedule calls with IllegalStateException.
     */
    public Timer timer = new Timer();
    public VideoView videoView;
    private WeakReference<LifecycleOwner> lifecycleOwnerWeakReference;
    public WebView webView;
    /**
     * Sent as event properties with each "Application Preload Viewed" analytics event.
     */
    public HashMap<String, String> analyticsData = new HashMap();
    public PreloadTimerTask closePreloader;


    public ApplicationPreloader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int identifier = OSUtil.getLayoutResourceIdentifier("app_preloader");
        LayoutInflater.from(context).inflate(identifier, this, true);

        // Cancelling the timer first stops a pending exposure task from closing the preloader a
        // second time.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                if (timer != null) {
                    timer.cancel();
                }
                closePreloader();
            }
        };

        boolean isRTLDirection = false;

        String localeString = CustomApplication.getApplicationLocaleString();
        // Only the exact strings "he" and "ar" count as right-to-left, so a value such as "ar_EG"
        // keeps the close button on the right.
        if ((localeString != null) && (localeString.equals("he") || localeString.equals("ar"))) {
            isRTLDirection = true;
        }

        this.closeButton = findViewById(OSUtil.getResourceId(isRTLDirection ? "btn_close_left" : "btn_close_right"));
        this.closeButton.setOnClickListener(onClickListener);

        this.loadingIndicator = findViewById(OSUtil.getResourceId("preloading_indicator"));
    }

    /**
     * Resets only the first non-null subview, in the order web, image, video, and returns early.
     * The WebView is destroyed and nulled because showWeb builds a new one on each call, while the
     * image and video views come from the inflated layout and are only hidden.
     */
    private void prepareSubviewsForReuse() {
        if (this.webView != null) {
            this.webView.setVisibility(GONE);
            this.webView.destroy();
            this.webView = null;
            return;
        }
        if (this.imageView != null) {
            this.imageView.setVisibility(GONE);
            return;
        }
        if (this.videoView != null) {
            this.videoView.setVisibility(GONE);
        }
    }

    public APPreloadURLType getPreloadType() {
        return this.preloadType;
    }

    /**
     * A null or unmatched type does nothing. The None type reports a start and then a finish at
     * once, so the listener still sees both calls.
     */
    public void loadView() {
        if (APPreloadURLType.Web.equals(this.preloadType)) {
            showWeb();
        } else if (APPreloadURLType.Image.equals(this.preloadType)) {
            showImage();
        } else if (APPreloadURLType.Video.equals(this.preloadType)) {
            showVideo();
        } else if (APPreloadURLType.None.equals(this.preloadType)) {
            this.listener.onPreloaderStart();
            setVisibility(GONE);
            this.closePreloader();
        }
    }

    /**
     * Runs on the owner's ON_PAUSE and from finishIntro. Nulling the player after release makes a
     * repeated call skip the release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void releasePlayer() {
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    /**
     * Non-numeric text such as "abc" makes Integer.parseInt throw NumberFormatException; "10"
     * gives ten seconds.
     */
    public void setExposureTime(String exposureTime) {
        this.exposureTime = parseExposureTimeString(exposureTime);
    }

    public void setListener(PreloaderListener preloaderListener) {
        this.listener = preloaderListener;
    }

    public void setPreloadFallback(String preloadFallback) {
        this.preloadFallback = preloadFallback;
    }

    public void setPreloadType(APPreloadURLType preloadType) {
        this.preloadType = preloadType;
    }

    public void setPreloadUrl(String preloadUrl) {
        this.preloadUrl = preloadUrl;
    }

    /**
     * The cast expects the drawable resource to be an AnimationDrawable. Nothing here schedules a
     * close or calls the listener.
     */
    public void showImage() {
        prepareSubviewsForReuse();
        this.imageView = (ImageView) findViewById(OSUtil.getResourceId("preloader_image"));
        this.imageView.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
        ((AnimationDrawable) this.imageView.getDrawable()).start();
    }

    /**
     * The observer is registered before playback so ON_PAUSE can release the player. Playback
     * starts only after the surface exists, in surfaceCreated.
     */
    public void showIntro(final Uri uri, @NonNull LifecycleOwner lifecycleOwner) {
        this.lifecycleOwnerWeakReference = new WeakReference<>(lifecycleOwner);
        lifecycleOwner.getLifecycle().addObserver(this);
        prepareSubviewsForReuse();
        this.videoView = (VideoView) findViewById(OSUtil.getResourceId("preloader_video"));
        this.videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }

            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // MediaPlayer.create returns null when it cannot prepare the URI. In that case the
                // listener is told the intro finished, so the app continues without the video.
                player = MediaPlayer.create(videoView.getContext(), uri);
                if (player == null) {
                    videoView.getHolder().removeCallback(this);
                    listener.onIntroVideoFinished();
                    Log.d(getClass().getSimpleName(), "couldn't play intro video");
                    return;
                }
                player.setDisplay(surfaceHolder);
                // Crop scaling fills the whole view and may trim the video edges.
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                player.setOnCompletionListener(mediaPlayer -> onVideoFinished(mediaPlayer));
                player.setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(mediaPlayer, what, extra));
                player.start();
            }

            private void onVideoFinished(MediaPlayer mediaPlayer) {
                videoView.getHolder().removeCallback(this);
                // This completion path hides the preloader; onVideoError leaves visibility as it
                // is.
                setVisibility(GONE);
                finishIntro();
            }

            private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
                videoView.getHolder().removeCallback(this);
                finishIntro();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }

            private void finishIntro() {
                // The owner may already be collected. Removing the observer stops later pauses of
                // the owner from calling releasePlayer again.
                if (lifecycleOwnerWeakReference != null && lifecycleOwnerWeakReference.get() != null) {
                    lifecycleOwnerWeakReference.get().getLifecycle().removeObserver(ApplicationPreloader.this);
                }
                releasePlayer();
                listener.onIntroVideoFinished();
            }
        });
        setVisibility(VISIBLE);
        this.videoView.setVisibility(VISIBLE);
    }

    /**
     * Streams preloadUrl with the VideoView's own player. The spinner stays until the video is
     * prepared. No exposure timer is scheduled, so only completion or the close button ends it.
     */
    public void showVideo() {
        prepareSubviewsForReuse();
        this.videoView = (VideoView) findViewById(OSUtil.getResourceId("preloader_video"));
        setVisibility(VISIBLE);
        this.videoView.setVisibility(VISIBLE);
        this.videoView.setVideoURI(Uri.parse(this.preloadUrl));
        this.loadingIndicator.setVisibility(VISIBLE);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingIndicator.setVisibility(GONE);
                ApplicationPreloader.this.listener.onPreloaderStart();
                AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                closePreloader();
            }
        });
        this.videoView.start();
    }

    public void showWeb() {
        prepareSubviewsForReuse();
        FrameLayout frameLayout = (FrameLayout) findViewById(OSUtil.getResourceId("preloader_web"));
        // A new WebView is built from the application context on each call.
        // prepareSubviewsForReuse destroys the previous one.
        this.webView = new WebView(AppContext.get());
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(this.webView);
        setVisibility(VISIBLE);
        frameLayout.setVisibility(VISIBLE);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setJavaScriptEnabled(true);
        if (AppData.getBooleanProperty("zoomOutPreloaderWebview")) {
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setSupportZoom(true);
            // Starts at 50 percent scale so a wide page fits on screen when zoom-out is enabled.
            this.webView.setInitialScale(50);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            // Stays false until the first page finishes loading. shouldOverrideUrlLoading returns
            // it, so redirects during the first load go ahead. After that, returning true cancels
            // each navigation in the WebView, and nothing else opens it.
            public boolean pageFinished = false;

            public void onPageFinished(WebView webView, String url) {
                AnalyticsAgentUtil.logEvent("Application Preload Viewed", analyticsData);
                ApplicationPreloader.this.listener.onPreloaderStart();
                Timer timer = ApplicationPreloader.this.timer;
                PreloadTimerTask preloadTimerTask = new PreloadTimerTask();
                try {
                    // With the default exposure of 6 seconds, the task fires after 6000 ms.
                    timer.schedule(preloadTimerTask, (long) (ApplicationPreloader.this.exposureTime * 1000));
                } catch (IllegalStateException e) {
                    // The timer was cancelled because the preloader has already closed.
                }
                // The close button appears only after the page has loaded.
                closeButton.setVisibility(VISIBLE);
                this.pageFinished = true;
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return this.pageFinished;
            }

            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Cancelling the timer keeps an exposure task from firing after this close.
                timer.cancel();
                closePreloader();
            }
        });
        this.webView.loadUrl(this.preloadUrl);
    }

    private int parseExposureTimeString(String exposureTime) {
        if (exposureTime != null && exposureTime.length() != 0) {
            return Integer.parseInt(exposureTime);
        }
        return 6;
    }

    /**
     * run executes on the Timer's background thread, so it posts the close to the UI thread. This
     * requires the view's context to be an Activity, because the cast fails otherwise.
     */
    public class PreloadTimerTask extends TimerTask {
        public PreloadTimerTask() {
        }

        public void run() {
            ((Activity) ApplicationPreloader.this.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    ApplicationPreloader.this.closePreloader();
                }
            });
        }
    }

    /**
     * Each call notifies the listener, and the listener must be set beforehand.
     */
    public void closePreloader() {
        setVisibility(GONE);
        this.listener.onPreloaderFinish();
    }
}
