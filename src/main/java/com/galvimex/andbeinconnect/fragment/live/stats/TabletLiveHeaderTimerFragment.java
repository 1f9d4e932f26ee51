/*
 * Fills the tablet match header with the venue, team names and club logos from the soccer feed
 * held in LocalCacheVariableManager's match cache item, which is read when the view is created.
 * Unlike the phone header it has no countdown, and setSoccerFeed does all the binding.
 */
package com.galvimex.andbeinconnect.fragment.live.stats;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.opta.f9.Goal;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.TabletMatchCenterSoccerHeaderFragment;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;

public class TabletLiveHeaderTimerFragment extends TabletMatchCenterSoccerHeaderFragment {

    @Override
    public void initView(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xtra_live_soccer_header_tablet;
    }

    @Override
    protected void initGoalsList(ArrayList<Goal> goalsHomeValues, ArrayList<Goal> goalsAwayValues) {

    }

    @Deprecated
    public static TabletLiveHeaderTimerFragment newInstance(SoccerFeed soccerFeed) {
        final Bundle args = new Bundle();
        args.putParcelable("soccer_feed", soccerFeed);
        TabletLiveHeaderTimerFragment fragment = new TabletLiveHeaderTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The feed is taken from the shared match cache item, not from the fragment arguments.
        mSoccerFeed = LocalCacheVariableManager.getInstance().getMatchCacheItem().getSoccerFeed();
        setSoccerFeed(mSoccerFeed);
    }

    @Override
    public void setSoccerFeed(SoccerFeed soccerFeed) {
        // Returns early when the fragment is detached, has no view or gets no feed, and also when
        // the match document has fewer than two teamData entries.
        if (getActivity() == null || getView() == null || soccerFeed == null) {
            return;
        }
        if (soccerFeed.soccerDocument == null || soccerFeed.soccerDocument.matchData == null || soccerFeed.soccerDocument.matchData.teamData.size() <= 1) {
            return;
        }

        if (soccerFeed.soccerDocument.venue != null && !TextUtils.isEmpty(soccerFeed.soccerDocument.venue.Name)) {
            mStadium.setText(soccerFeed.soccerDocument.venue.Name);
        }
        initializeViews(soccerFeed);
        // Entries 0 and 1 of the team list are the home and away sides.
        mTeamHome.setText(soccerFeed.soccerDocument.team.get(0).Name);
        mTeamAway.setText(soccerFeed.soccerDocument.team.get(1).Name);

        // Logos load only on the first call that gets past the guards, since isLogoInit is never
        // reset in this class.
        if (!isLogoInit) {
            isLogoInit = true;
            ImageHelper.loadClubLogo(mImageHome, soccerFeed.soccerDocument.team.get(0).getTeamLogoUrl());
            ImageHelper.loadClubLogo(mImageAway, soccerFeed.soccerDocument.team.get(1).getTeamLogoUrl());
        }
    }

    public static TabletLiveHeaderTimerFragment newInstance() {
        final Bundle args = new Bundle();
        TabletLiveHeaderTimerFragment fragment = new TabletLiveHeaderTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
