package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats;

import android.os.Bundle;
import android.view.View;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.view.MatchCenterPieChart;

/**
 * The "Overview" section of the match statistics.
 */
public class MatchCenterSoccerStatsOverviewFragment extends MatchCenterSoccerStatsChildFragment {

    public static MatchCenterSoccerStatsOverviewFragment newInstance() {
        MatchCenterSoccerStatsOverviewFragment fragment = new MatchCenterSoccerStatsOverviewFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_stats_overview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShots = (MatchCenterPieChart) view.findViewById(R.id.pieShots);
        mCorners = (MatchCenterPieChart) view.findViewById(R.id.pieCorners);
        mBarGoal = view.findViewById(R.id.barGoals);
        mBarYellowCards = view.findViewById(R.id.barYellowCards);
        mBarRedCards = view.findViewById(R.id.barRedCards);

        if (mSoccerFeed != null) {
            mViewSwitcher.setDisplayedChild(1);
            initView();
        }
    }

    @Override
    public void updateSoccerFeed(SoccerFeed soccerFeed) {
        initView();
    }

    private void initView() {
        initializeBar(mBarGoal, getString(R.string.fmc_goals));
        initialziePie(R.id.pieShots, getString(R.string.fmc_shots));
        initialziePie(R.id.pieCorners, getString(R.string.fmc_corners));
        initializeBar(mBarYellowCards, getString(R.string.fmc_yellow_cards));
        initializeBar(mBarRedCards, getString(R.string.fmc_red_cards));
    }
}
