/*
 * Plays either a live channel stream or an on-demand article, on the local player view or on a
 * connected Cast receiver. A parent screen pushes content in through setChannelStream or
 * setVODStream. Each checks the Cast session, then either loads the receiver with a JSON
 * custom-data payload or sets DRM licensing on the local player and opens the URL, sometimes after
 * a pre-roll ad hosted in a child fragment. The flags isAdCompleted, isStreamExpired and
 * isPlayerPrepared coordinate the ad, lifecycle pauses and late view attachment. Cast connect and
 * disconnect reload the current content so it moves to the right output, and player errors become
 * dialogs that can send the user home.
 */
package com.galvimex.andbeinconnect.fragment.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.helpers.MediaInfoUtils;
import com.galvimex.andbeinconnect.view.ProgramControl;
import com.galvimex.andbeinconnect.view.palyerview.BeinHssPlayerView;
import com.galvimex.andbeinconnect.view.palyerview.HSSPlayerHelper;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.activity.BaseChromecastActivity;
import com.galvimex.beinmaster.analitycs.AkamaiAnalyticsManager;
import com.galvimex.beinmaster.api.sso.models.MediaArticle;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.chromecast.CastSessionManagerListener;
import com.galvimex.beinmaster.fragment.BaseAdsFragment;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;
import com.galvimex.beinmaster.ima.AdCompeteListener;
import com.galvimex.beinmaster.ima.VideoImaFragment;
import com.galvimex.beinmaster.util.ChromeCastUtils;
import com.galvimex.beinmaster.util.DfpHelper;

import java.util.List;

import org.json.JSONObject;

