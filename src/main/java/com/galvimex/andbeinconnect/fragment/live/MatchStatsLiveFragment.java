/*
 * Runs a live-TV screen that hosts a child player fragment, a channel list on tablets and, in
 * statistics mode, match header and detail panes. onViewCreated starts a 30-second live-match poll
 * and the update chain: device login, then an active-product check, then a one-time channel load,
 * or the channel load straight away when AppHelper.isUsa() holds or no auth token is saved.
 * Selecting a channel requests its stream, hands it to the player, starts a view-rights heartbeat
 * for channels that are not free-to-air, and fills the now/next controls. A handler re-plans a
 * now/next refresh for the moment the earliest current event ends. mEPGChannels, mSelectedChannel,
 * mPrevChannel and mLiveMode are shared by all these paths, and every request handle is released
 * in onStop.
 */
package com.galvimex.andbeinconnect.fragment.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.AbsLiveActivity;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.andbeinconnect.activity.IAdditionalContentView;
import com.galvimex.andbeinconnect.activity.LoginStartUtils;
import com.galvimex.andbeinconnect.fragment.BaseAdsFragmentConnect;
import com.galvimex.andbeinconnect.fragment.live.dialogs.BaseDialogMatchFragment;
import com.galvimex.andbeinconnect.fragment.live.dialogs.LiveDialogMatchFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.PhoneLiveHeaderTimerFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.TabletLiveHeaderTimerFragment;
import com.galvimex.andbeinconnect.fragment.live.stats.TabletLiveMatchSoccerDetailFragment;
import com.galvimex.andbeinconnect.utils.LogoutUtil;
import com.galvimex.andbeinconnect.view.ProgramControl;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.analitycs.AkamaiAnalyticsManager;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.api.sso.SSOResponse;
import com.galvimex.beinmaster.api.sso.StreamActionType;
import com.galvimex.beinmaster.api.utils.TimeAgoHelper;
import com.galvimex.beinmaster.bo.init.ChannelsMapping;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.bo.ssofr.Rights;
import com.galvimex.beinmaster.bo.tucano.ChannelEvent;
import com.galvimex.beinmaster.bo.tucano.EPGChannel;
import com.galvimex.beinmaster.bo.us.AdobePassResource;
import com.galvimex.beinmaster.cache.EpgVariableCache;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchVariableCache;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterSoccerFeedFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerDetailFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline.MatchCenterSoccerTimelineFragment;
import com.galvimex.beinmaster.fragment.schedule.ISelectedChannelHolder;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;
import com.galvimex.beinmaster.util.ChromeCastUtils;
import com.galvimex.beinmaster.util.DfpHelper;
import com.galvimex.beinmaster.util.InterstitialManager;
import com.galvimex.beinmaster.view.TutorialView;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The player reports its full-screen toggles back through onClickFullScreen. Several paths cast
 * the host activity to HomeActivity, AbsLiveActivity or ISelectedChannelHolder without checking,
 * so the host must implement all of them.
 */
@SuppressWarnings("Convert2MethodRef")
public class MatchStatsLiveFragment extends BaseAdsFragmentConnect implements HssPlayerFragment.FullScreenListener {

