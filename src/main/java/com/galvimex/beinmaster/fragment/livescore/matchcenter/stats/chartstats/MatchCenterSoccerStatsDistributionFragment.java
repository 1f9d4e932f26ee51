/*
 * Shows the distribution statistics: a possession pie, plus per-team pies for passes, long passes
 * and crosses with success and failure legends. onViewCreated binds the base class's chart and
 * description fields from this layout, then draws through initView when a cached feed exists.
 * updateSoccerFeed redraws from the same field.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.view.MatchCenterPieChart;
import com.galvimex.beinmaster.view.MatchCenterPieDescriptionView;

/*
* This class renders "Distribution" section of stats.
* */
public class MatchCenterSoccerStatsDistributionFragment extends MatchCenterSoccerStatsChildFragment {

    /**
     * Arguments are left empty; the data comes from the cache that the base class reads in
     * onCreate.
     */
    public static MatchCenterSoccerStatsDistributionFragment newInstance() {
        MatchCenterSoccerStatsDistributionFragment matchSoccerStats = new MatchCenterSoccerStatsDistributionFragment();
        Bundle args = new Bundle();

        matchSoccerStats.setArguments(args);

        return matchSoccerStats;
    }

    /**
     * Each section sets its legend labels, then requests both team ids, because the team 1 pie
     * fills the blue half of the shared description and the team 2 pie fills the green half. Needs
     * onViewCreated to have bound every field used here.
     */
    private void initView() {
        initialziePie(R.id.piePossession, getString(R.string.fmc_possession));

        mPassesDescription.setDescriptions(getString(R.string.fmc_succesful), getString(R.string.fmc_unsuccesful));
        initialziePie(R.id.piePassesTeam1, getString(R.string.fmc_passes));
        initialziePie(R.id.piePassesTeam2, getString(R.string.fmc_passes));

        mLongPassesDescription.setDescriptions(getString(R.string.fmc_succesful), getString(R.string.fmc_unsuccesful));
        initialziePie(R.id.pieLongPassesTeam1, getString(R.string.fmc_long_passes));
        initialziePie(R.id.pieLongPassesTeam2, getString(R.string.fmc_long_passes));

        mCrossesDescription.setDescriptions(getString(R.string.fmc_succesful_normal), getString(R.string.fmc_unsuccesful_normal));
        initialziePie(R.id.pieCrossesTeam1, getString(R.string.fmc_crosses));
        initialziePie(R.id.pieCrossesTeam2, getString(R.string.fmc_crosses));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_stats_distribution;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each cast assumes the view with that id in this layout is the matching chart or
        // description class.
        mPiePossession = (MatchCenterPieChart) view.findViewById(R.id.piePossession);

        mPassesDescription = (MatchCenterPieDescriptionView) view.findViewById(R.id.passesDescription);
        mPieTotalPassesTeam1 = (MatchCenterPieChart) view.findViewById(R.id.piePassesTeam1);
        mPieTotalPassesTeam2 = (MatchCenterPieChart) view.findViewById(R.id.piePassesTeam2);

        mLongPassesDescription = (MatchCenterPieDescriptionView) view.findViewById(R.id.longPassesDescription);
        mPieLongPassesTeam1 = (MatchCenterPieChart) view.findViewById(R.id.pieLongPassesTeam1);
        mPieLongPassesTeam2 = (MatchCenterPieChart) view.findViewById(R.id.pieLongPassesTeam2);

        mCrossesDescription = (MatchCenterPieDescriptionView) view.findViewById(R.id.crossesDescription);
        mPieCrossesTeam1 = (MatchCenterPieChart) view.findViewById(R.id.pieCrossesTeam1);
        mPieCrossesTeam2 = (MatchCenterPieChart) view.findViewById(R.id.pieCrossesTeam2);

        // Without a cached feed, the switcher is left on its current child and nothing is drawn.
        if (mSoccerFeed != null) {
            // Child 1 is made visible before the charts are filled.
            mViewSwitcher.setDisplayedChild(1);
            initView();
        }
    }

    /**
     * The argument is not used: the redraw reads mSoccerFeed, so that field must already hold the
     * new data and the views must already be bound.
     */
    @Override
    public void updateSoccerFeed(SoccerFeed soccerFeed) {
        initView();
    }

    /**
     * Stores the feed as the SOCCER_FEED argument; onCreate in this class still reads its data
     * from the cache.
     */
    @Deprecated
    public static Fragment newInstance(SoccerFeed soccerFeed) {
        Fragment fragment = new MatchCenterSoccerStatsDistributionFragment();
        Bundle args = new Bundle();
        args.putParcelable("SOCCER_FEED", soccerFeed);
        fragment.setArguments(args);
        return fragment;
    }
}