public class HssPlayerFragment extends BaseAdsFragment implements BeinHssPlayerView.FullScreenListener,
        MediaPlayer.OnErrorListener, AdCompeteListener {

    private static final String TAG = "HssPlayerFragment";

    private static final boolean TEST_PREROLL = false;

    /**
     * Creates the fragment with an empty argument bundle. All content arrives later through
     * setChannelStream or setVODStream, not through arguments.
     */
    public static HssPlayerFragment newInstance() {
        Bundle args = new Bundle();
        HssPlayerFragment fragment = new HssPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null if onViewCreated returns early after the proxy check, which is why most methods
     * null-check it before use.
     */
    private volatile BeinHssPlayerView mPlayerView;

    private ImageView mChannelIcon;

    private TextView mChannelHint;

    private View mScheduleLayout;

    /**
     * Public so the owning screen can fill in the now and next programme data. The fragment itself
     * only initialises these controls, starts the first in onResume and closes both in onDestroy.
     */
    public ProgramControl mProgramControlNow;

    public ProgramControl mProgramControlNext;

    private ViewSwitcher mNowNextViewSwitcher;

    TextView mVideoLoadingProgress;

    private HSSPlayerHelper mPlayerHelper;

    /**
     * The live stream, channel id and EPG entry are written together by setChannelStream. They are
     * then read by the Cast and inner-player loaders, which assume all three are set.
     */
    private ChannelStream mChannelStream;

    /**
     * A non-null article puts the fragment in on-demand mode: player actions drive the view timer
     * and event tracking instead of the live analytics manager. reloadStream still prefers the
     * live path whenever mChannelId is non-empty.
     */
    private MediaArticle mMediaArticle;

    private String mChannelId;

    private EPGChannel mChannelEPG;

    private FullScreenListener mFullScreenListener;

    private VideoImaFragment mImaFragment;

    /**
     * True once an on-demand URL has been opened on the local player. setVODStream leaves it false
     * when the player does not exist yet, so the attach listener in onViewCreated opens the
     * article later, and only once.
     */
    private boolean isPlayerPrepared = false;

    private CastContext mCastContext;

    private CastSessionManagerListener mSessionManagerListener;

    /**
     * Lower and upper percent bounds, exclusive, used by isSavePosition to decide whether playback
     * progress is worth remembering.
     */
    private static final int MIN_SAVE_PERCENT_COF = 5;

    private static final int SAVE_PERCENT_COF = 90;

    /**
     * Error codes compared against the what argument in onError.
     */
    private static final int ERROR_8 = 8;

    private static final int ERROR_1008 = -1008;

    /**
     * Starts true because no ad is running. showPreRoll sets it false while an ad plays, and
     * onAdComplete or a channel change sets it back. While it is false in USA builds, onResume
     * does not resume the player.
     */
    private boolean isAdCompleted = true;

    /**
     * Keys of the JSON custom-data object sent to the Cast receiver with each load.
     */
    private static final String CHECK_SUM = "checksum";

    private static final String PLAYER_VERSION = "playerVersion";

    private static final String PLAYER_NAME = "playerName";

    private static final String LICENCE_HEADERS = "license_headers";

    private static final String LICENCE_URL = "license_url";

    private static final String LANG = "lang";

    private static final String CHANNEL_NAME = "CHANNEL_SSO_ID";

    private static final String HEARTBEAT_DATA = "heartbeat_data";

    /**
     * Fallback artwork for the Cast receiver whenever the channel or article has no logo URL.
     */
    private static final String LOGO_URL = "https://cdn.example/chromecast/logo.jpg";

    /**
     * Set true in onPause and false at the end of setChannelStream. A stream delivered while it is
     * still true, for example the first one after returning to the screen, skips the pre-roll in
     * showPreRoll.
     */
    private boolean isStreamExpired = false;

    /**
     * Registered on the remote client right after each Cast load. Unregistered in onStop and when
     * the Cast session is ending, so it only fires while this screen is showing cast content.
     */
    private final RemoteMediaClient.Callback mCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
        }

        @Override
        public void onMetadataUpdated() {
            setChromeCastMediaTracks();
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
            // Metadata and preload updates refresh the audio track list shown in the cast
            // controls. Status updates do not: rebuilding the spinner re-sends the active tracks.
            setChromeCastMediaTracks();
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    /**
     * Opens the system Wi-Fi settings. It is handed to AppHelper.checkProxy as one of the two
     * actions offered when a proxy is detected.
     */
    private final Runnable mStartWiFiSettingRunnable = () -> {
        if (getActivity() != null)
            getActivity().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    };

    /**
     * Only does something when the parent is MatchStatsLiveFragment; under any other parent the
     * redirect is a no-op. Used as the follow-up action after most playback error dialogs.
     */
    private final Runnable mGoBackToHomeRunnable = new Runnable() {
        @Override
        public void run() {
            if (getParentFragment() instanceof MatchStatsLiveFragment) {
                ((MatchStatsLiveFragment) getParentFragment()).goToHome();
            }
        }
    };

    public MediaArticle getMediaArticle() {
        return mMediaArticle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hss_live;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener){
        mFullScreenListener = fullScreenListener;
    }

    public BeinHssPlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Re-delivers the current content after a Cast session connects or disconnects.
     * setChannelStream and setVODStream pick Cast or the local player from the current session
     * state, so this moves playback to the new output. Live content is re-requested from the
     * parent, which calls back into setChannelStream. On-demand content is re-set directly.
     */
    private void reloadStream() {
        if (!isAdded()) return;
        if (!TextUtils.isEmpty(mChannelId)) {
            if (getParentFragment() instanceof MatchStatsLiveFragment) {
                ((MatchStatsLiveFragment) getParentFragment()).getChannelStream(mChannelId, true, false);
            }
        } else {
            if (mMediaArticle != null) {
                setVODStream(mMediaArticle);
            }
        }
    }

    @Override
    @Nullable
    public String getAdId() {
        // Looks up the ad-server name for the current channel by its numeric id. Any failure falls
        // back to no ad id: for example, a null or non-numeric mChannelId such as "abc" makes
        // parseInt throw, dfpName stays null and the method returns null.
        final ChannelsMapping channelsMapping =
                ((MelsazaApplication) getApplicationContext()).getInit().channelMappingItem;
        String dfpName = null;

        try {
            dfpName = channelsMapping.getDfpNameBySsoId(Integer.parseInt(mChannelId));
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(dfpName))
            return DfpHelper.getUsaPreroll(dfpName);
        else return null;
    }

    @Nullable
    @Override
    public String getInterstitialAdId() {
        return null;
    }


    /**
     * Tears down the ad fragment, if any, and makes the player view visible again. This reverses
     * what showPreRoll does to the player before it adds the ad. The commit allows state loss so
     * this also runs after the activity has saved its state.
     */
    private void removePreRollFragment() {
        if (mImaFragment != null) {
            getChildFragmentManager().beginTransaction().remove(mImaFragment).commitAllowingStateLoss();
        }
        if (mPlayerView != null) {
            mPlayerView.makePlayerInvisible(false);
            mPlayerView.setVisibility(View.VISIBLE);
        }
        mImaFragment = null;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mChannelIcon = (ImageView) view.findViewById(R.id.channel_icon);
        mChannelHint = (TextView) view.findViewById(R.id.channel_textview);

        // The session listener is registered before the proxy check below, so it exists even when
        // the rest of the setup is skipped, and onDestroyView can always remove it.
        mCastContext = CastContext.getSharedInstance(view.getContext());
        mSessionManagerListener = new CastSessionManagerListener() {
                    @Override
                    public void onApplicationDisconnected() {
                        reloadStream();
                    }

                    @Override
                    public void onApplicationConnected(CastSession castSession) {
                        reloadStream();
                    }

                    @Override
                    public void onSessionEnding(CastSession session) {
                        if (session.getRemoteMediaClient() != null) {
                            session.getRemoteMediaClient().unregisterCallback(mCallback);
                        }
                    }
                };
        CastContext.getSharedInstance(view.getContext()).getSessionManager()
                .addSessionManagerListener(mSessionManagerListener, CastSession.class);


        // When a proxy is detected, the view stays half-initialised: the player view, helper and
        // program controls are never assigned, and later calls rely on their null checks.
        if (AppHelper.checkProxy(getActivity(), mStartWiFiSettingRunnable, mGoBackToHomeRunnable)) {
            return;
        }

        mScheduleLayout = view.findViewById(R.id.scheduleLayout);
        mNowNextViewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        mVideoLoadingProgress = (TextView) view.findViewById(R.id.videoLoadingProgress);

        // Tablets are locked to sensor landscape for the whole screen. Phones follow the sensor
        // here and are forced back to portrait in onDestroy or when leaving full screen.
        if (AppHelper.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        mPlayerView = (BeinHssPlayerView) view.findViewById(R.id.hss_player_view);
        mPlayerView.setFullScreenListener(this);
        mPlayerView.setOnErrorListener(this);
        mPlayerView.getPlayerControls().setIsLive(true);
        mPlayerView.showChromeCastControls(false);
        // Consecutive repeats of the same action are ignored through mLastPlayerAction, so a
        // second PLAY in a row neither restarts the timer nor logs again.
        mPlayerView.setPlayerActionListener(action -> {
            if (mLastPlayerAction != action) {
                mLastPlayerAction = action;

                // On-demand content drives the view timer and sends an event with the article's
                // URL and id. Live content only reports play, pause and end to the analytics
                // manager singleton; any other action is ignored.
                if (mMediaArticle != null) {
                    if (mPlayerView != null) {
                        if (action == BeinHssPlayerView.PlayerAction.ACTION_PLAY) {
                            mPlayerView.startTimer();
                        } else {
                            mPlayerView.stopTimer();
                        }
                    }
                    AnalyticsHelper.trackEvent(getActivity(), action.getValue(),
                            mMediaArticle.getStreamUrl(), mMediaArticle.getId());
                } else {
                    switch (action) {
                        case ACTION_PLAY:
                            AkamaiAnalyticsManager.getInstance().handlePlay();
                            break;
                        case ACTION_PAUSE:
                            AkamaiAnalyticsManager.getInstance().handlePause();
                            break;
                        case ACTION_STOP:
                            AkamaiAnalyticsManager.getInstance().handleEnd();
                            break;
                    }
                }
            }
        });

        // The helper gets its own full-screen callback, which forwards straight to the parent
        // listener without the orientation changes done in onClickFullScreen.
        mPlayerHelper = new HSSPlayerHelper(getActivity(), mPlayerView, AppHelper.isTablet(), isFullScreen -> {
            if (null != mFullScreenListener) {
                mFullScreenListener.onClickFullScreen(isFullScreen);
            }
        });
        mPlayerHelper.onCreate();

        // Covers an article set before the player existed: when the view attaches and nothing has
        // been opened yet, it sets the license URL and opens the article. isPlayerPrepared stops
        // this from reopening on later attaches.
        mPlayerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!isPlayerPrepared) {
                    if (mMediaArticle != null) {
                        isPlayerPrepared = true;
                        mPlayerView.getPlayer().setWidevineLicenseUrl(MediaInfoUtils.getLicenseUrlForVOD(mMediaArticle));
                        mPlayerView.openVODStreamURL(mMediaArticle.getStreamUrl(),
                                mMediaArticle.getId(), mMediaArticle.getDuration());
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        mPlayerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // run only once
                mPlayerView.getViewTreeObserver().removeOnPreDrawListener(this);

                // If the player is not created by the first draw, no buffering listener is
                // installed and the progress label never updates; the draw proceeds either way.
                if (mPlayerView.getPlayer() == null) {
                    return true;
                }

                // Drives the loading label from buffering percent. At 0 the label fades in from
                // transparent. At 100 a visible label fades out and is hidden when the animation
                // ends. Every update, including those two, sets the text, for example "42%".
                mPlayerView.getPlayer().setOnBufferingUpdateListener((mp, percent) -> {

                    Log.d("Buffering channel id " + mChannelId, String.valueOf(percent));

                    if (mVideoLoadingProgress == null) {
                        return;
                    } else if (percent == 0) {
                        mVideoLoadingProgress.setVisibility(View.VISIBLE);
                        mVideoLoadingProgress.setAlpha(0f);
                        mVideoLoadingProgress.animate()
                                .alpha(1f)
                                .setListener(new AnimatorListenerAdapter() {
                                });

                    } else if (percent == 100 && mVideoLoadingProgress.getVisibility() == View.VISIBLE) {
                        mVideoLoadingProgress.animate()
                                .alpha(0f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mVideoLoadingProgress.setVisibility(View.GONE);
                                    }
                                });
                    }
                    mVideoLoadingProgress.setText(String.valueOf(percent) + "%");
                });

                return true;
            }
        });

        mProgramControlNow = (ProgramControl) view.findViewById(R.id.programChannelControlNow);
        mProgramControlNow.setData(ProgramControl.STATUS_NOW, null, null);
        mProgramControlNext = (ProgramControl) view.findViewById(R.id.programChannelControlNext);
        mProgramControlNext.setData(ProgramControl.STATUS_NEXT, null, null);

        if (AppHelper.isTablet()) {
            // Sizes the anchor view to fill whatever the schedule leaves. For example, a root
            // height of 1200 and a schedule height of 400 give the anchor 800. Returning false
            // cancels this one draw pass so the next pass lays out with the new height.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Remove the listener before proceeding
                    view.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Calculate the height programmatically
                    View anchor = view.findViewById(R.id.anchor);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) anchor.getLayoutParams();
                    params.height = view.getHeight() - mScheduleLayout.getHeight();
                    anchor.setLayoutParams(params);

                    return false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the player view from the activity's Cast view registration while the screen is
        // paused; onResume re-adds it.
        if (getActivity() instanceof BaseChromecastActivity)
            ((BaseChromecastActivity) getActivity()).removeChromeCastPlayerView(mPlayerView);
        isStreamExpired = true;
        // The helper is only paused when the local player is actually playing, so a stopped or
        // casting player is left alone.
        if (mPlayerHelper != null && mPlayerView.getPlayer() != null && mPlayerView.getPlayer().isPlaying()) {
            mPlayerHelper.onPause(getActivity());
        }
        AkamaiAnalyticsManager.getInstance().handleBackground();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing before adding keeps the activity from holding the same view twice across
        // repeated resumes.
        if (getActivity() != null && getActivity() instanceof BaseChromecastActivity) {
            ((BaseChromecastActivity) getActivity()).removeChromeCastPlayerView(mPlayerView);
            ((BaseChromecastActivity) getActivity()).addChromeCastPlayerView(mPlayerView);
        }

        if (mPlayerView != null)
            mPlayerView.showChromeCastControls(ChromeCastUtils.isChromeCastConnectedOrConnecting(mCastContext));

        // In USA builds, while a pre-roll is unfinished, the program control and the player helper
        // are left stopped. onAdComplete later starts the stream itself.
        if (AppHelper.isUsa() && !isAdCompleted) {
            return;
        }
        if (mProgramControlNow != null) {
            mProgramControlNow.start();
        }
        if (mPlayerHelper != null) {
            mPlayerHelper.onResume(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayerView != null) {
            mPlayerView.stopTimer();
        }
        // Stops listening for remote metadata changes while the screen is not visible. The
        // callback is registered again only on the next Cast load.
        if (mCastContext.getSessionManager().getCurrentCastSession() != null) {
            RemoteMediaClient remoteMediaClient = mCastContext.getSessionManager().getCurrentCastSession()
                    .getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.unregisterCallback(mCallback);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated so a destroyed view no longer reacts to Cast
        // connect and disconnect.
        if (mCastContext != null && mSessionManagerListener != null) {
            mCastContext.getSessionManager()
                    .removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        mSessionManagerListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mProgramControlNow != null) {
            mProgramControlNow.close();
        }
        if (mProgramControlNext != null) {
            mProgramControlNext.close();
        }
        // After super.onDestroy the fragment may already be detached, so the helper teardown and
        // the portrait reset only run while an activity is still attached. Tablets keep their
        // landscape lock.
        super.onDestroy();
        if (getActivity() != null) {
            if (mPlayerHelper != null) {
                mPlayerHelper.onDestroy(getActivity());
            }
            if (!AppHelper.isTablet()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        AkamaiAnalyticsManager.getInstance().destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerHelper != null) {
            mPlayerHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Does nothing but clear isStreamExpired unless both the stream and its EPG entry are given;
     * channelId must then be non-null. If a Cast session is connected or connecting, the stream
     * goes to the receiver. Otherwise a pre-roll plays first when ads are allowed and requested,
     * or whenever the channel is free-to-air; if not, the stream opens directly.
     */
    public void setChannelStream(ChannelStream channelStream, EPGChannel channelEPG, String channelId, boolean shouldCallOnPreRoll) {
        if (channelStream != null && channelEPG != null) {

            Log.i("zzz", "stream: " + channelStream.url);

            mChannelStream = channelStream;
            // Compared before mChannelId is overwritten. A new channel cancels any ad still
            // running for the previous one inside showPreRoll.
            boolean channelChanged = !channelId.equals(mChannelId);
            mChannelId = channelId;
            mChannelEPG = channelEPG;

            if (mChannelIcon != null) {
                ImageHelper.loadNotCropImage(mChannelIcon, MelsazaApplication.getInstance().getInit().channelMappingItem.
                        getChannelEPGLogoBySSOId(mChannelEPG.getIdChannel()), R.drawable.ic_bein_toolbar_logo);
            }

            if (mChannelHint != null) {
                mChannelHint.setText(MelsazaApplication.getInstance().getString(R.string.selected_channel_hint) +
                        " " + MelsazaApplication.getInstance().getInit().channelMappingItem.getEpgNameBySsoId(channelId));
            }

            // An ad left from an earlier call is dropped here so it cannot finish later and start
            // the stream a second time.
            if (mImaFragment != null) {
                isAdCompleted = true;
                removePreRollFragment();
            }
            // If device have connection to google cast - send stream on cast device
            if (ChromeCastUtils.isChromeCastConnectedOrConnecting(mCastContext)) {
                // Any failure reading the remote media, such as no session, no client or no
                // status, is treated as nothing loaded on the receiver.
                MediaInfo mediaInfo = null;
                try {
                    mediaInfo = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus().getMediaInfo();
                } catch (Exception ignored) {
                }

                String title = MelsazaApplication.getInstance().getInit().channelMappingItem.getEpgNameBySsoId(mChannelId);
                // The receiver's current title is compared with this channel's EPG name. If they
                // match, the same channel is already casting, so only the track list and the
                // controls are refreshed instead of reloading it.
                if (mediaInfo != null && TextUtils.equals(mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE), title)) {
                    setChromeCastMediaTracks();
                    if (mPlayerView != null) {
                        mPlayerView.showChromeCastControls(true);
                        mPlayerView.onVideoPlaying();
                    }
                } else {
                    showStreamOnChromecast();
                }
            } else {
                if ((AppHelper.canShowPreroll() && shouldCallOnPreRoll) || mChannelEPG.getIsFta()) {
                    showPreRoll(channelChanged);
                } else {
                    showStreamOnInnerPlayer();
                }
                if (mPlayerView != null) mPlayerView.showChromeCastControls(false);
            }
        }

        isStreamExpired = false;
    }

    /**
     * On-demand counterpart of setChannelStream, without pre-roll. A connected Cast session either
     * keeps the article already playing, matched by title against the article name, or loads it on
     * the receiver. Otherwise it opens on the local player, or is deferred to the attach listener
     * when the player does not exist yet.
     */
    public void setVODStream(MediaArticle mediaArticle) {
        mMediaArticle = mediaArticle;
        if (ChromeCastUtils.isChromeCastConnectedOrConnecting(mCastContext)) {
            MediaInfo mediaInfo = null;
            try {
                mediaInfo = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaStatus().getMediaInfo();
            } catch (Exception ignored) {
            }

            if (mediaInfo != null && TextUtils.equals(mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE), mediaArticle.getName())) {
                mPlayerView.showChromeCastControls(true);
                mPlayerView.onVideoPlaying();
            } else {
                showVODStreamOnChromecast(mediaArticle);
            }
        } else {
            if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                isPlayerPrepared = true;
                mPlayerView.getPlayer().setWidevineLicenseUrl(MediaInfoUtils.getLicenseUrlForVOD(mediaArticle));
                mPlayerView.openVODStreamURL(mediaArticle.getStreamUrl(), mediaArticle.getId(), mediaArticle.getDuration());
            } else {
                isPlayerPrepared = false;
            }
        }
    }

    /**
     * Resets the saved seek position before setting the article, so the local player starts it
     * from the beginning.
     */
    public void reloadVODStream(MediaArticle mediaArticle) {
        if (mPlayerView != null) {
            mPlayerView.setVODSeekPosition(0L);
        }
        setVODStream(mediaArticle);
    }

    /**
     * Percent progress is computed in long arithmetic and truncated before the float conversion.
     * For example, position 300000 of duration 1000000 gives 30, which lies strictly between 5 and
     * 90, so the method returns true. Position 59999 gives 5, which is not above 5, so it returns
     * false. A zero duration or a missing player or article also returns false.
     */
    public boolean isSavePosition() {
        if (mMediaArticle != null && mPlayerView != null && mPlayerView.getPlayer() != null && mPlayerView.getVodDuration() != 0L) {
            float progress = (mPlayerView.getPlayer().getPosition() * 100L) / mPlayerView.getVodDuration();
            return MIN_SAVE_PERCENT_COF < progress && progress < SAVE_PERCENT_COF;
        }
        return false;
    }

    public void stopPlayer() {
        if (mPlayerView != null) {
            mPlayerView.stop();
        }
    }

    void setProgramControlMode(ProgramControlMode state) {
        setProgramControlMode(state, null);
    }

    /**
     * Changes nothing unless the switcher exists and the fragment is added, visible and not being
     * removed. Child 0 shows progress or a retry button; child 1 shows the now and next controls.
     */
    void setProgramControlMode(ProgramControlMode state, Runnable onRetryClicked) {
        if (null != mNowNextViewSwitcher && !isDetached() && !isRemoving() && isVisible() && isAdded())
            switch (state) {
                case PROGRESS:
                    mNowNextViewSwitcher.setDisplayedChild(0);
                    AppHelper.showProgress(mNowNextViewSwitcher);
                    break;
                case REFRESH:
                    mNowNextViewSwitcher.setDisplayedChild(0);
                    AppHelper.showRefresh(mNowNextViewSwitcher, onRetryClicked);
                    break;
                case NOW_NEXT:
                    mNowNextViewSwitcher.setDisplayedChild(1);
                    break;
            }
    }

    public void setPlayerFullScreen() {
        if (mPlayerView != null) {
            mPlayerView.setFullScreen();
        }
    }

    public void setPlayerNotFullScreen() {
        if (mPlayerView != null) {
            mPlayerView.setNotFullScreen();
        }
    }

    @Override
    public void onClickFullScreen(boolean fullScreen) {
        if (getActivity() == null) {
            return;
        }
        if (null != mFullScreenListener) {
            mFullScreenListener.onClickFullScreen(fullScreen);
        }
        if (fullScreen) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (!AppHelper.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Uses the view's goFullscreen and goWindowed pair, not the setFullScreen pair used by
     * setPlayerFullScreen, and does not touch orientation or the listener.
     */
    public void fullStatsFullScreen(boolean isFullScreen) {
        if (mPlayerView == null) return;
        if (isFullScreen) {
            mPlayerView.goFullscreen();
        } else {
            mPlayerView.goWindowed();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The raw codes are appended to the message on a new line; for example, what 2 with extra
        // -5 gives "\n2.-5".
        String errorMsg = "\n" + what + "." + extra;
        switch (what) {
            case ERROR_8:
                if (extra == 9) {
                    showAlertDialogAndRedirect(getString(R.string.error_restart_app) + errorMsg, mGoBackToHomeRunnable);
                } else {
                    showAlertDialogAndRedirect(getString(R.string.player_error_message_12) + errorMsg, mGoBackToHomeRunnable);
                }
                break;

            case ERROR_1008:
                showAlertDialogAndRedirect(getString(R.string.error_http_no_internet_2) + errorMsg, mGoBackToHomeRunnable);
                break;

            case 2:
                showAlertDialogAndRedirect(getString(R.string.player_error_message_10) + errorMsg, mGoBackToHomeRunnable);
                break;

            case 22:
                showAlertDialogAndRedirect(getString(R.string.player_error_message_11) + errorMsg, mGoBackToHomeRunnable);
                break;

            // Falls through, so code 256 shows the same message as MEDIA_ERROR_UNKNOWN.
            case 256:

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                showAlertDialogAndRedirect(getString(R.string.player_error_message_12) + errorMsg, mGoBackToHomeRunnable);
                break;

            case 288:
                // error device rooted
                showAlertDialogAndRedirect(getString(R.string.error_device_rooted) + errorMsg, mGoBackToHomeRunnable);
                break;

            // Unlisted codes show the generic message but, unlike every listed case, do not
            // redirect home.
            default:
                showAlertDialogAndRedirect(getString(R.string.player_error_message_12) + errorMsg);
                break;
        }

        if (getPlayerView() != null) {
            getPlayerView().stop();
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }

    @Override
    public void onAdComplete() {
        isAdCompleted = true;
        removePreRollFragment();
        showStreamOnInnerPlayer();
    }

    private void showAlertDialogAndRedirect(String errorMessage) {
        showAlertDialogAndRedirect(errorMessage, null);
    }

    /**
     * With a usable activity, the follow-up runs when the dialog is confirmed or cancelled.
     * Without one, a toast on the application context shows the message and the follow-up runs at
     * once.
     */
    private void showAlertDialogAndRedirect(String errorMessage, Runnable runnable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showAlertDialogWithOkButton(getActivity(),
                    errorMessage,
                    (dialog, which) -> {
                        if (runnable != null) {
                            runnable.run();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void showAlertDialogWithOkButton(Context context,
                                             String message,
                                             DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnCancelListener cancelListener) {
        // Checked again because the dialog builder needs an activity that is still running.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    /**
     * Last action seen by the player action listener in onViewCreated. It is used to drop repeated
     * actions.
     */
    private BeinHssPlayerView.PlayerAction mLastPlayerAction;

    /**
     * Implemented by the parent to hear full-screen changes, both from the helper's callback and
     * from onClickFullScreen.
     */
    public interface FullScreenListener {
        void onClickFullScreen(boolean isFullScreen);
    }

    /**
     * Views selectable through setProgramControlMode: a progress spinner, the now and next
     * controls, or a retry view.
     */
    enum ProgramControlMode {
        PROGRESS, NOW_NEXT, REFRESH
    }

    /**
     * Early returns keep a running ad alive and skip the ad after a pause. When a new ad does
     * start, the local player is stopped and released if it is playing, and hidden. The existing
     * ad fragment is reused with a new tag and re-initialised, or a new one is created.
     * onAdComplete opens the stream afterwards.
     */
    private void showPreRoll(boolean changed) {
        // Clearing isAdCompleted first makes the check below pass, so a channel change always
        // replaces the previous channel's ad.
        if (changed) {
            isAdCompleted = true;
            removePreRollFragment();
        }

        if (!isAdCompleted) {
            return;
        }

        if (isStreamExpired) {
            showStreamOnInnerPlayer();
            return;
        }

        if (mPlayerView != null && mPlayerView.getPlayer() != null && mPlayerView.getPlayer().isPlaying()) {
            if (mPlayerView.getPlayer().isPlaying()) {
                mPlayerView.stop();
                mPlayerView.getPlayer().release();
                mPlayerView.setVisibility(View.GONE);
            }
            mPlayerView.makePlayerInvisible(true);
        }


        // Set before the ad fragment is added so that onResume and later calls treat the ad as
        // running until onAdComplete.
        isAdCompleted = false;
        String adId = getAdId();

        VideoImaFragment imaFragment = mImaFragment;
        if (imaFragment == null) {
            imaFragment = VideoImaFragment.newInstance(adId);
            mImaFragment = imaFragment;
        } else {
            imaFragment.setAdTag(adId);
            imaFragment.init();
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.prerolls_container, mImaFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Checks the current session's own connected and connecting state. Returns false when there is
     * no Cast context or no session.
     */
    public boolean isChromecastConnectedOrConnecting() {
        boolean isConnectedChromcast = false;
        if (mCastContext != null) {
            CastSession session = mCastContext.getSessionManager().getCurrentCastSession();
            if (session != null && (session.isConnected() || session.isConnecting())) {
                isConnectedChromcast = true;
            }
        }
        return isConnectedChromcast;
    }

    /**
     * Builds the payload the receiver uses to play the channel. It carries the license headers
     * (service identity key and the user's auth token), the channel's license URL, the channel id
     * and the current locale. It also includes a heartbeat object pointing at the viewRights
     * endpoint with the same credentials. Any exception, such as a JSON error or a missing
     * session, is logged and the load is abandoned.
     */
    private void showStreamOnChromecast() {
        if (!ChromeCastUtils.isChromeCastConnectedOrConnecting(mCastContext) || mChannelStream == null) return;

        try {
            JSONObject customData = new JSONObject();
            ChannelsMapping mChannelsMapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
            String id = String.valueOf(mChannelEPG.getIdChannel());

            JSONObject licenseHeaders = new JSONObject();
            licenseHeaders.put("X-AN-WebService-IdentityKey", AppHelper.getChromecastKey());
            licenseHeaders.put("X-AN-WebService-CustomerAuthToken", PreferenceHelper.getAuthToken());

            customData.put(LICENCE_HEADERS, licenseHeaders);
            customData.put(LICENCE_URL, MediaInfoUtils.getLicenceUrl(id));
            customData.put(CHANNEL_NAME, mChannelId);
            customData.put(LANG, LocaleHelper.getCurrentLocale(getActivity()));


            JSONObject hearingbeatData = new JSONObject();
            hearingbeatData.put("url", getString(R.string.alpha_networks_api_url, AppHelper.getBaseUrl()) + "viewRights");
            hearingbeatData.put("idChannel", mChannelId);
            hearingbeatData.put("service_key", AppHelper.getChromecastKey());
            hearingbeatData.put("auth_token", PreferenceHelper.getAuthToken());

            customData.put(HEARTBEAT_DATA, hearingbeatData);

            // Player name, checksum of the channel id and app version are only sent when version
            // control is enabled.
            if (AppHelper.isVersionControl()) {
                customData.put(PLAYER_NAME, "androiddashapp");
                customData.put(CHECK_SUM, AppHelper.encodeCheckSum(mChannelId));
                customData.put(PLAYER_VERSION, AppHelper.getAppVersion());
            }

            String channelLogo = mChannelsMapping.getChannelEPGLogoBySSOId(mChannelEPG.getIdChannel());

            mPlayerView.showChromeCastControls(true);
            MediaInfo mediaInfo = MediaInfoUtils.buildMediaInfo(mChannelStream.url,
                    mChannelsMapping.getEpgNameBySsoId(mChannelId), "",
                    TextUtils.isEmpty(channelLogo) ? LOGO_URL : channelLogo, customData);
            // The load autoplays from position 0 with the same custom data attached. Registering
            // mCallback afterwards lets metadata updates refresh the audio track list.
            mediaInfo.getMetadata().putInt("CustomMediaType", 101);
            RemoteMediaClient remoteMediaClient = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
            remoteMediaClient.load(mediaInfo,
                    new MediaLoadOptions.Builder()
                            .setCustomData(customData)
                            .setAutoplay(true)
                            .setPlayPosition(0)
                            .build()
            );
            remoteMediaClient.registerCallback(mCallback);

            // Stops the local player so the channel does not play on the phone and the receiver at
            // once.
            mPlayerView.stop();
        } catch (Exception e) {
            Log.e(HssPlayerFragment.class.getSimpleName(), "Error show stream on chrome cast", e);
        }
    }

    /**
     * Chooses the DRM setup from AppHelper.isWideVine: either a license URL alone, or the same URL
     * plus the channel's custom-data string. It then opens the live URL with its EPG entry.
     * Nothing happens without a player, and mChannelEPG and mChannelStream must already be set.
     */
    private void showStreamOnInnerPlayer() {
        final ChannelsMapping channelsMapping = MelsazaApplication.getInstance().getInit().channelMappingItem;
        String id = String.valueOf(mChannelEPG.getIdChannel());
        String license = MediaInfoUtils.getLicenceUrl(id);
        String customData = MediaInfoUtils.getCustomData(mChannelStream, id);
        if (mPlayerView != null && mPlayerView.getPlayer() != null) {
            if (AppHelper.isWideVine()) {
                mPlayerView.getPlayer().setWidevineLicenseUrl(license);
            } else {
                mPlayerView.getPlayer().setPlayreadyLicenseUrlAndCustomData(license, customData);
            }

            mPlayerView.openStreamURL(mChannelStream.url, mChannelEPG);
        }
    }

    /**
     * On-demand variant of showStreamOnChromecast: the same license headers and locale, but the
     * article's license URL, title, description and image. There is no heartbeat, channel id or
     * version fields.
     */
    private void showVODStreamOnChromecast(MediaArticle mediaArticle) {
        if (!ChromeCastUtils.isChromeCastConnectedOrConnecting(mCastContext)) return;

        try {
            JSONObject customData = new JSONObject();

            JSONObject licenseHeaders = new JSONObject();
            licenseHeaders.put("X-AN-WebService-IdentityKey", AppHelper.getChromecastKey());
            licenseHeaders.put("X-AN-WebService-CustomerAuthToken", PreferenceHelper.getAuthToken());

            customData.put(LICENCE_HEADERS, licenseHeaders);
            customData.put(LICENCE_URL, MediaInfoUtils.getLicenseUrlForVOD(mediaArticle));
            customData.put(LANG, LocaleHelper.getCurrentLocale(getActivity()));

            String channelLogo = mediaArticle.getImageUrl();

            mPlayerView.showChromeCastControls(true);
            MediaInfo mediaInfo = MediaInfoUtils.buildMediaInfo(mediaArticle.getStreamUrl(),
                    mediaArticle.getTitle(), mediaArticle.getDescription(),
                    TextUtils.isEmpty(channelLogo) ? LOGO_URL : channelLogo, customData);
            mediaInfo.getMetadata().putInt("CustomMediaType", 101);
            RemoteMediaClient remoteMediaClient = mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
            remoteMediaClient.load(mediaInfo,
                    new MediaLoadOptions.Builder()
                            .setCustomData(customData)
                            .setAutoplay(true)
                            .setPlayPosition(0)
                            .build()
            );
            remoteMediaClient.registerCallback(mCallback);

            mPlayerView.stop();
        } catch (Exception e) {
            Log.e(HssPlayerFragment.class.getSimpleName(), "Error show stream on chrome cast", e);
        }
    }

    public void showSchedule() {
        if (mScheduleLayout != null) {
            mScheduleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideSchedule() {
        if (mScheduleLayout != null) {
            mScheduleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the track list from the media now loaded on the receiver and hands it to the Cast
     * controls for audio selection. It returns early when the client, status or media info is
     * missing; a current Cast session is assumed to exist.
     */
    private void setChromeCastMediaTracks() {
        final RemoteMediaClient remoteMediaClient = mCastContext.getSessionManager()
                .getCurrentCastSession().getRemoteMediaClient();
        if (remoteMediaClient == null || remoteMediaClient.getMediaStatus() == null
                || remoteMediaClient.getMediaStatus().getMediaInfo() == null) return;

        List<MediaTrack> trackList = remoteMediaClient.getMediaStatus().getMediaInfo().getMediaTracks();
        mPlayerView.getChromeCastControls().setAudioTracks(trackList);
    }

    /**
     * Also consulted by onResume, which leaves the player paused while this is false in USA
     * builds.
     */
    public boolean isAdCompleted() {
        return isAdCompleted;
    }

    /**
     * Lets a caller show or hide the Cast controls directly. The player view must already exist.
     */
    protected void visibleCastControls(final boolean isVisible) {
        mPlayerView.showChromeCastControls(isVisible);
    }
}
