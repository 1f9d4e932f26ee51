package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats;

import android.os.Bundle;
import android.view.View;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.view.MatchCenterPieChart;

/**
 * The "Defense" section of the match statistics.
 */
public class MatchCenterSoccerStatsDefenseFragment extends MatchCenterSoccerStatsChildFragment {

    public static MatchCenterSoccerStatsDefenseFragment newInstance() {
        MatchCenterSoccerStatsDefenseFragment fragment = new MatchCenterSoccerStatsDefenseFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_stats_defense;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPieTacklesTeam = (MatchCenterPieChart) view.findViewById(R.id.pieTackles);
        mPieFoulsTeam = (MatchCenterPieChart) view.findViewById(R.id.pieFouls);
        mBarSaves = view.findViewById(R.id.barSaves);
        mBarClearance = view.findViewById(R.id.barClearances);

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
        initialziePie(R.id.pieTackles, getString(R.string.fmc_tackles));
        initialziePie(R.id.pieFouls, getString(R.string.fmc_fouls));
        initializeBar(mBarSaves, getString(R.string.fmc_saves));
        initializeBar(mBarClearance, getString(R.string.fmc_clearances));
    }
}
