/*
 * Shows history data for one match. onViewCreated sets up the list with a header row that can't be
 * selected and an adapter that has no data yet, then starts a request for the match id. The API
 * result arrives on the main thread. On success, the previous meetings and teams are taken from
 * the response and given to the adapter. A header fragment is then added once, after a shared
 * cache has been filled with the previews and meetings. The single subscription is released before
 * each new request and when the view is destroyed.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.MatchCenterSoccerActivity;
import com.galvimex.beinmaster.api.BeinApi;
import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f2.PreviousMeetings;
import com.galvimex.beinmaster.bo.opta.f2.Teams;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchHistoryVariableCache;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.TabletMatchCenterHistoryAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class MatchCenterSoccerHistoryFragment extends BaseFragment {

    private long mMatchId;
    private ListView mListView;
    private TextView mEmptyText;
    /**
     * Holds the current request. It is disposed before a new request starts and in onDestroyView,
     * so a late result never touches a destroyed view.
     */
    private Disposable mPostsSubscription;
    private MatchPreviews mMatchPreviews;
    private PreviousMeetings mPreviousMeetings;
    private Teams mTeams;
    private TabletMatchCenterHistoryAdapter mAdapter;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Tag of the header fragment. initializeListHeader looks it up so that the header is added
     * only once in the child fragment manager.
     */
    private static final String HEADER_HISTORY = "History";

    public static Fragment newInstance(long matchId) {
        Fragment fragment = new MatchCenterSoccerHistoryFragment();

        Bundle args = new Bundle();
        args.putLong("ID", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    private void retrieveMatchCenterHistory() {
        // Disposes any earlier request first, so only one result can reach the views.
        AppHelper.releaseDisposable(mPostsSubscription);
        Single<MatchPreviews> observable = BeinApi.getOptaApiManager().getMatchCenterHistory(mMatchId)
                .observeOn(AndroidSchedulers.mainThread());

        DisposableSingleObserver<MatchPreviews> subscriber = new DisposableSingleObserver<MatchPreviews>() {
            @Override
            public void onSuccess(MatchPreviews previews) {
                // A null or empty response, like an error, only shows the empty text. The adapter
                // keeps whatever data it had before.
                if (previews == null || previews.isEmpty()) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mMatchPreviews = previews;
                    mEmptyText.setVisibility(View.GONE);
                    // match and entities are each optional. When a part is missing, the matching
                    // field keeps its earlier value.
                    if (mMatchPreviews.match != null) {
                        mPreviousMeetings = mMatchPreviews.match.previousMeetings;
                    }
                    if (mMatchPreviews.entities != null) {
                        mTeams = mMatchPreviews.entities.teams;
                    }
                    // The adapter is filled and the header added only when teams are known.
                    // Previous meetings may still be null at this point.
                    if (mTeams != null) {
                        mAdapter.setData(mPreviousMeetings, mTeams);
                        initializeListHeader();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                mEmptyText.setVisibility(View.VISIBLE);
            }
        };
        observable.subscribe(subscriber);
        // Kept after subscribe so that the next request or onDestroyView can dispose it.
        mPostsSubscription = subscriber;

    }

    /**
     * Sets the mAdapter field as well as returning it. onSuccess later calls setData on that
     * field.
     */
    protected TabletMatchCenterHistoryAdapter createAdapter(PreviousMeetings meetings, Teams teams) {
        mAdapter = new TabletMatchCenterHistoryAdapter(getActivity(), meetings, teams);
        return mAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_history;
    }

    protected void initializeListHeader() {

        // When there are no previous meetings, the list divider is removed.
        if (mPreviousMeetings == null) {
            mListView.setDivider(null);
        }
        // This runs from an asynchronous callback, by which time the fragment may no longer be
        // attached, so the activity is checked first.
        if (getActivity() != null) {
            mFragmentTransaction = getChildFragmentManager().beginTransaction();
            if (getChildFragmentManager().findFragmentByTag(HEADER_HISTORY) == null) {
                // The header fragment is created with no arguments, so the previews and meetings
                // go into the shared cache before it is created.
                LocalCacheVariableManager.getInstance().initCache(new MatchHistoryVariableCache(mMatchPreviews, mPreviousMeetings));
                // commitAllowingStateLoss lets the commit go through even if the result arrives
                // after the state was saved.
                mFragmentTransaction.replace(R.id.container, MatchCenterSoccerHistoryHeaderFragment.newInstance(), HEADER_HISTORY).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an ID argument, mMatchId stays 0.
        if (getArguments() != null && getArguments().containsKey("ID")) {
            mMatchId = getArguments().getLong("ID");
        }
    }

    @Override
    public void onDestroyView() {
        AppHelper.releaseDisposable(mPostsSubscription);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyText = view.findViewById(R.id.loader_text);
        mEmptyText.setVisibility(View.GONE);
        mListView = view.findViewById(R.id.list);
        mAdapter = createAdapter(mPreviousMeetings, mTeams);
        // The header is inflated against the list without attaching it, then added before
        // setAdapter and marked as not selectable.
        View header = getActivity().getLayoutInflater().inflate(R.layout.item_header_history, mListView, false);
        mListView.addHeaderView(header, null, false);
        mListView.setAdapter(mAdapter);
        // The request starts each time the view is created, so a recreated view fetches fresh
        // data.
        retrieveMatchCenterHistory();
    }

    @Override
    protected boolean isSingleScreen() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null && getActivity() instanceof MatchCenterSoccerActivity) {
            if (isVisibleToUser && isVisible()) {
                ((MatchCenterSoccerActivity) getActivity()).sendAnalytics(getString(R.string.ga_section_history));
            }
        }
    }

}