    /**
     * Argument keys read once in onCreate. A CHANNEL_ID value of 0 means no redirect channel was
     * passed, and the saved channel is used instead.
     */
    private static final String MATCH_ITEM = "match_item";
    private static final String CHANNEL_ID = "channel_epg_id";
    private static final String SSO_CHANNEL_ID = "sso_channel_id";
    /**
     * Each poll clears and refills this same list object and then sorts it with
     * mLiveMatchesComparator. The statistics dialogs receive this list, and an empty list blocks
     * them with a toast.
     */
    private ArrayList<Match> mLiveMatches = new ArrayList<>();
    /**
     * Stays empty until the first successful load. From then on getChannels returns at once, so
     * channels load once per fragment instance. updateChannelEvents later replaces single entries
     * by id.
     */
    private List<EPGChannel> mEPGChannels = new ArrayList<>();
    /**
     * There is one handle per kind of request. Starting a new request of a kind first releases the
     * previous one, so at most one of each runs, and onStop releases them all.
     */
    private Disposable mPostsSubscription;
    private Disposable mEpgChannelsSubscription;
    private Disposable mChannelEventsListDisposable;
    private Disposable mLogoutDisposable;
    private Disposable mLoginDeviceDisposable;
    private Disposable mChannelStreamDisposable;
    private Disposable mViewRightsDisposable;
    private Disposable mMatchStatsDisposable;
    /**
     * Latest non-empty statistics feed. setSelectedLiveMatch clears it when a new match is chosen,
     * so panes never start from another match's feed.
     */
    private SoccerFeed mSoccerFeed;
    private Match mLiveMatch;
    /**
     * Stays 0 until setSelectedLiveMatch sets it, and backToLive resets it. initFragments passes
     * whatever value is here to the pane factories.
     */
    private long mMatchId;
    /**
     * Channel that was selected before the current one. When nothing was selected it holds the
     * default channel. On a device-limit error, mSelectedChannel == mPrevChannel means the default
     * channel itself failed, and the user is sent home instead of back to it.
     */
    private EPGChannel mPrevChannel;
    private ChannelListFragment mChannelListFragment;
    private EPGChannel mSelectedChannel;
    private FloatingActionButton mSchedule;
    private View mListChannelContainer;
    private View mContainerHeader;
    private View mContainerDetail;
    private View mBackPlayer;
    private View mLayoutHeaderTimeLine;
    private HssPlayerFragment mPlayerFragment;
    /**
     * mRotationHandler only ever carries mRotationRunnable, so removing its callbacks cancels a
     * pending orientation request.
     */
    private Handler mWifiHandler = new Handler();
    private Handler mRotationHandler = new Handler();
    private static final int WIFI_REQUEST_CODE = 104;
    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while the fragment is
     * resumed. Any connection other than Wi-Fi counts as lost and opens the internet dialog. When
     * Wi-Fi returns with no channel chosen, polling and the update chain restart; with a channel
     * chosen, its stream is requested again.
     */
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (AppHelper.isWifiConnected()) {
                    if (mSelectedChannel == null) {
                        loadLiveMatches();
                        update();
                    } else {
                        resumeVideo();
                    }
                } else {
                    showInternetDialog();
                }
            }
        }
    };
    /**
     * Decides which views onClickFullScreen hides and restores. setSelectedLiveMatch switches it
     * to STATISTICS_MODE and backToLive switches it back.
     */
    private LiveMode mLiveMode = LiveMode.DEFAULT_MODE;
    /**
     * A tap in the tablet channel list selects that channel with the ad enabled.
     */
    private ChannelListFragment.OnSelectChannelListener mOnSelectChannelListener = channel -> setSelectedChannel(channel, true);

    /**
     * Redirect or saved channel id, consumed once and then reset to 0. onEpgChannelsRetrieved
     * matches it directly against channel ids, but only when the host has no channel yet.
     * Otherwise it survives to setSelectedChannel, which first maps it through the channel
     * mapping's old-id lookup.
     */
    private int mRedirectOrSavedChannelId;

    /**
     * Compared only against channel-stream failures.
     */
    private static final int BAD_PLAYER_VERSION_ERROR_CODE = -2366;

    /**
     * SESSION_EXPIRED_ERROR_CODE is handled only in loginDevice. The other two codes are handled
     * by both loginDevice and the channel-stream failure path.
     */
    private static final int SESSION_EXPIRED_ERROR_CODE = -1;
    private static final int REMOVE_AUTH_DEVICES_ERROR_CODE = -10;
    private static final int LIMIT_DEVICES_ERROR_CODE = -11;
    /**
     * True from onPause until onResume. While it is set, showAlertDialogAndRedirect does nothing
     * at all, and its redirect action does not run either.
     */
    private boolean isPaused;

    /**
     * Counts consecutive view-rights failures. It is reset by each successful rights answer and by
     * each new stream of a channel that is not free-to-air.
     */
    private int mNumberOfRetries = 0;

    /**
     * The refresh action used when now/next data is missing. It shows progress, then after 1 s
     * reads the now/next events again from mSelectedChannel's cached data. No network request is
     * made, so it only helps once updateChannelEvents has stored fresher events.
     */
    private final Runnable defaultRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.PROGRESS);
            new Handler().postDelayed(() -> loadNowNextEventsForChannelId(), 1000);
        }
    };
    /**
     * The refresh control's action after a failed device login, channel load or now/next update:
     * reruns the whole update chain, login included.
     */
    private final Runnable mUpdateRefreshRunnable = () -> {
        mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.PROGRESS);
        update();
    };
    private Runnable mToHomeRunnable = () -> goToHome();
    /**
     * With channels loaded, this switches to the default channel without an ad. Otherwise it
     * starts a channel load whose success selects a channel. getChannels is reached here only when
     * the list is empty, so its early return does not apply.
     */
    private Runnable mGoDefaultChannelRunnable = () -> {
        if (mEPGChannels != null && !mEPGChannels.isEmpty()) {
            setSelectedChannel(getDefaultChannel(), false);
        } else {
            getChannels(true);
        }
    };
    private Runnable mAskForLoginRunnable = () -> askForLogin();
    private Runnable mEmpty = () -> {
    };
    /**
     * Acts as a toggle. Tapping schedule while the channel-events dialog is open just closes it,
     * while any other open content is removed and replaced by the new dialog. The statistics
     * branch follows the same rules as showStatistics.
     */
    private View.OnClickListener mStatsScheduleButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }
            AbsLiveActivity liveActivity = ((AbsLiveActivity)getActivity());
            IAdditionalContentView additionalContentView = (IAdditionalContentView) liveActivity.getAdditionalContentView();
            switch (v.getId()) {
                case R.id.schedule:
                    // Drops any orientation request still pending from onConfigurationChanged
                    // before the dialog opens.
                    mRotationHandler.removeCallbacks(mRotationRunnable);
                    if (additionalContentView != null) {
                        liveActivity.removeAdditionalContentIfVisible(true);
                        if (additionalContentView instanceof DialogChannelEventsFragment) {
                            return;
                        }
                    }
                    // Without loaded channels the dialog is not opened, although any previous
                    // content has already been removed above.
                    if (mEPGChannels == null || mEPGChannels.isEmpty()) {
                        return;
                    }

                    // The dialog reads channels and the current selection from the shared cache,
                    // so the cache is filled before the dialog is created.
                    LocalCacheVariableManager.getInstance().initCache(new EpgVariableCache(mEPGChannels, mSelectedChannel));
                    BaseDialogMatchFragment matchFragment = DialogChannelEventsFragment.newInstance();
                    matchFragment.setOnVisibilityChangeListener(onAdditionalVisibilityChanged);
                    liveActivity.showAdditionalContent(matchFragment, true);
                    break;
                case R.id.statistics:
                    if (additionalContentView != null) {
                        if (additionalContentView instanceof LiveDialogMatchFragment) {
                            liveActivity.removeAdditionalContentIfVisible(true);
                            return;
                        }
                        liveActivity.removeAdditionalContentIfVisible(true);
                    }

                    if (mLiveMatches == null || mLiveMatches.isEmpty()) {
                        Toast.makeText(getContext(), R.string.live_no_matches_text, Toast.LENGTH_LONG).show();
                        return;
                    }

                    BaseDialogMatchFragment liveMatchFragment = LiveDialogMatchFragment.newInstance(mLiveMatches, mLiveMatch);
                    liveMatchFragment.setOnVisibilityChangeListener(onAdditionalVisibilityChanged);
                    liveActivity.showAdditionalContent(liveMatchFragment, true);
                    break;
            }
        }
    };
    /**
     * A single instance is reused. planChannelUpdates removes it before posting it again, so at
     * most one refresh is pending.
     */
    private UpdateRunnable mUpdateRunnable = new UpdateRunnable();
    /**
     * Posted 1 s after each configuration change. It sets tablets to sensor landscape and phones
     * to free sensor rotation, which replaces any orientation fixed earlier.
     */
    private Runnable mRotationRunnable = () -> {
        boolean isTablet = AppHelper.isTablet();
        if (getActivity() != null) {
            if (isTablet) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    };
    /**
     * If the player or its view is not ready, it returns without scheduling another beat. After
     * that the heartbeat chain resumes only when a new stream succeeds. Otherwise it reports PLAY
     * or PAUSE from the player's current state.
     */
    private Runnable mRunnableHeartbeat = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || mPlayerFragment == null ||
                    mPlayerFragment.getPlayerView() == null || mPlayerFragment.getPlayerView().getPlayer() == null) {
                return;
            }
            StreamActionType streamAction = mPlayerFragment.getPlayerView().getPlayer().isPlaying() ?
                    StreamActionType.PLAY : StreamActionType.PAUSE;

            sendHeartbeat(streamAction);
        }
    };
    /**
     * Matches on different days are ordered by utcDate. Matches on the same day are ordered by
     * order, then competition name, then utcDate, then beinMatchId. For example, two matches on
     * one day with order 1 at 21:00 and order 2 at 18:00 sort the 21:00 match first.
     */
    private Comparator<Match> mLiveMatchesComparator = new Comparator<Match>() {
        @Override
        public int compare(Match o1, Match o2) {
            int result = o1.mDayOfYear == o2.mDayOfYear ? 0 : Long.compare(o1.utcDate, o2.utcDate);
            if (result != 0) return result;
            result = o1.order - o2.order;
            if (result != 0) return result;
            result = o1.competitionName.compareTo(o2.competitionName);
            if (result != 0) return result;
            long tmpResult = o1.utcDate - o2.utcDate;
            if (tmpResult > 0) {
                return 1;
            } else if (tmpResult < 0) {
                return -1;
            }
            result = o1.beinMatchId - o2.beinMatchId;
            return result;
        }
    };
    /**
     * When additional content closes while the statistics header is visible, the navigation bar is
     * hidden again.
     */
    private BaseDialogMatchFragment.OnVisibilityChangeListener onAdditionalVisibilityChanged =
            new BaseDialogMatchFragment.OnVisibilityChangeListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (!visible && mContainerHeader != null &&
                            mContainerHeader.getVisibility() == View.VISIBLE) {
                        AppHelper.hideNavigationBarIfNeed(getActivity(), R.id.parentContainer);
                    }
                }
            };

    /**
     * Pass 0 as channelId to fall back to the saved channel in onCreate.
     */
    public static MatchStatsLiveFragment newInstance(Match match, int channelId) {
        Bundle args = new Bundle();
        args.putParcelable(MATCH_ITEM, match);
        args.putInt(CHANNEL_ID, channelId);
        MatchStatsLiveFragment matchStatsLiveFragment = new MatchStatsLiveFragment();
        matchStatsLiveFragment.setArguments(args);
        return matchStatsLiveFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_stats_live;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getInterstitialAdId() {
        return null;
    }

    /**
     * The match argument is read on every creation. The channel id comes from the arguments when
     * it is non-zero, otherwise from the saved-channel preference that onStop writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveMatch = getArguments().getParcelable(MATCH_ITEM);
        mRedirectOrSavedChannelId = (getArguments().getInt(CHANNEL_ID) != 0 ?
                getArguments().getInt(CHANNEL_ID) :
                PreferenceHelper.getSavedChannel());
        enabledParent();
    }

    /**
     * The view references must be set before hideStatistics, which dereferences the header, detail
     * and back views without null checks. initFragments runs before update because update's
     * callbacks call mPlayerFragment without checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InterstitialManager.getInstance().showPreloadAdByTag(DfpHelper.getConnectBanner("dfp_connect_live_splash"));
        mListChannelContainer = view.findViewById(R.id.list_channel_container);
        mContainerHeader = view.findViewById(R.id.containerHeader);
        mContainerDetail = view.findViewById(R.id.containerDetail);
        mLayoutHeaderTimeLine = view.findViewById(R.id.layoutHeaderTimeLine);
        mBackPlayer = view.findViewById(R.id.backPlayer);
        mSchedule = view.findViewById(R.id.schedule);
        if (mSchedule != null) {
            mSchedule.setOnClickListener(mStatsScheduleButtonClick);
        }
        hideStatistics();
        mBackPlayer.setOnClickListener(v -> backToLive());
        initFragments();
        // Channels live in this instance's field across view recreation, so the schedule button
        // appears at once when they are already loaded.
        if (!mEPGChannels.isEmpty()) {
            mSchedule.show();
        }
        loadLiveMatches();

        update();
    }

    /**
     * Cancels the handler work owned by this fragment so nothing runs against a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mWifiHandler.removeCallbacks(mWifiRunnable);
        mRotationHandler.removeCallbacks(mRotationRunnable);
    }

    /**
     * Landscape on a phone enters full screen, and landscape on a tablet changes nothing here.
     * Portrait leaves full screen on any device. The rotation runnable is re-posted each time, so
     * rapid changes collapse into one orientation request 1 s after the last change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!AppHelper.isTablet()) {
                mPlayerFragment.setPlayerFullScreen();
                onClickFullScreen(true);
                if (mLiveMode == LiveMode.STATISTICS_MODE) {
                    mPlayerFragment.fullStatsFullScreen(true);
                }
            }
        } else {
            mPlayerFragment.setPlayerNotFullScreen();
            onClickFullScreen(false);
            if (mLiveMode == LiveMode.STATISTICS_MODE) {
                mPlayerFragment.fullStatsFullScreen(false);
            }
        }
        mRotationHandler.removeCallbacks(mRotationRunnable);
        mRotationHandler.postDelayed(mRotationRunnable, 1000);
    }

    /**
     * Returns early unless the host is a BaseToolBarActivity, but DEFAULT_MODE still casts the
     * host to HomeActivity. Entering full screen hides the schedule button and the views of the
     * current mode. Leaving full screen reapplies the saved language and restores those views.
     */
    @Override
    public void onClickFullScreen(boolean isFull) {
        if (getActivity() == null || mSchedule == null || !(getActivity() instanceof BaseToolBarActivity)) {
            return;
        }
        if (isFull) {
            mSchedule.hide();
            switch (mLiveMode) {
                case DEFAULT_MODE:
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).hideNavigationView();
                    }
                    mPlayerFragment.hideSchedule();
                    break;
                case STATISTICS_MODE:
                    mBackPlayer.setVisibility(View.GONE);
                    mContainerHeader.setVisibility(View.GONE);
                    mContainerDetail.setVisibility(View.GONE);
                    break;
            }
        } else {
            LocaleHelper.setLocale(getActivity(), PreferenceHelper.getLanguage());
            switch (mLiveMode) {
                case DEFAULT_MODE:
                    if (getActivity() != null) {
                        ((HomeActivity) getActivity()).showNavigationView();
                    }
                    mPlayerFragment.showSchedule();
                    break;
                case STATISTICS_MODE:
                    mBackPlayer.setVisibility(View.VISIBLE);
                    mContainerHeader.setVisibility(View.VISIBLE);
                    mContainerDetail.setVisibility(View.VISIBLE);
                    break;
            }
            // Only phones get the schedule button back here. On tablets it is shown by
            // setSelectedLiveMatch and hidden by hideStatistics.
            if (!AppHelper.isTablet()) {
                mSchedule.show();
            }
        }
    }

    /**
     * Reached only after a successful device login. An active product leads to a channel load with
     * selection, and anything else goes to the login flow.
     */
    private void getActiveProducts() {
        if (PreferenceHelper.isActiveProduct()) {
            getChannels(true);
        } else {
            askForLogin();
        }
    }

    /**
     * The chain is update, then loginDevice, then getActiveProducts, then getChannels. Because
     * getChannels returns early once channels exist, rerunning this chain after a successful load
     * does not select a channel again.
     */
    private void update() {

        String authToken = PreferenceHelper.getAuthToken();
        if (AppHelper.isUsa() || TextUtils.isEmpty(authToken)) {
            getChannels(true);
            return;
        }

        loginDevice();
    }

    /**
     * Match panes are added only when mLiveMatch is set. The cache is filled first because the
     * panes read the match and feed from it. Each pane is tagged with its class's simple name so
     * removeFragments can find it, and tablets also get a timeline pane. The player is created
     * once and reused afterwards.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (mLiveMatch != null) {
            LocalCacheVariableManager.getInstance().initCache(new MatchVariableCache(mLiveMatch, mSoccerFeed));
            if (AppHelper.isTablet()) {
                transaction.replace(R.id.containerHeader, TabletLiveHeaderTimerFragment.newInstance(),
                        TabletLiveHeaderTimerFragment.class.getSimpleName());
                transaction.replace(R.id.containerTimeline, MatchCenterSoccerTimelineFragment.newInstance(mMatchId),
                        MatchCenterSoccerTimelineFragment.class.getSimpleName());
                transaction.replace(R.id.containerDetail, TabletLiveMatchSoccerDetailFragment.newInstance(mMatchId),
                        TabletLiveMatchSoccerDetailFragment.class.getSimpleName());
            } else {
                transaction.replace(R.id.containerHeader, PhoneLiveHeaderTimerFragment.newInstance(),
                        PhoneLiveHeaderTimerFragment.class.getSimpleName());
                transaction.replace(R.id.containerDetail, MatchCenterSoccerDetailFragment.newInstance(mMatchId, false),
                        MatchCenterSoccerDetailFragment.class.getSimpleName());
            }
        }
        if (mPlayerFragment == null) {
            mPlayerFragment = HssPlayerFragment.newInstance();
            mPlayerFragment.setFullScreenListener(this);
            transaction.replace(R.id.containerPlayer, mPlayerFragment);
        }

        transaction.commit();
    }

    /**
     * Does nothing once channels are loaded, so updateChannel only matters for the first load. A
     * previous load still running is released before a new one starts.
     */
    private void getChannels(boolean updateChannel) {
        if (mEPGChannels != null && !mEPGChannels.isEmpty()) {
            return;
        }
        AppHelper.releaseDisposable(mEpgChannelsSubscription);
        mEpgChannelsSubscription = BeinApi.getTucanoApiManager().getChannels(true).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(onEpgChannelsRetrieved(updateChannel));
    }

    /**
     * An error or an empty list shows the refresh control, which reruns the whole update chain. On
     * success the list is stored, the redirect or saved id is applied, the tablet list is built, a
     * channel is optionally selected, and the first now/next refresh is planned.
     */
    private DisposableSingleObserver<List<EPGChannel>> onEpgChannelsRetrieved(final boolean updateChannel) {
        return new DisposableSingleObserver<List<EPGChannel>>() {
            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }

                mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, mUpdateRefreshRunnable);
            }

            @Override
            public void onSuccess(List<EPGChannel> channels) {
                if (getActivity() == null) {
                    return;
                }

                mEPGChannels = channels;
                if (mEPGChannels == null || mEPGChannels.isEmpty()) {
                    mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, mUpdateRefreshRunnable);
                    return;
                }

                // The saved or redirect id is matched directly against channel ids, and only while
                // the host has no channel of its own. For example, with id 12 and a host channel
                // already set, this block is skipped and setSelectedChannel maps 12 through the
                // old-id lookup instead.
                if (mRedirectOrSavedChannelId != 0 && ((ISelectedChannelHolder) getActivity()).getChannel() == null) {
                    for (EPGChannel channel : mEPGChannels) {
                        if (channel.getIdChannel() == mRedirectOrSavedChannelId) {
                            ((ISelectedChannelHolder) getActivity()).setChannel(channel);
                            mSelectedChannel = channel;
                            break;
                        }
                    }
                    // Cleared here whether or not a match was found, so setSelectedChannel does
                    // not remap it.
                    mRedirectOrSavedChannelId = 0;
                }
                initChannelListView();
                if (updateChannel) {
                    updateSelectedChannel();
                }

                planChannelUpdates(getChannelsForUpdate());
            }
        };
    }

    /**
     * Takes the selection from the host and copies now/next events from the freshly loaded entry
     * with the same id onto it, because the host may hold a different object. With no selection,
     * the default channel becomes both mPrevChannel and the selection. That makes the two fields
     * equal, which the device-limit branch reads as "the default channel failed".
     */
    private void updateSelectedChannel() {
        if (getActivity() != null && getActivity() instanceof ISelectedChannelHolder) {
            mSelectedChannel = ((ISelectedChannelHolder) getActivity()).getChannel();
        }

        if (AppHelper.isTablet()) {
            if (mChannelListFragment != null) {
                mChannelListFragment.setSelectedChannel(mSelectedChannel);
            }
        }
        if (mSelectedChannel != null) {
            for (EPGChannel epgChannel : mEPGChannels) {
                if (epgChannel.getIdChannel() == mSelectedChannel.getIdChannel()) {
                    mSelectedChannel.setNowEvent(epgChannel.getNowEvent());
                    mSelectedChannel.setNextEvent(epgChannel.getNextEvent());
                    break;
                }
            }
            setSelectedChannel(mSelectedChannel, true);
        } else {
            mPrevChannel = getDefaultChannel();
            setSelectedChannel(mPrevChannel, true);
        }
    }

    /**
     * An empty id shows a toast and starts the login flow. With isStartOver, the start time of the
     * current event is sent, which needs mSelectedChannel to be non-null; otherwise 0 is sent. The
     * casting state is passed so the request matches the playback target.
     */
    void getChannelStream(final String channelId, final boolean showAd, final boolean isStartOver) {
        if (TextUtils.isEmpty(channelId)) {
            Toast.makeText(getContext(), "Channel not found", Toast.LENGTH_SHORT).show();
            askForLogin();
            return;
        }
        long nowEventStart = 0;
        if (isStartOver && mSelectedChannel.getNowEvent() != null) {
            nowEventStart = mSelectedChannel.getNowEvent().getStartutc();
        }
        AppHelper.releaseDisposable(mChannelStreamDisposable);
        mChannelStreamDisposable = SSORequestManager.getInstance().getChannelStream(channelId,
                ChromeCastUtils.isChromeCastConnectedOrConnecting(CastContext.getSharedInstance(getContext())),
                false, nowEventStart,
                new SSORequestManager.SSORequestListener<SSOResponse<ChannelStream>>() {
                    @Override
                    public void failed(SSOError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A callback can arrive after the fragment is detached, and the handlers
                        // below need its resources and activity.
                        if (!isAdded()) {
                            return;
                        }
                        int errorCode = error.getCode();
                        Log.d("MSLF", "SSO_CHANNEL_STREAM error code :" + errorCode);
                        // Each error code maps to a message and a follow-up action. Bad player
                        // version goes home. Removed devices go to the default channel. The device
                        // limit depends on the build and login state. Every other code goes to the
                        // default channel.
                        switch (errorCode) {
                            case BAD_PLAYER_VERSION_ERROR_CODE:
                                showAlertDialogAndRedirect(R.string.error_control_version, mToHomeRunnable);
                                break;
                            case REMOVE_AUTH_DEVICES_ERROR_CODE:
                                showAlertDialogAndRedirect(R.string.player_error_message_5, mGoDefaultChannelRunnable);
                                break;
                            case LIMIT_DEVICES_ERROR_CODE:
                                // When AppHelper.isUsa() holds: with no token, open login; with no
                                // saved resources, go home; on a MENA build, go to the default
                                // channel; otherwise go home if the default channel itself failed,
                                // or else to the default channel.
                                if (AppHelper.isUsa()) {
                                    if (TextUtils.isEmpty(PreferenceHelper.getAuthToken())) {
                                        askForLogin();
                                    } else if (PreferenceHelper.getUsaResources().isEmpty()) {
                                        showAlertDialogAndRedirect(R.string.ap_list_channels_not_allowed, mToHomeRunnable);
                                    } else if (AppHelper.isMenaBuild()) {
                                        showAlertDialogAndRedirect(R.string.player_error_message_5, mGoDefaultChannelRunnable);
                                    } else {
                                        showAlertDialogAndRedirect(R.string.player_error_message_5,
                                                mSelectedChannel == mPrevChannel ? mToHomeRunnable : mGoDefaultChannelRunnable);
                                    }
                                } else {
                                    if (mIsLogin && AppHelper.isMenaBuild()) {
                                        showAlertDialogAndRedirect(R.string.player_error_message_5, mGoDefaultChannelRunnable);
                                        return;
                                    }
                                    // A message id of 0 runs the login action directly, with no
                                    // dialog.
                                    showAlertDialogAndRedirect(0, mAskForLoginRunnable);
                                }
                                break;
                            default:
                                showAlertDialogAndRedirect(R.string.player_error_message_12, mGoDefaultChannelRunnable);
                                break;
                        }

                    }

                    @Override
                    public void success(SSOResponse<ChannelStream> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        ChannelStream channelStream = response.getValue();
                        if (channelStream != null) {
                            if (mPlayerFragment != null) {
                                mPlayerFragment.setChannelStream(channelStream, mSelectedChannel, channelId, showAd);

                                AnalyticsHelper.initTracker(getContext(),
                                        getString(R.string.ga_section_live, mSelectedChannel.getName()));

                                // Free-to-air channels get no heartbeat. For others the retry
                                // counter restarts and the first beat waits for
                                // heartbeat_first_call_seconds.
                                if (mSelectedChannel != null && !mSelectedChannel.getIsFta()) {
                                    mNumberOfRetries = 0;
                                    nextHeartbeat(getResources().getInteger(R.integer.heartbeat_first_call_seconds));
                                }
                                // Now/next controls are filled only when channels exist, since
                                // loadNowNextEventsForChannelId would otherwise show the refresh
                                // control.
                                if (mEPGChannels != null && !mEPGChannels.isEmpty()) {
                                    loadNowNextEventsForChannelId();
                                }
                            }
                        } else {
                            // A successful response without a stream value is handled like a
                            // missing entitlement and starts the login flow.
                            askForLogin();
                        }
                    }
                });
    }

    private void stopPlayer() {
        if (mPlayerFragment != null) {
            mPlayerFragment.stopPlayer();
        }
    }

    /**
     * Uses only events already cached on mSelectedChannel and makes no request. The refresh
     * control appears when there is no selection, no channels, or neither event has positive start
     * and end times. For example, a now event starting at 0 and a null next event lead to REFRESH.
     */
    void loadNowNextEventsForChannelId() {
        if (getActivity() == null) {
            return;
        }
        if (mSelectedChannel == null
                || (mSelectedChannel.getNowEvent() == null || mSelectedChannel.getNowEvent().getStartutc() <= 0 || mSelectedChannel.getNowEvent().getEndutc() <= 0)
                && (mSelectedChannel.getNextEvent() == null || mSelectedChannel.getNextEvent().getStartutc() <= 0 || mSelectedChannel.getNextEvent().getEndutc() <= 0)
                || mEPGChannels == null || mEPGChannels.isEmpty()) {
            mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, defaultRefreshRunnable);
            return;
        }

        if (mSelectedChannel.getNowEvent() == null && mSelectedChannel.getNextEvent() == null) {
            return;
        }
        if (mSelectedChannel.getNowEvent() != null) {
            AkamaiAnalyticsManager.getInstance().setTitle(mSelectedChannel.getNowEvent().getTitle());
            AkamaiAnalyticsManager.getInstance().setName(mSelectedChannel.getNowEvent().getTitle());
            AkamaiAnalyticsManager.getInstance().setCategory(mSelectedChannel.getNowEvent().getCategoryName());
        }
        // Now goes at index 0 and next at index 1, and either may be null. They are delivered
        // straight to onSuccess on this thread, not through Rx.
        ArrayList<ChannelEvent> items = new ArrayList<>(2);
        items.add(mSelectedChannel.getNowEvent());
        items.add(mSelectedChannel.getNextEvent());
        onNowNextWidgetEventsRetrieved().onSuccess(items);
    }

    /**
     * Expects at least two entries, with now at index 0 and next at index 1. Fewer entries show
     * the refresh control.
     */
    private DisposableSingleObserver<ArrayList<ChannelEvent>> onNowNextWidgetEventsRetrieved() {
        return new DisposableSingleObserver<ArrayList<ChannelEvent>>() {
            @Override
            public void onError(Throwable e) {
                mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, defaultRefreshRunnable);
            }

            @Override
            public void onSuccess(ArrayList<ChannelEvent> values) {
                if (getActivity() == null) {
                    return;
                }
                if (values == null || values.size() < 2) {
                    mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, defaultRefreshRunnable);
                } else {
                    // The now/next views may not exist yet. In that case only the mode switch
                    // below happens.
                    if (mPlayerFragment != null &&
                            mPlayerFragment.mProgramControlNow != null &&
                            mPlayerFragment.mProgramControlNext != null) {
                        if (mLiveMode == LiveMode.DEFAULT_MODE) {
                            mPlayerFragment.showSchedule();
                        }
                        mPlayerFragment.mProgramControlNow.setData(ProgramControl.STATUS_NOW, values.get(0), mSelectedChannel);
                        mPlayerFragment.mProgramControlNext.setData(ProgramControl.STATUS_NEXT, values.get(1), mSelectedChannel);
                    }
                    mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.NOW_NEXT);
                }
            }
        };
    }

    /**
     * Polls at once and then every 30 s. switchMap drops a request still running when the next
     * tick fires. A failed request is skipped, and polling continues with the next tick.
     */
    private void loadLiveMatches() {
        AppHelper.releaseDisposable(mPostsSubscription);
        mPostsSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
                .switchMap((Object tick) ->
                        BeinApi.getPiplineApiManager().getLiveScoreMatches(PiplineApiManager.MatchesType.TYPE_LIVE, AppHelper.getLSMRegion(), null).toObservable()
                                .onErrorResumeNext(Observable.empty())
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ArrayList<Match>>() {
                    @Override
                    public void onNext(ArrayList<Match> items) {
                        // A failed fetch is already swallowed upstream, so a null list here is
                        // simply ignored and the old list is kept.
                        if (items != null) {
                            mLiveMatches.clear();
                            mLiveMatches.addAll(items);
                            Collections.sort(mLiveMatches, mLiveMatchesComparator);

                            // The stats button is shown when matches exist. This code never hides
                            // it when the list becomes empty.
                            if (!mLiveMatches.isEmpty()) {
                                if(getActivity()!=null) {
                                    ((HomeActivity) getActivity()).setStatsLiveIcon(R.drawable.ic_stats);
                                    ((HomeActivity) getActivity()).hideStatsButton(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) { }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * Public entry for the statistics dialog, with the same toggle rules as the statistics button.
     * A second call while the dialog is open just closes it.
     */
    public void showStatistics() {
        mRotationHandler.removeCallbacks(mRotationRunnable);
        if (getActivity() == null) {
            return;
        }
        AbsLiveActivity liveActivity = ((AbsLiveActivity)getActivity());
        IAdditionalContentView additionalContentView = (IAdditionalContentView) liveActivity.getAdditionalContentView();
        if (additionalContentView != null) {
            if (additionalContentView instanceof LiveDialogMatchFragment) {
                liveActivity.removeAdditionalContentIfVisible(true);
                return;
            }
            liveActivity.removeAdditionalContentIfVisible(true);
        }

        if (mLiveMatches == null || mLiveMatches.isEmpty()) {
            Toast.makeText(getContext(), R.string.live_no_matches_text, Toast.LENGTH_LONG).show();
            return;
        }

        BaseDialogMatchFragment matchFragment = LiveDialogMatchFragment.newInstance(mLiveMatches, mLiveMatch);
        matchFragment.setOnVisibilityChangeListener(onAdditionalVisibilityChanged);
        liveActivity.showAdditionalContent(matchFragment, true);
    }

    /**
     * Runs on tablets only. The cache is refilled first so both a new list and updateEPGChannels
     * read the current channels. commitAllowingStateLoss lets this run from a network callback
     * after the state has been saved without throwing.
     */
    private void initChannelListView() {
        if (AppHelper.isTablet()) {
            LocalCacheVariableManager.getInstance().initCache(new EpgVariableCache(mEPGChannels));
            if (mChannelListFragment != null) {
                mChannelListFragment.updateEPGChannels();
            } else {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                mChannelListFragment = ChannelListFragment.newInstance();
                mChannelListFragment.setOnSelectChannelListener(mOnSelectChannelListener);
                transaction.replace(R.id.list_channel_container, mChannelListFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Returns every channel whose current event ends earliest, or an empty list when no channel
     * has valid times. For example, with end times A=100, B=80, C=80 and D without an event, the
     * result is [B, C]. If no valid event is found, the second loop does not run.
     */
    private List<EPGChannel> getChannelsForUpdate() {
        List<EPGChannel> selectedChannels = new ArrayList<>();

        if (!mEPGChannels.isEmpty()) {
            EPGChannel channel;
            EPGChannel tmpChannel;
            ChannelEvent event;
            int posMinValue = 0;
            // first channel whose current event has valid start and end times
            while (posMinValue < mEPGChannels.size()) {
                event = mEPGChannels.get(posMinValue).getNowEvent();
                if (event != null && event.getStartutc() > 0 && event.getEndutc() > 0) {
                    selectedChannels.add(mEPGChannels.get(posMinValue));
                    break;
                }
                posMinValue++;
            }
            // keep only the channels whose current event ends first
            for (int j = posMinValue + 1; j < mEPGChannels.size(); j++) {
                channel = mEPGChannels.get(j);
                tmpChannel = selectedChannels.get(selectedChannels.size() - 1);
                if (channel.getNowEvent() != null && channel.getNowEvent().getStartutc() > 0 && channel.getNowEvent().getEndutc() > 0) {
                    if (channel.getNowEvent().getEndutc() < tmpChannel.getNowEvent().getEndutc()) {
                        selectedChannels.clear();
                        selectedChannels.add(channel);
                    } else if (channel.getNowEvent().getEndutc() == tmpChannel.getNowEvent().getEndutc()) {
                        selectedChannels.add(channel);
                    }
                }
            }
        }
        return selectedChannels;
    }

    /**
     * The delay is the end time minus System.currentTimeMillis(), so end times are read as epoch
     * milliseconds. For example, an event ending 5000 ms from now refreshes in 5 s. An end time
     * already in the past gives a negative delay, and the refresh runs as soon as the handler can.
     */
    private void planChannelUpdates(List<EPGChannel> selectedChannels) {
        if (mHandler == null || selectedChannels.isEmpty()) {
            return;
        }
        mHandler.removeCallbacks(mUpdateRunnable);
        mUpdateRunnable.setChannels(selectedChannels);

        EPGChannel channel = selectedChannels.get(0);
        mHandler.postDelayed(mUpdateRunnable, channel.getNowEvent().getEndutc() - System.currentTimeMillis());
    }

    /**
     * Runs only while the fragment is visible. It clears the host's channel and leaves statistics
     * mode, then logs out first when logged in, or goes straight to login otherwise.
     */
    private void askForLogin() {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        ((ISelectedChannelHolder) getActivity()).setChannel(null);
        backToLive();
        if (PreferenceHelper.isLogin()) {
            logout();
        } else {
            goToLoginFragment();
        }
    }

    /**
     * Resets all match state, so a later initFragments adds only the player.
     */
    private void backToLive() {
        mLiveMode = LiveMode.DEFAULT_MODE;
        mLiveMatch = null;
        mMatchId = 0;
        hideStatistics();
        removeFragments();
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showNavigationView();
        }
    }

    /**
     * Clears local login state before the login activity starts, using the host's request code.
     */
    private void goToLoginFragment() {
        if (getActivity() != null) {
            LogoutUtil.logout(getActivity());
            LoginStartUtils.startLogin(getActivity(), HomeActivity.LOGIN_ACTIVITY);
        }
    }

    /**
     * The channel list container and schedule button are handled only when the layout has that
     * container. The player null check matters because onViewCreated calls this before
     * initFragments creates the player.
     */
    private void hideStatistics() {
        mContainerHeader.setVisibility(View.GONE);
        if (mLayoutHeaderTimeLine != null) {
            mLayoutHeaderTimeLine.setVisibility(View.GONE);
        }
        if (mListChannelContainer != null) {
            mListChannelContainer.setVisibility(View.VISIBLE);
            mSchedule.hide();
        }
        mContainerDetail.setVisibility(View.GONE);
        mBackPlayer.setVisibility(View.GONE);
        if (mPlayerFragment != null) {
            mPlayerFragment.showSchedule();
        }
        AppHelper.showNavigationBarIfNeed(getActivity(), R.id.parentContainer);
    }

    /**
     * Uses the same class-name tags as initFragments. The player fragment is left in place.
     */
    private void removeFragments() {
        if (getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (AppHelper.isTablet()) {
            isRemoveFragment(transaction, TabletLiveHeaderTimerFragment.class.getSimpleName());
            isRemoveFragment(transaction, MatchCenterSoccerTimelineFragment.class.getSimpleName());
            isRemoveFragment(transaction, TabletLiveMatchSoccerDetailFragment.class.getSimpleName());
        } else {
            isRemoveFragment(transaction, PhoneLiveHeaderTimerFragment.class.getSimpleName());
            isRemoveFragment(transaction, MatchCenterSoccerDetailFragment.class.getSimpleName());
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Needs mSelectedChannel and both now/next controls to be non-null. The controls are filled
     * when at least one event has valid times; otherwise the refresh control appears. The
     * start-over listener is attached only once and reads mSelectedChannel when tapped, so it
     * follows later selections.
     */
    private void updateProgramControlNowNextEvents() {
        if ((mSelectedChannel.getNowEvent() != null && mSelectedChannel.getNowEvent().getStartutc() > 0 && mSelectedChannel.getNowEvent().getEndutc() > 0)
                || (mSelectedChannel.getNextEvent() != null && mSelectedChannel.getNextEvent().getStartutc() > 0 && mSelectedChannel.getNextEvent().getEndutc() > 0)) {
            mPlayerFragment.mProgramControlNow.setData(ProgramControl.STATUS_NOW, mSelectedChannel.getNowEvent(), mSelectedChannel);
            mPlayerFragment.mProgramControlNext.setData(ProgramControl.STATUS_NEXT, mSelectedChannel.getNextEvent(), mSelectedChannel);
            mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.NOW_NEXT);
        } else {
            mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, defaultRefreshRunnable);
        }
        if (mPlayerFragment.mProgramControlNow != null
                && !mPlayerFragment.mProgramControlNow.hasStartOverListener()) {
            mPlayerFragment.mProgramControlNow.setStartOverListener(() -> getChannelStream(String.valueOf(mSelectedChannel.getIdChannel()), false, true));
        }
    }

    /**
     * Keeps its own copy of the channels to refresh, filled by setChannels, so later changes to
     * the caller's list do not affect a pending run.
     */
    private class UpdateRunnable implements Runnable {

        private List<EPGChannel> mChannels = new ArrayList<>();

        @Override
        public void run() {
            if (!mChannels.isEmpty()) {
                updateChannelEvents(mChannels);
            }
        }

        public void setChannels(List<EPGChannel> channels) {
            mChannels.clear();
            mChannels.addAll(channels);
        }
    }

    public enum LiveMode {
        DEFAULT_MODE,
        STATISTICS_MODE
    }

    /**
     * When the host is missing or AppHelper.isUsa() is false, the first channel is used. In the
     * USA branch, more than one saved resource also gives the first channel. Exactly one resource
     * picks the first channel whose mapped subscription equals it, ignoring case. No resources or
     * no match falls back to mPrevChannel, or the first channel when that is null.
     */
    private EPGChannel getDefaultChannel() {
        if (mEPGChannels == null || mEPGChannels.isEmpty()) {
            return null;
        }

        if (getActivity() == null || !AppHelper.isUsa()) {
            return mEPGChannels.get(0);
        }
        ArrayList<AdobePassResource> resources = PreferenceHelper.getUsaResources();
        if (resources.size() > 1) {
            return mEPGChannels.get(0);
        }
        ChannelsMapping channelMapping = ((MelsazaApplication) getApplicationContext()).getInit().channelMappingItem;
        if (!resources.isEmpty()) {
            String resource = resources.get(0).resource;
            for (EPGChannel channel : mEPGChannels) {
                if (resource.equalsIgnoreCase(channelMapping.getSubscriptionBySSOId(channel.getIdChannel()))) {
                    return channel;
                }
            }
        }

        return mPrevChannel == null ? mEPGChannels.get(0) : mPrevChannel;
    }

    /**
     * Any exception from parsing, including a null string, gives false. For example, "12" returns
     * true and "1.5" returns false.
     */
    public static boolean isInt(String mString) {
        try {
            Integer.parseInt(mString);
            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Saves the selection so the next onCreate can restore it, then stops heartbeats and refreshes
     * and releases every request. Live-match polling ends here and restarts only through
     * onViewCreated or the Wi-Fi receiver.
     */
    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnableHeartbeat);
        mHandler.removeCallbacks(mUpdateRunnable);
        if (mSelectedChannel != null) {
            PreferenceHelper.setSavedChannel(mSelectedChannel.getIdChannel());
        }
        AppHelper.releaseDisposable(mPostsSubscription);
        AppHelper.releaseDisposable(mEpgChannelsSubscription);
        AppHelper.releaseDisposable(mLogoutDisposable);
        AppHelper.releaseDisposable(mLoginDeviceDisposable);
        AppHelper.releaseDisposable(mChannelStreamDisposable);
        AppHelper.releaseDisposable(mViewRightsDisposable);
        AppHelper.releaseDisposable(mChannelEventsListDisposable);
        AppHelper.releaseDisposable(mMatchStatsDisposable);
    }

    /**
     * The refresh removed in onStop is planned again here, which is possible only when channels
     * are already loaded. The heartbeat is not restarted here; it resumes only with the next
     * successful stream.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().registerReceiver(mWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        isPaused = false;

        if (getActivity() != null) {
            if (mIsLogin || AppHelper.isMena()) {
                ((HomeActivity) getActivity()).mTutorial.initTutorial(TutorialView.TutorialType.LIVE);
            }
            if (mLiveMatches != null && !mLiveMatches.isEmpty()) {
                ((HomeActivity) getActivity()).hideStatsButton(false);
            }
        }
        planChannelUpdates(getChannelsForUpdate());
        if (mContainerHeader != null && mContainerHeader.getVisibility() == View.VISIBLE) {
            if (getActivity() != null) {
                AppHelper.hideNavigationBarIfNeed(getActivity(), R.id.parentContainer);
            }
        }
    }

    /**
     * The receiver is unregistered to match the registration in onResume. Stopping the heartbeat
     * here means no rights checks run while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mWifiReceiver);
        }
        isPaused = true;

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableHeartbeat);
        }
    }

    /**
     * Runs a single stats fetch; nothing repeats it on a timer.
     */
    private void makeRequest() {
        retrieveMatchCenterStats();
    }

    /**
     * Also runs a single stats fetch through makeRequest, and schedules no repeat.
     */
    private void addAutoRefresh() {
        makeRequest();
    }

    /**
     * Only one stats request is kept at a time. Live-match polling keeps its own handle.
     */
    private void retrieveMatchCenterStats() {
        AppHelper.releaseDisposable(mMatchStatsDisposable);
        Single<SoccerFeed> observable = BeinApi.getOptaApiManager().getMatchCenterStats(mMatchId).observeOn(AndroidSchedulers.mainThread());
        DisposableSingleObserver<SoccerFeed> subscriber = new DisposableSingleObserver<SoccerFeed>() {
            @Override
            public void onSuccess(SoccerFeed soccerFeed) {
                if (getActivity() == null) {
                    return;
                }

                // An empty or null feed is ignored, so panes keep the previous feed.
                if (soccerFeed == null || soccerFeed.isEmpty()) {
                    return;
                }

                mSoccerFeed = soccerFeed;
                // Panes built after this answer start from the cached feed.
                LocalCacheVariableManager.getInstance().initCache(new MatchVariableCache(mLiveMatch, mSoccerFeed));
                // Pushes the new feed to stats panes that are already open.
                MatchCenterSoccerFeedFragment.changeSoccerFeed(getContext(), mSoccerFeed);
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        observable.subscribe(subscriber);
        // The handle is kept so the next call or onStop can dispose this request.
        mMatchStatsDisposable = (Disposable) subscriber;
    }

    /**
     * A failed logout skips the dialog and opens login.
     */
    private void logout() {
        AppHelper.releaseDisposable(mLogoutDisposable);
        mLogoutDisposable = SSORequestManager.getInstance().retrieveSSOLogout(false, new SSORequestManager.SSORequestListener<Boolean>() {
            @Override
            public void failed(SSOError error) {
                showAlertDialogAndRedirect(0, () -> goToLoginFragment());
            }

            @Override
            public void success(Boolean response) {
                goToLoginFragment();
            }
        });
    }

    /**
     * A failed call shows the refresh control, which reruns the update chain as a failed channel
     * load does. A response that is unsuccessful but has no error object does nothing.
     */
    private void loginDevice() {
        AppHelper.releaseDisposable(mLoginDeviceDisposable);
        mLoginDeviceDisposable = SSORequestManager.getInstance().getLoginDevice(
                new SSORequestManager.SSORequestListener<SSOResponse<String>>() {
                    @Override
                    public void failed(SSOError error) {
                        Log.e(MatchStatsLiveFragment.class.getSimpleName(), "error loginDevice");
                        mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, mUpdateRefreshRunnable);
                    }

                    @Override
                    public void success(SSOResponse<String> response) {
                        // Only a successful response moves on to the active-product check.
                        if (response.getSuccess()) {
                            getActiveProducts();
                        } else {
                            if (response.getError() != null) {
                                int errorCode = response.getError().getCode();
                                Log.d("MSLF", "SSO_LOGIN_DEVICE error code :" + errorCode);
                                switch (errorCode) {
                                    case REMOVE_AUTH_DEVICES_ERROR_CODE:
                                        showAlertDialogAndRedirect(R.string.player_error_message_4, mGoDefaultChannelRunnable);
                                        break;
                                    case SESSION_EXPIRED_ERROR_CODE:
                                        showAlertDialogAndRedirect(R.string.player_error_message_4, mAskForLoginRunnable);
                                        break;
                                    case LIMIT_DEVICES_ERROR_CODE:
                                        showAlertDialogAndRedirect(R.string.player_error_message_2, mGoDefaultChannelRunnable);
                                        break;
                                    default:
                                        showAlertDialogAndRedirect(R.string.player_error_message_12, mGoDefaultChannelRunnable);
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Converts seconds to milliseconds and removes any pending beat first, so exactly one
     * heartbeat is queued.
     */
    private void nextHeartbeat(int seconds) {
        mHandler.removeCallbacks(mRunnableHeartbeat);
        mHandler.postDelayed(mRunnableHeartbeat, seconds * 1000);
    }

    /**
     * Nothing is sent while casting or when there is no selection, and nothing is rescheduled
     * either, so the heartbeat chain stops until a new stream succeeds.
     */
    private void sendHeartbeat(StreamActionType streamAction) {
        boolean isCasting = ChromeCastUtils.isChromeCastConnectedOrConnecting(CastContext.getSharedInstance(getContext()));
        if (!isCasting) {
            String channelId = mSelectedChannel != null ? String.valueOf(mSelectedChannel.getIdChannel()) : null;
            if (channelId != null) {
                Log.d("MSLF token", "sendHeartbeat");
                AppHelper.releaseDisposable(mViewRightsDisposable);
                mViewRightsDisposable = SSORequestManager.getInstance().getViewRights(channelId,
                        mPlayerFragment.getPlayerView().getStreamRate(),
                        mPlayerFragment.getPlayerView().isTimeShifting(),
                        streamAction,
                        ChromeCastUtils.isChromeCastConnectedOrConnecting(CastContext.getSharedInstance(getContext())),
                        false, new SSORequestManager.SSORequestListener<SSOResponse<Rights>>() {

                            @Override
                            public void failed(SSOError error) {
                                handleViewRightsFailure();
                            }

                            @Override
                            public void success(SSOResponse<Rights> response) {
                                // A null rights value counts as a failure. A true streamState
                                // schedules the regular beat. Otherwise playback stops and
                                // rights.to, in seconds, is compared with now. A later time and an
                                // earlier time each pick a message, and an exactly equal time
                                // stops playback without any dialog.
                                Rights rights = response.getValue();
                                if (rights != null) {
                                    mNumberOfRetries = 0;
                                    if (rights.streamState) {
                                        nextHeartbeat(getResources().getInteger(R.integer.heartbeat_period_seconds));
                                    } else {
                                        stopPlayer();
                                        long currentTimeSeconds = TimeAgoHelper.getCurrentTimestampSeconds();
                                        if (rights.to > currentTimeSeconds) {
                                            // OFFER_NOT_YET_AVIABLE
                                            showAlertDialogAndRedirect(R.string.player_error_message_6, mGoDefaultChannelRunnable);
                                        } else if (rights.to < currentTimeSeconds) {
                                            if (rights.ppv) {
                                                // OFFER_EXPIRED_MESSAGE
                                                showAlertDialogAndRedirect(R.string.player_error_message_7, mGoDefaultChannelRunnable);
                                            } else {
                                                // OFFER_NOT_ACTIVE
                                                showAlertDialogAndRedirect(R.string.player_error_message_8, mGoDefaultChannelRunnable);
                                            }
                                        }
                                    }
                                } else {
                                    handleViewRightsFailure();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Without an activity, the heartbeat stops and the failure is not counted. For example, five
     * failures in a row give three short retries and one longer retry, and then the fifth stops
     * playback.
     */
    private void handleViewRightsFailure() {
        if (getActivity() == null) {
            mHandler.removeCallbacks(mRunnableHeartbeat);
            return;
        }
        mNumberOfRetries++;
        Log.e("handleViewRightsFailure", " mNumberOfRetries "+mNumberOfRetries);
        /*
          The first three retries use the failure interval, the fourth the longer interval;
          after that playback stops and the user is redirected.
         */
        if (mNumberOfRetries <= 3) {
            nextHeartbeat(getResources().getInteger(R.integer.heartbeat_interval_after_failure_seconds));
        } else if (mNumberOfRetries == 4) {
            nextHeartbeat(getResources().getInteger(R.integer.heartbeat_interval_after_three_failures_seconds));
        } else {
            stopPlayer();

            // When AppHelper.isUsa() holds, the user goes home; otherwise playback falls back to
            // the default channel.
            if (AppHelper.isUsa()) {
                showAlertDialogAndRedirect(R.string.player_error_message_9, mToHomeRunnable);
            } else {
                showAlertDialogAndRedirect(R.string.player_error_message_9, mGoDefaultChannelRunnable);
            }
        }
    }

    private Runnable mWifiRunnable = new Runnable() {
        @Override
        public void run() {
            resumeVideo();
        }
    };

    /**
     * Selects the current channel again with the ad enabled. With no selection, no stream is
     * requested.
     */
    private void resumeVideo() {
        setSelectedChannel(mSelectedChannel, true);
    }

    /**
     * Without Wi-Fi, or while paused, neither the message nor the action happens. With a live
     * activity, a non-zero message opens a dialog whose OK and cancel both run the action, and 0
     * runs the action at once. With no activity, or one that is finishing, the message is shown as
     * a toast and the action runs immediately.
     */
    private void showAlertDialogAndRedirect(int messageId, final Runnable whatToCall) {
        if (!AppHelper.isWifiConnected()) {
            return;
        }
        if (isPaused) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (messageId != 0) {
                showAlertDialogWithOkButton(getActivity(), messageId, (dialog, which) -> whatToCall.run(),
                        dialog -> whatToCall.run());
            } else {
                whatToCall.run();
            }
        } else {
            if (messageId != 0) {
                Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
            }
            whatToCall.run();
        }
    }

    /**
     * Checks the activity and pause state again just before building the dialog.
     */
    private void showAlertDialogWithOkButton(Context ctx, int message, DialogInterface.OnClickListener listener,
                                             DialogInterface.OnCancelListener cancelListener) {
        if (getActivity() == null || getActivity().isFinishing() || isPaused) {
            return;
        }
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Cancel goes home. Settings opens the
     * Wi-Fi picker without keeping it in history, or goes home when the fragment is detached or no
     * activity can handle the intent.
     */
    private void showInternetDialog() {
        if (getActivity() != null && isAdded()) {
            new AlertDialog.Builder(getActivity(), R.style.AppAlertDialog_NoTitle)
                    .setMessage(R.string.connexion_error)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> mToHomeRunnable.run())
                    .setPositiveButton(getResources().getString(R.string.tab_settings), (dialog, which) -> {
                        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK)
                                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        if (!isAdded() || intent.resolveActivity(getActivity().getPackageManager()) == null) {
                            mToHomeRunnable.run();
                            return;
                        }
                        startActivityForResult(intent, WIFI_REQUEST_CODE);
                    })
                    .show();
        }
    }

    /**
     * Stops the heartbeat before leaving, so no rights check runs for a stream that is no longer
     * shown.
     */
    void goToHome() {
        mHandler.removeCallbacks(mRunnableHeartbeat);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectHome();
        }
    }

    @Override
    protected void changeLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    /**
     * Fetched channels replace list entries with the same id. Unknown ids are skipped.
     * With no selected channel the now/next controls are left as they are. The refresh re-plans itself from the new end times,
     * forming a chain that runs until onStop.
     */
    private void updateChannelEvents(List<EPGChannel> channels) {
        AppHelper.releaseDisposable(mChannelEventsListDisposable);
        mChannelEventsListDisposable = BeinApi.getTucanoApiManager().updateChannelsNowNextEvents(channels).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<EPGChannel>>() {
                    @Override
                    public void onSuccess(List<EPGChannel> channels) {
                        for (EPGChannel channel : channels) {
                            // Ids are looked up linearly in mEPGChannels.
                            Integer channelPosition = getChannelPosition(channel.getIdChannel());
                            if (channelPosition != null) {
                                mEPGChannels.set(channelPosition, channel);
                            }
                            if (mSelectedChannel != null && channel.getIdChannel() == mSelectedChannel.getIdChannel()) {
                                // The selection is replaced by the fetched object so the now/next
                                // controls read its new events.
                                mSelectedChannel = channel;
                            }
                        }
                        initChannelListView();
                        if (mSelectedChannel != null) updateProgramControlNowNextEvents();

                        // Each successful refresh schedules the next one from the new end times.
                        planChannelUpdates(getChannelsForUpdate());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }

                        mPlayerFragment.setProgramControlMode(HssPlayerFragment.ProgramControlMode.REFRESH, mUpdateRefreshRunnable);
                    }
                });
    }

    /**
     * Linear search that returns null when the id is absent.
     */
    @Nullable
    private Integer getChannelPosition(int epgId) {
        for (int i = 0; i < mEPGChannels.size(); i++) {
            if (mEPGChannels.get(i).getIdChannel() == epgId) {
                return i;
            }
        }
        return null;
    }

    /**
     * Adds a removal to the transaction only when a fragment with that tag exists.
     */
    private void isRemoveFragment(FragmentTransaction fragmentTransaction, String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
    }

    /**
     * Restarts the current channel's stream without the ad.
     */
    public void reloadStreamWithoutAd() {
        setSelectedChannel(mSelectedChannel, false);
    }

    /**
     * Analytics end fires when the previous channel differs, even for a null channel. A pending
     * redirect or saved id is mapped through the old-id lookup and, if found, replaces the
     * requested channel; it is cleared either way. An id of 0 or less shows an error and goes
     * home. Otherwise the host and list are updated, the stream is requested and the now/next
     * controls are filled.
     */
    public void setSelectedChannel(EPGChannel channel, boolean showAd) {
        if (mPrevChannel != null && mPrevChannel != channel) {
            AkamaiAnalyticsManager.getInstance().handleEnd();
        }

        if (channel == null) {
            return;
        }

        if (mRedirectOrSavedChannelId != 0) {
            int oldId = ((MelsazaApplication) getApplicationContext()).getInit().channelMappingItem.getChannelDashIdBySSOOldId(mRedirectOrSavedChannelId);
            for (EPGChannel ch : mEPGChannels) {
                if (ch.getIdChannel() == oldId) {
                    channel = ch;
                    break;
                }
            }
            mRedirectOrSavedChannelId = 0;
        }

        if (channel.getIdChannel() <= 0) {
            // SHOW_ALERT_CHANNEL_SELECTED
            showAlertDialogAndRedirect(R.string.error_select_evet, mToHomeRunnable);
            return;
        }

        if (getActivity() != null) {
            ((ISelectedChannelHolder) getActivity()).setChannel(channel);
        }
        // mPrevChannel moves only when something was selected before. After the default-channel
        // path in updateSelectedChannel it therefore stays equal to the selection.
        if (mSelectedChannel != null) {
            mPrevChannel = mSelectedChannel;
        }
        mSelectedChannel = channel;
        if (AppHelper.isTablet()) {
            if (mChannelListFragment != null) {
                mChannelListFragment.setSelectedChannel(mSelectedChannel);
            }
        }
        getChannelStream(String.valueOf(channel.getIdChannel()), showAd, false);
        if (mPlayerFragment != null && mPlayerFragment.mProgramControlNow != null && mPlayerFragment.mProgramControlNext != null) {
            if (mLiveMode == LiveMode.DEFAULT_MODE) {
                mPlayerFragment.showSchedule();
            }

            updateProgramControlNowNextEvents();
        }
    }

    /**
     * Switches to statistics mode for the given match. The feed is cleared before initFragments,
     * so the new panes start from a cache holding the match with no feed until the fetch answers.
     * The navigation bar is hidden again after 2 s.
     */
    public void setSelectedLiveMatch(Match liveMatch) {
        if (liveMatch == null) {
            return;
        }
        mLiveMatch = liveMatch;
        mMatchId = mLiveMatch.beinMatchId;
        if (mPlayerFragment != null) {
            mPlayerFragment.hideSchedule();
        }
        mContainerHeader.setVisibility(View.VISIBLE);
        if (mLayoutHeaderTimeLine != null) {
            mLayoutHeaderTimeLine.setVisibility(View.VISIBLE);
        }
        if (mListChannelContainer != null) {
            mListChannelContainer.setVisibility(View.GONE);
            // The schedule button is shown here only when the layout has the channel list
            // container.
            mSchedule.show();
        }
        mContainerDetail.setVisibility(View.VISIBLE);
        mBackPlayer.setVisibility(View.VISIBLE);

        mSoccerFeed = null;

        initFragments();
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).hideNavigationView();
        }
        // The mode is set after initFragments and before the fetch, so full-screen toggles from
        // now on hide the statistics views.
        mLiveMode = LiveMode.STATISTICS_MODE;
        // Both calls fetch the stats once each.
        addAutoRefresh();
        makeRequest();

        mContainerHeader.postDelayed(() -> AppHelper.hideNavigationBarIfNeed(getActivity(), R.id.parentContainer), 2000);
    }
}
