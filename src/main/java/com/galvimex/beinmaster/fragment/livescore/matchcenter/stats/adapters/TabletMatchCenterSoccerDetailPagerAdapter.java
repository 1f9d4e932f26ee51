package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerHistoryFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerStatsFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerTeamFragment;

/**
 * Tablet match-centre tabs: history, statistics and line-ups (index 2); the timeline has its own
 * pane.
 */
public class TabletMatchCenterSoccerDetailPagerAdapter extends FragmentPagerAdapter {

    protected final Context mContext;
    protected final long mMatchId;

    public TabletMatchCenterSoccerDetailPagerAdapter(Context context, FragmentManager fm, long matchId) {
        super(fm);
        mContext = context;
        mMatchId = matchId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MatchCenterSoccerHistoryFragment.newInstance(mMatchId);
            case 1:
                return MatchCenterSoccerStatsFragment.newInstance();
            default:
                return MatchCenterSoccerTeamFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.fmc_history);
            case 1:
                return mContext.getString(R.string.fmc_statistics);
            default:
                return mContext.getString(R.string.fmc_team);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
