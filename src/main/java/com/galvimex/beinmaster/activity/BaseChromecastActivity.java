/*
 * Provides a base Android activity that follows the Cast session and passes remote playback events
 * on to registered player views. On resume it takes up any current cast session, attaches a media
 * client callback and a progress listener, and adds session and cast-state listeners. On pause it
 * removes them again. Session connect and disconnect events update mCastSession and
 * mRemoteMediaClient, then call overridable hooks that notify each player view still alive. Player
 * views are held by weak reference, so collected views are skipped when notifying and are pruned
 * on destroy.
 */
package com.galvimex.beinmaster.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.chromecast.CastSessionManagerListener;
import com.galvimex.beinmaster.helpers.ChromeCastPlayerView;
import com.galvimex.beinmaster.util.ChromeCastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class BaseChromecastActivity extends BaseActivity {
    public static final String TAG = "zzzChromecast";

    private MediaRouteSelector mSelector;
    private CastContext mCastContext;
    /**
     * Any cast state other than NO_DEVICES_AVAILABLE calls showIntroductoryOverlay, which only
     * acts when an overlay instance is already held.
     */
    private CastStateListener mCastStateListener = newState -> {
        if (newState != CastState.NO_DEVICES_AVAILABLE) {
            showIntroductoryOverlay();
        }
    };
    private SessionManager mCastSessionManager;
    /**
     * On connect, the session is stored before setRemoteMediaClient reads its client, so subclass
     * hooks run with both fields set. On disconnect, the hook runs first while the session and
     * client are still set, and only then are the callback and progress listener detached and both
     * fields cleared.
     */
    private CastSessionManagerListener mCastSessionManagerListener = new CastSessionManagerListener() {
        @Override
        public void onApplicationConnected(CastSession castSession) {
            BaseChromecastActivity.this.mCastSession = castSession;
            setRemoteMediaClient(BaseChromecastActivity.this.mCastSession.getRemoteMediaClient());
            BaseChromecastActivity.this.onApplicationConnected(castSession);
        }

        @Override
        public void onApplicationDisconnected() {
            BaseChromecastActivity.this.onApplicationDisconnected();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.unregisterCallback(mRemoteMediaClientListener);
            }
            setRemoteMediaClient(null);
            BaseChromecastActivity.this.mCastSession = null;
        }
    };
    private IntroductoryOverlay mIntroductoryOverlay;

    /**
     * A single callback instance is kept so the exact object registered on a media client can
     * later be unregistered from it.
     */
    private CastMediaClientListener mRemoteMediaClientListener = new CastMediaClientListener();

    private MenuItem mMediaRouteMenuItem;

    @Nullable
    protected RemoteMediaClient mRemoteMediaClient;

    @Nullable
    protected CastSession mCastSession;

    /**
     * Entries whose view has been garbage collected stay in the list until
     * releaseChromeCastPlayerViewReferences prunes them, so every notifier must check get() for
     * null.
     */
    private List<WeakReference<ChromeCastPlayerView>> mPlayerViews = new ArrayList<>();

    /**
     * Each provide method walks the whole list, calls the matching callback on views still
     * reachable, and skips cleared references without removing them.
     */
    private void provideOnApplicationConnected() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onApplicationConnected();
            }
        }
    }

    private void provideOnApplicationDisconnected() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onApplicationDisconnected();
            }
        }
    }

    private void provideOnDisconnected() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onDisconnected();
            }
        }
    }

    private void provideOnRemoteProgressChanged(int time, int duration) {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onRemoteProgressChanged(time, duration);
            }
        }
    }

    private void provideOnVideoBuffering() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onVideoBuffering();
            }
        }
    }

    private void provideOnVideoFinished() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onVideoFinished();
            }
        }
    }

    private void provideOnVideoPaused() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onVideoPaused();
            }
        }
    }

    private void provideOnVideoPlaying() {
        for (WeakReference<ChromeCastPlayerView> playerViewWeakReference : mPlayerViews) {
            ChromeCastPlayerView chromeCastPlayerView = playerViewWeakReference.get();
            if (chromeCastPlayerView != null) {
                chromeCastPlayerView.onVideoPlaying();
            }
        }
    }

    /**
     * Removal goes through the ListIterator so the list can shrink during the walk without a
     * ConcurrentModificationException.
     */
    private void releaseChromeCastPlayerViewReferences() {
        ListIterator<WeakReference<ChromeCastPlayerView>> chromeCastPlayerViewListIterator = mPlayerViews.listIterator();
        while (chromeCastPlayerViewListIterator.hasNext()) {
            WeakReference<ChromeCastPlayerView> chromeCastPlayerViewWeakReference = chromeCastPlayerViewListIterator.next();
            if(chromeCastPlayerViewWeakReference.get() == null) {
                chromeCastPlayerViewListIterator.remove();
            }
        }
    }

    /**
     * A non-null client replaces the field and gets both the status callback and a progress
     * listener with a 1 ms update period. Null only removes the progress listener and clears the
     * field; unregistering the status callback is left to the caller, which both onPause and the
     * disconnect handler do just before.
     */
    private void setRemoteMediaClient(RemoteMediaClient remoteMediaClient) {
        if (remoteMediaClient != null) {
            mRemoteMediaClient = remoteMediaClient;
            mRemoteMediaClient.registerCallback(mRemoteMediaClientListener);
            mRemoteMediaClient.addProgressListener(progressListener, 1);
        } else {
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeProgressListener(progressListener);
                mRemoteMediaClient = null;
            }
        }
    }

    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
    }


    /**
     * There is no duplicate check. A view added twice is notified twice, and
     * removeChromeCastPlayerView drops only one of its entries per call.
     */
    public void addChromeCastPlayerView(ChromeCastPlayerView chromeCastPlayerView) {
        mPlayerViews.add(new WeakReference<>(chromeCastPlayerView));
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent keyEvent) {
        // The Cast context gets the key event first; super.dispatchKeyEvent runs only if the cast
        // context did not consume it.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    protected void onApplicationConnected(CastSession castSession) {
        provideOnApplicationConnected();
    }

    protected void onApplicationDisconnected() {
        provideOnApplicationDisconnected();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the shared CastContext cannot be obtained, the user is sent to the Play services
        // store page. The market URI is tried first, and the web URL is used if no activity
        // handles it. The activity is then finished.
        try {
            mCastContext = CastContext.getSharedInstance(this);
            mCastSessionManager = CastContext.getSharedInstance(this).getSessionManager();
        } catch (Exception e) {
            Toast.makeText(this, "You need to Re-install Google Play services for correct application work. You're redirecting to Play Store now.", Toast.LENGTH_LONG).show();
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.gms")));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
            }
            finish();
        }
        // The selector matches routes that support either live audio or remote playback. It is
        // built even on the failure path, after finish() has been requested.
        mSelector = new MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.LIVE_AUDIO")
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Subclasses can override isVisibleIcon to leave out the cast button; the default returns
        // true.
        if(isVisibleIcon()) {
            getMenuInflater().inflate(R.menu.chromecast_menu, menu);
            // The cast assumes the menu resource declares a MediaRouteActionProvider on this item.
            MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item));
            mediaRouteActionProvider.setRouteSelector(mSelector);
            showIntroductoryOverlay();
        }
        // Returns true even when no cast item was inflated, so the menu still shows.
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops references to views that have already been collected before the activity goes
        // away.
        releaseChromeCastPlayerViewReferences();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each removal is null-guarded because onCreate may have failed to obtain the Cast context
        // and session manager.
        if (mCastSessionManager != null) {
            mCastSessionManager.removeSessionManagerListener(mCastSessionManagerListener, CastSession.class);
        }
        // Unregistering the callback first, then passing null, detaches both listeners that
        // setRemoteMediaClient attached.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.unregisterCallback(mRemoteMediaClientListener);
            setRemoteMediaClient(null);
        }
        if (mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a session started while the activity was paused or elsewhere. Player views are
        // not notified here; they only hear about sessions through the session listener events.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        if (mCastSession != null) {
            setRemoteMediaClient(mCastSession.getRemoteMediaClient());
        }
        // Listeners are added after the current session is read, and onPause removes them again,
        // so registration stays paired with each resume.
        mCastSessionManager.addSessionManagerListener(mCastSessionManagerListener, CastSession.class);
        mCastContext.addCastStateListener(mCastStateListener);

    }

    /**
     * Matches with equals on views still reachable, skips cleared entries, and stops after the
     * first match.
     */
    public void removeChromeCastPlayerView(ChromeCastPlayerView chromeCastPlayerView) {
        ListIterator<WeakReference<ChromeCastPlayerView>> chromeCastPlayerViewListIterator = mPlayerViews.listIterator();
        while (chromeCastPlayerViewListIterator.hasNext()) {
            WeakReference<ChromeCastPlayerView> chromeCastPlayerViewWeakReference = chromeCastPlayerViewListIterator.next();
            if(chromeCastPlayerViewWeakReference.get() != null && chromeCastPlayerViewWeakReference.get().equals(chromeCastPlayerView)) {
                chromeCastPlayerViewListIterator.remove();
                break;
            }
        }
    }

    /**
     * Overridable hook that controls whether onCreateOptionsMenu inflates the cast menu.
     */
    protected boolean isVisibleIcon() {
        return true;
    }

    /**
     * Milliseconds are narrowed to int; for example 90000 ms of progress passes through as 90000.
     * Values above Integer.MAX_VALUE, about 24.8 days, would wrap.
     */
    private RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progressMs, long durationMs) {
            provideOnRemoteProgressChanged((int) progressMs, (int) durationMs);
        }
    };

    /**
     * No-op hook that receives the connected-or-connecting result whenever the queue status
     * changes.
     */
    protected  void visibleCastControls(boolean visible) {}

    /**
     * Turns the remote player state from each status update into one notification for the
     * registered views.
     */
    private class CastMediaClientListener extends RemoteMediaClient.Callback {

        @Override
        public void onStatusUpdated() {
            // Both checks are needed because status updates can arrive while the client or its
            // media status is absent.
            if (mRemoteMediaClient != null && mRemoteMediaClient.getMediaStatus() != null) {
                switch (mRemoteMediaClient.getMediaStatus().getPlayerState()) {
                    case MediaStatus.PLAYER_STATE_BUFFERING:
                        provideOnVideoBuffering();
                        break;
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        provideOnVideoPlaying();
                        break;
                    case MediaStatus.PLAYER_STATE_PAUSED:
                        provideOnVideoPaused();
                        break;
                    case MediaStatus.PLAYER_STATE_IDLE:
                        // Idle is reported only when the reason is IDLE_REASON_FINISHED. Other
                        // idle reasons, such as cancelled, interrupted or error, send no
                        // notification.
                        switch (mRemoteMediaClient.getMediaStatus().getIdleReason()) {
                            case MediaStatus.IDLE_REASON_FINISHED:
                                provideOnVideoFinished();
                                break;
                        }
                        break;
                }
            }
        }

        @Override
        public void onQueueStatusUpdated() {
            // Passes the result of ChromeCastUtils.isChromeCastConnectedOrConnecting for the
            // current cast context to the visibleCastControls hook.
            visibleCastControls(ChromeCastUtils.isChromeCastConnectedOrConnecting(mCastContext));
        }

        @Override
        public void onAdBreakStatusUpdated() {

        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }
    }
}
