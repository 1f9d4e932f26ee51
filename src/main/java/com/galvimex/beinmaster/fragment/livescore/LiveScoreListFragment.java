/*
 * Loads one type of soccer matches (live, fixtures or results) from the pipeline API and lists
 * them in a RecyclerView with swipe-to-refresh. The league, menu item and pipeline id come from
 * the shared live cache in onCreate. Each load sorts the matches, puts a date header before each
 * new day, fills the adapter and then tells the registered LiveDataListeners whether live data
 * arrived. An empty non-live list for all leagues asks for the next league, which the parent
 * LiveScoreFragment turns into a spinner step. A tapped match opens the match center or the Xtra
 * live screen, depending on its ribbon, rights and score.
 */
package com.galvimex.beinmaster.fragment.livescore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.MatchCenterSoccerActivity;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchVariableCache;
import com.galvimex.beinmaster.fragment.BaseRefreshFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.MatchesAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.IntentActionHelper;
import com.galvimex.beinmaster.helpers.LSMHelper;
import com.galvimex.beinmaster.util.DfpHelper;
import com.galvimex.beinmaster.util.HomeTabletViewManager;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class LiveScoreListFragment extends BaseRefreshFragment {

    /**
     * The type is stored as its enum ordinal; onCreate maps it back with values(), so reordering
     * MatchesType changes what stored arguments mean.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_MENU_ITEM = "param_menu_item";
    public static final String PARAM_LEAGUE = "param_league";
    public static final String PARAM_MATCHES_MODE = "param_matches_mode";

    /**
     * Request code used when starting the match center activity.
     */
    public static final int MATCH_CENTER_ACTIVITY = 2;

    /**
     * 30 × 1000 = 30000 milliseconds, i.e. 30 seconds.
     */
    public static final int REFRESH_TIME = 30 * 1000;

    private PiplineApiManager.MatchesType mType;

    private NavMenuComp mMenuItem;
    private League mLeague;

    private int mViewMode;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The request in flight; it is released before each new request and in onDestroyView, so a
     * late result does not reach views that no longer exist.
     */
    private Disposable mPostsSubscription;

    private MatchesAdapter mAdapter;
    private View mEmptyData;

    /**
     * Sent with every request; it stays null when neither a cached league nor a menu item supplies
     * one.
     */
    private String mPipelineId = null;

    /**
     * Filled in onAttach with the host activity and/or the parent fragment, and cleared in
     * onDetach.
     */
    private List<LiveDataListener> mLiveDataListeners = new ArrayList<>();

    /**
     * A null adapter counts as not empty and hides the empty view. On an empty list, only non-live
     * types with no league or league id -1 (all leagues) pass their type value on, which
     * LiveScoreFragment compares with its current page.
     */
    private void checkEmptyDataAdapter() {
        if (mAdapter != null && mAdapter.isEmpty()) {
            mEmptyData.setVisibility(View.VISIBLE);

            if (mType != PiplineApiManager.MatchesType.TYPE_LIVE
                    && (mLeague == null || mLeague.id == -1)) {
                LSMHelper.selectNextLeague(getActivity(), mType.getValue());
            }
        } else {
            mEmptyData.setVisibility(View.GONE);
        }
    }

    private Comparator<Match> getComparator() {
        return mFixturesComparator;
    }

    /**
     * Matches on different days are ordered by utcDate, newest first for results and oldest first
     * otherwise. Within one day the order is by order, then competition name, then time, then
     * match id. Example: two matches on the same day with order 2 and 1 put the order-1 match
     * first.
     */
    private Comparator<Match> mFixturesComparator = new Comparator<Match>() {
        @Override
        public int compare(Match x, Match y) {
            int result;
            if (x.mDayOfYear == y.mDayOfYear) {
                result = 0;
            } else if (mType == PiplineApiManager.MatchesType.TYPE_RESULTS) {
                result = Long.compare(y.utcDate, x.utcDate);
            } else {
                result = Long.compare(x.utcDate, y.utcDate);
            }
            // firstly Sort By Day
            if (result != 0) {
                return result;
            }
            // secondly sort by order
            result = x.order - y.order;
            if (result != 0) {
                return result;
            }
            // thirdly sort by Competition
            result = x.competitionName.compareTo(y.competitionName);
            if (result != 0) {
                return result;
            }
            // fourthly sort by Time
            final long time = x.utcDate - y.utcDate;
            if (time > 0) {
                return 1;
            } else if (time < 0) {
                return -1;
            }
            // finally sort by match id
            result = x.beinMatchId - y.beinMatchId;
            if (result != 0) {
                return result;
            }

            return 0;
        }
    };

    @Deprecated
    public static LiveScoreListFragment newInstance(PiplineApiManager.MatchesType type, League league, int mode) {
        LiveScoreListFragment fragment = new LiveScoreListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type.ordinal());
        args.putParcelable(PARAM_LEAGUE, league);
        args.putInt(PARAM_MATCHES_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveScoreListFragment newInstance(PiplineApiManager.MatchesType type, int mode) {
        LiveScoreListFragment fragment = new LiveScoreListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type.ordinal());
        args.putInt(PARAM_MATCHES_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Deprecated
    public static LiveScoreListFragment newInstance(PiplineApiManager.MatchesType type,
                                                    League league, NavMenuComp menuItem, int mode, boolean isHome) {
        LiveScoreListFragment fragment = new LiveScoreListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type.ordinal());
        args.putParcelable(PARAM_LEAGUE, league);
        args.putParcelable(PARAM_MENU_ITEM, menuItem);
        args.putInt(PARAM_MATCHES_MODE, mode);
        fragment.setArguments(args);
        // The home flag lives in a process-wide singleton, so it applies to every instance. It is
        // read later by the ad methods and by onViewCreated.
        HomeTabletViewManager.getInstance().setHome(isHome);
        return fragment;
    }

    public static LiveScoreListFragment newInstance(PiplineApiManager.MatchesType type,
                                                    int mode, boolean isHome) {
        LiveScoreListFragment fragment = new LiveScoreListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_TYPE, type.ordinal());
        args.putInt(PARAM_MATCHES_MODE, mode);
        fragment.setArguments(args);
        HomeTabletViewManager.getInstance().setHome(isHome);
        return fragment;
    }

    private void startMatchCenterActivity(long matchId, NavMenuComp menuItem, Match match) {
        // The match and menu item are handed over through the shared variable cache; the intent
        // itself carries nothing about the match.
        LocalCacheVariableManager.getInstance().initCache(new MatchVariableCache(match, menuItem));
        Intent intent = MatchCenterSoccerActivity.getIntent(getContext());
        startActivityForResult(intent, MATCH_CENTER_ACTIVITY);
    }

    @Override
    public String getAdId() {
        // Phones always get a banner. Tablets get one only in widescreen mode outside home. Null
        // means no ad.
        if (!AppHelper.isTablet() || (mViewMode == MatchesAdapter.MODE_WIDESCREEN && !HomeTabletViewManager.getInstance().isHome())) {
            return DfpHelper.getBottomBanner(mMenuItem != null ? AppSettings.getLeagueFromRibbonId(mMenuItem.getRibbonId()) : null, "tvschedule");
        }
        return null;
    }

    @Override
    public String getInterstitialAdId() {
        // Uses the same device and mode rule as getAdId, for the interstitial slot.
        if (!AppHelper.isTablet() || (mViewMode == MatchesAdapter.MODE_WIDESCREEN && !HomeTabletViewManager.getInstance().isHome())) {
            return DfpHelper.getSplashBanner(mMenuItem != null ? AppSettings.getLeagueFromRibbonId(mMenuItem.getRibbonId()) : null, "tvschedule");
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_scores_list;
    }

    protected MatchesAdapter.OnMatchClickListener getOnMatchClickListener() {
        return new MatchesAdapter.OnMatchClickListener() {
            @Override
            public void onMatchClick(final Match match, final League league) {
                // For an Xtra live ribbon with rights, a match with a score opens the match
                // center, using a menu item built from the ribbon if none is cached. A match
                // without a score opens Xtra live only when the ribbon maps to a league. Outside
                // that case, matches without a score do nothing when tapped.
                int ribbonId = AppHelper.getSoccerMatchRibbonId(getActivity(), match);
                if (AppHelper.isXtraLiveMatch(ribbonId) && match.hasRights) {
                    if (match.hasScore()) {
                        NavMenuComp menuItem = mMenuItem;
                        if (menuItem == null) {
                            menuItem = new NavMenuComp();
                            menuItem.setRibbonId(ribbonId);
                        }

                        startMatchCenterActivity(match.beinMatchId, menuItem, match);
                    } else {
                        AppSettings.LEAGUES sLeague = AppSettings.getLeagueFromRibbonId(ribbonId);

                        if (sLeague != null) {
                            IntentActionHelper.startXtraLiveActivityIfPossible(getActivity(), match, sLeague.getRibbonId());
                        }
                    }
                } else if (match.hasScore()) {
                    startMatchCenterActivity(match.beinMatchId, mMenuItem, match);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The two checks are independent, so both the activity and the parent fragment can be
        // registered and both get called.
        if (context instanceof LiveDataListener) {
            mLiveDataListeners.add((LiveDataListener) context);
        }
        if (getParentFragment() != null && getParentFragment() instanceof LiveDataListener) {
            mLiveDataListeners.add((LiveDataListener) getParentFragment());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every factory sets arguments, so getArguments is expected to be non-null here; the
        // league and menu arguments are not read, and both come from the cache instead.
        mType = PiplineApiManager.MatchesType.values()[getArguments().getInt(PARAM_TYPE)];
        mViewMode = getArguments().getInt(PARAM_MATCHES_MODE);

        mMenuItem = LocalCacheVariableManager.getInstance().getLiveCacheItem().getLeague();
        mLeague = LocalCacheVariableManager.getInstance().getLiveCacheItem().getLocalLeague();

        // When no league is cached, a placeholder League is made and the pipeline id comes from
        // the menu item, so mLeague is never null after this.
        if (mLeague != null) {
            mPipelineId = mLeague.pipelineId;
        } else {
            mLeague = new League(new JSONObject());
            mPipelineId = mMenuItem != null ? mMenuItem.getPipelineId() : null;
        }

        // The adapter is created here rather than with the view, so it outlives view recreation
        // and is simply attached to the new RecyclerView.
        mAdapter = new MatchesAdapter(mViewMode, mLeague);
        mAdapter.setOnMatchClickListener(getOnMatchClickListener());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLiveDataListeners.clear();
    }

    @Override
    public void onDestroyView() {
        AppHelper.releaseDisposable(mPostsSubscription);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mEmptyData = v.findViewById(R.id.emptyData);

        // On the tablet home screen the ad container is hidden.
        if (HomeTabletViewManager.getInstance().isHome()) {
            v.findViewById(R.id.ad_container).setVisibility(View.GONE);
        }

        // Non-live types show the no-results text in place of the layout's default.
        if (mEmptyData instanceof TextView && mType != PiplineApiManager.MatchesType.TYPE_LIVE) {
            ((TextView) mEmptyData).setText(getString(R.string.lsm_no_results));
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),
                R.color.epg_program_text_selected));
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new LSMListDivider(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        // The indicator shows until the first load's onSuccess or onError turns it off.
        mSwipeRefreshLayout.setRefreshing(true);

        retrieveLiveScoreMatches();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    @Override
    protected void refresh() {
        // The indicator change is posted to the view's queue, so it runs on a later main-thread
        // turn instead of inside the caller.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        retrieveLiveScoreMatches();
    }

    public void retrieveLiveScoreMatches() {
        AppHelper.releaseDisposable(mPostsSubscription);

        // Results are delivered on the main thread, because the observer updates views.
        Single<ArrayList<Match>> observable = BeinApi.getPiplineApiManager()
                    .getLiveScoreMatches(mType, AppHelper.getLSMRegion(), mPipelineId)
                    .observeOn(AndroidSchedulers.mainThread());

        DisposableSingleObserver<List<Match>> observer = new DisposableSingleObserver<List<Match>>() {

            @Override
            public void onError(Throwable e) {
                // The adapter keeps its previous data on failure; the empty view only appears if
                // nothing was loaded before.
                mSwipeRefreshLayout.setRefreshing(false);
                checkEmptyDataAdapter();
            }

            @Override
            public void onSuccess(List<Match> matches) {
                // The adapter gets a mixed list of Date headers and Match objects. For sorted
                // matches on days 100, 100 and 101, it becomes [Date, m1, m2, Date, m3], and each
                // header uses the utcDate of the first match of its day. A null result gives an
                // empty list.
                final List<Object> matchList = new ArrayList<>();

                if (matches != null) {
                    Collections.sort(matches, getComparator());
                    // a date header precedes the first match of each day
                    Set<Integer> dateFromLong = new HashSet<>();
                    for (Match match : matches) {
                        if (!dateFromLong.contains(match.mDayOfYear)) {
                            matchList.add(new Date(match.utcDate));
                            dateFromLong.add(match.mDayOfYear);
                        }
                        matchList.add(match);
                    }
                }

                mAdapter.setData(matchList);
                checkEmptyDataAdapter();

                // A header is only ever added together with a match, so the list is non-empty
                // exactly when at least one match arrived.
                boolean hasData = !matchList.isEmpty();

                // Only live pages can report true; other types always report false, so the parent
                // switches pages only for live data.
                if (mType == PiplineApiManager.MatchesType.TYPE_LIVE) {
                    for(LiveDataListener listener : mLiveDataListeners) {
                        listener.liveDataLoaded(hasData);
                    }
                } else {
                    for(LiveDataListener listener : mLiveDataListeners) {
                        listener.liveDataLoaded(false);
                    }
                }

                mSwipeRefreshLayout.setRefreshing(false);

            }
        };
        observable.subscribe(observer);
        // The observer is kept as the Disposable so the next request or onDestroyView can release
        // it.
        mPostsSubscription = (Disposable) observer;
    }

    public interface LiveDataListener {
        /**
         * Called after each successful load with whether live data arrived.
         */
        public void liveDataLoaded(boolean hasData);
    }
}
