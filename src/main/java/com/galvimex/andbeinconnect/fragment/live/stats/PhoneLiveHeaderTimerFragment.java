/*
 * Shows the phone match header: a countdown to kickoff until the match starts, then the teams,
 * venue and club logos from the cached soccer feed. onViewCreated reads both the feed and the
 * match from LocalCacheVariableManager's match cache item and binds the views. onStart then arms
 * or settles the countdown through initTime, and onStop halts the timer. When the countdown
 * finishes, or a later start finds kickoff already passed, the timer layout is swapped for the
 * match data layout and the StartMatchListener is told through startMath. mCountdownPending
 * records that a countdown was armed but has not yet reached that swap.
 */
package com.galvimex.andbeinconnect.fragment.live.stats;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.live.base.StartMatchListener;
import com.galvimex.andbeinconnect.view.CountDownTimerView;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.opta.f9.Goal;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.TabletMatchCenterSoccerHeaderFragment;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class PhoneLiveHeaderTimerFragment extends TabletMatchCenterSoccerHeaderFragment {
    private TextView mLigaDescription;
    private LinearLayout mTimerLayout;
    private RelativeLayout mMatchHeaderDataLayout;
    private CountDownTimerView mTimerView;
    private Match mMatch;
    private StartMatchListener mStartMatchListener;
    /**
     * True from the moment a countdown is armed until the finish callback or a later initTime does
     * the swap. It is what lets initTime tell a countdown halted in onStop apart from a match that
     * was never counted down.
     */
    private boolean mCountdownPending;

    @Override
    public void initView(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xtra_live_soccer_header_timer;
    }

    /**
     * Empty override: the home and away goal lists are not shown in this header.
     */
    @Override
    protected void initGoalsList(ArrayList<Goal> goalsHomeValues, ArrayList<Goal> goalsAwayValues) {

    }

    /**
     * Arms the countdown when kickoff (mMatch.utcDate) is later than now. For a match already
     * started, both layouts keep the visibility set in the layout file, unless a countdown armed
     * earlier was stopped before it finished; then the swap and notification happen here. Reads
     * mMatch, so it must run after onViewCreated has set it.
     */
    private void initTime() {
        // One Calendar reading serves both the comparison and the remaining time, so the value
        // given to setTime is always positive. For a kickoff 90,000 ms after now, setTime gets
        // 90000.
        final Calendar calendar = Calendar.getInstance();
        if (mMatch.utcDate > calendar.getTimeInMillis()) {
            mCountdownPending = true;
            mLigaDescription.setText(mMatch.competitionName);
            mTimerLayout.setVisibility(View.VISIBLE);
            mMatchHeaderDataLayout.setVisibility(View.GONE);
            mTimerView.setTimerStateListener(new CountDownTimerView.TimerStateListener() {

                @Override
                public void timeProgress(long l) {
                }

                @Override
                public void finish() {
                    // The flag is cleared first so that a later initTime after kickoff does not
                    // swap the layouts and call startMath a second time.
                    mCountdownPending = false;
                    mTimerLayout.setVisibility(View.GONE);
                    mMatchHeaderDataLayout.setVisibility(View.VISIBLE);
                    // The listener may be absent: it is set from outside and cleared in onDestroy.
                    if (mStartMatchListener != null) {
                        mStartMatchListener.startMath();
                    }
                }

                @Override
                public void start() {

                }
            });
            mTimerView.setTime(mMatch.utcDate - calendar.getTimeInMillis());
        } else if (mCountdownPending) {
            mCountdownPending = false;
            mTimerLayout.setVisibility(View.GONE);
            mMatchHeaderDataLayout.setVisibility(View.VISIBLE);
            if (mStartMatchListener != null) {
                mStartMatchListener.startMath();
            }
        }
    }

    @Deprecated
    public static PhoneLiveHeaderTimerFragment newInstance(SoccerFeed soccerFeed, Match match) {
        final Bundle args = new Bundle();
        args.putParcelable("soccer_feed", soccerFeed);
        args.putParcelable("match_item", match);
        PhoneLiveHeaderTimerFragment fragment = new PhoneLiveHeaderTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener dropped, a timer finish after destruction no longer reaches it.
        mStartMatchListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen re-arms the countdown with the time
        // left, or settles a countdown that ran out while stopped.
        initTime();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mTimerView != null) {
            // The timer does not run while the fragment is stopped. mCountdownPending stays true,
            // so the next onStart can complete the swap.
            mTimerView.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSoccerFeed = LocalCacheVariableManager.getInstance().getMatchCacheItem().getSoccerFeed();
        // mMatch set here is what initTime reads in onStart, which the fragment lifecycle runs
        // after this method.
        mMatch = LocalCacheVariableManager.getInstance().getMatchCacheItem().getMatch();
        mLigaDescription = (TextView) view.findViewById(R.id.ligaDescription);
        mTimerView = (CountDownTimerView) view.findViewById(R.id.timer);
        mTimerLayout = (LinearLayout) view.findViewById(R.id.timerLayout);
        mMatchHeaderDataLayout = (RelativeLayout) view.findViewById(R.id.matchHeaderDataLayout);
        setSoccerFeed(mSoccerFeed);
    }

    @Override
    public void setSoccerFeed(SoccerFeed soccerFeed) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Needs a match document with at least two teamData entries; with fewer, nothing is bound.
        if (soccerFeed == null || soccerFeed.soccerDocument == null || soccerFeed.soccerDocument.matchData == null
                || soccerFeed.soccerDocument.matchData.teamData.size() <= 1) {
            return;
        }

        if (soccerFeed.soccerDocument.venue != null && !TextUtils.isEmpty(soccerFeed.soccerDocument.venue.Name)) {
            mStadium.setText(soccerFeed.soccerDocument.venue.Name);
        }
        initializeViews(soccerFeed);
        // Entries 0 and 1 of the team list fill the home and away sides.
        mTeamHome.setText(soccerFeed.soccerDocument.team.get(0).Name);
        mTeamAway.setText(soccerFeed.soccerDocument.team.get(1).Name);

        // isLogoInit is set here and never reset in this class, so logos load only on the first
        // call that gets past the guards. Later feeds update only the texts.
        if (!isLogoInit) {
            isLogoInit = true;
            ImageHelper.loadClubLogo(mImageHome, soccerFeed.soccerDocument.team.get(0).getTeamLogoUrl());
            ImageHelper.loadClubLogo(mImageAway, soccerFeed.soccerDocument.team.get(1).getTeamLogoUrl());
        }
    }

    public void setStartMatchListener(StartMatchListener listener) {
        mStartMatchListener = listener;
    }

    /**
     * Arguments stay empty; the header's data comes from the cache in onViewCreated.
     */
    public static PhoneLiveHeaderTimerFragment newInstance() {
        final Bundle args = new Bundle();
        PhoneLiveHeaderTimerFragment fragment = new PhoneLiveHeaderTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
