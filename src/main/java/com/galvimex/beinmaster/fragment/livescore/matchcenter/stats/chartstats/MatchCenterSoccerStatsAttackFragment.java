package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats;

import android.os.Bundle;
import android.view.View;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.view.MatchCenterPieChart;

/**
 * The "Attack" section of the match statistics.
 */
public class MatchCenterSoccerStatsAttackFragment extends MatchCenterSoccerStatsChildFragment {

    public static MatchCenterSoccerStatsAttackFragment newInstance() {
        MatchCenterSoccerStatsAttackFragment fragment = new MatchCenterSoccerStatsAttackFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_stats_attack;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShots = (MatchCenterPieChart) view.findViewById(R.id.pieShots);
        mBarOnTarget = view.findViewById(R.id.barOnTarget);
        mBarOffTarget = view.findViewById(R.id.barOffTarget);
        mBarBlocked = view.findViewById(R.id.barBlocked);
        mOffSides = view.findViewById(R.id.barOffsides);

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
        initialziePie(R.id.pieShots, getString(R.string.fmc_shots));
        initializeBar(mBarOnTarget, getString(R.string.fmc_shots_on_target));
        initializeBar(mBarOffTarget, getString(R.string.fmc_shots_off_target));
        initializeBar(mBarBlocked, getString(R.string.fmc_shots_blocked));
        initializeBar(mOffSides, getString(R.string.fmc_offsides));
    }
}
