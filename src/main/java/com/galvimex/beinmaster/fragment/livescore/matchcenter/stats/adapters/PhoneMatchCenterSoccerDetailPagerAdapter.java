package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline.MatchCenterSoccerTimelineEventsFragment;

/**
 * Phone match-centre tabs: all events and main events of the timeline, then the tablet's history,
 * statistics and line-ups (index 4).
 */
public class PhoneMatchCenterSoccerDetailPagerAdapter extends TabletMatchCenterSoccerDetailPagerAdapter {

    private static final int TIMELINE_PAGES = 2;

    public PhoneMatchCenterSoccerDetailPagerAdapter(Context context, FragmentManager fm, long matchId) {
        super(context, fm, matchId);
    }

    @Override
    public Fragment getItem(int position) {
        if (position < TIMELINE_PAGES) {
            // 1 shows all events, 2 the main ones.
            return MatchCenterSoccerTimelineEventsFragment.newInstance(position + 1, mMatchId);
        }
        return super.getItem(position - TIMELINE_PAGES);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < TIMELINE_PAGES) {
            return mContext.getString(position == 0 ? R.string.fmc_all_events : R.string.fmc_main_events);
        }
        return super.getPageTitle(position - TIMELINE_PAGES);
    }

    @Override
    public int getCount() {
        return super.getCount() + TIMELINE_PAGES;
    }
}
