/*
 * Shows a match's soccer timeline as two tabbed pages, "all events" and "main events", each an
 * events fragment filtered for the same match. onCreate reads the match id from the arguments.
 * onViewCreated builds the pager and its tabs, then asks the inherited commentary logic to fetch
 * commentary for that id. The id must be in place before onViewCreated, because both the pages and
 * the commentary request read it.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.timeline;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f13.Commentary;
import com.galvimex.beinmaster.util.AppTabUtils;

public class MatchCenterSoccerTimelineFragment extends MatchCenterCommentaryFragment {

    /**
     * Replaced with a new instance on every call to getPagerAdapter.
     */
    private TabletMatchCenterSoccerTimelinePagerAdapter mAdapter;

    private ViewPager mViewPager;
    /**
     * Stays 0 when the arguments carry no "ID" entry.
     */
    private long mMatchId;

    /**
     * Builds a fresh adapter on each call, using the child fragment manager so the pages are
     * nested in this fragment. It reads mMatchId, so it must run after onCreate.
     */
    private TabletMatchCenterSoccerTimelinePagerAdapter getPagerAdapter() {
        mAdapter = new TabletMatchCenterSoccerTimelinePagerAdapter(getContext(), getChildFragmentManager(), mMatchId);
        return mAdapter;
    }

    public static MatchCenterSoccerTimelineFragment newInstance(long matchId) {
        final MatchCenterSoccerTimelineFragment fragment = new MatchCenterSoccerTimelineFragment();
        final Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putLong("ID", matchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_time_line_tablet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("ID")) {
            mMatchId = getArguments().getLong("ID");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RtlTabLayout tabLayout = view.findViewById(R.id.tabLayout);

        mViewPager = view.findViewById(R.id.viewPager);
        mViewPager.setAdapter(getPagerAdapter());
        // On versions before Android N the offscreen limit is raised to 2. From N on, the
        // ViewPager default is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mViewPager.setOffscreenPageLimit(2);
        }
        // Runs after setAdapter, so the tab layout is bound to a pager that already holds both
        // pages.
        AppTabUtils.updateTabs(mViewPager, tabLayout, R.layout.tab_custom_view);

        // Uses the id read in onCreate, so the request targets the same match as the pages.
        retrieveMatchCenterCommentary(mMatchId);
    }

    @Override
    public void updateCommentary(Commentary commentary) {

    }

    /**
     * Maps pager positions 0 and 1 to the two filtered event lists of one match, and to their tab
     * titles.
     */
    private static class TabletMatchCenterSoccerTimelinePagerAdapter extends FragmentPagerAdapter {

        public static final int POSITION_ALL_EVENTS = 0;
        public static final int POSITION_MAIN_EVENTS = 1;

        private long mMatchId;

        private Context mContext;

        public TabletMatchCenterSoccerTimelinePagerAdapter(Context context, FragmentManager fm, long matchId) {
            super(fm);
            mContext = context;
            mMatchId = matchId;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than the two constants falls through to null. getCount limits the
            // pager to positions 0 and 1.
            switch (position) {
                case POSITION_ALL_EVENTS:
                    return MatchCenterSoccerTimelineEventsFragment.newInstance(MatchCenterSoccerTimelineEventsFragment.FILTER_ALL, mMatchId);
                case POSITION_MAIN_EVENTS:
                    return MatchCenterSoccerTimelineEventsFragment.newInstance(MatchCenterSoccerTimelineEventsFragment.FILTER_MAIN, mMatchId);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem, so each tab matches its page.
            switch (position) {
                case POSITION_ALL_EVENTS:
                    return mContext.getString(R.string.fmc_all_events);
                case POSITION_MAIN_EVENTS:
                    return mContext.getString(R.string.fmc_main_events);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of positions handled in getItem and getPageTitle.
            return 2;
        }
    }
}
