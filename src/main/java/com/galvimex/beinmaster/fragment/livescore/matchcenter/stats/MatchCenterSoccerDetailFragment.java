/*
 * Hosts the soccer match detail screen as a tab pager. newInstance stores the match id and a
 * lineup flag as arguments, and onCreate reads them back. onViewCreated then builds a tablet or
 * phone pager adapter for that id, links the tab layout to the pager and, when the flag is set,
 * jumps to a page. Both the number of pages kept alive and the index it jumps to depend on the
 * device type.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.adapters.PhoneMatchCenterSoccerDetailPagerAdapter;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.adapters.TabletMatchCenterSoccerDetailPagerAdapter;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.util.AppTabUtils;

public class MatchCenterSoccerDetailFragment extends BaseFragment {

    /**
     * Argument key for the flag that opens the pager on a given page. The match id uses the
     * literal key "ID", which onCreate must read with the same string.
     */
    public static final String IS_LINEUP = "is_lineup";
    private long mMatchId;
    private FragmentPagerAdapter mAdapter;
    protected boolean isLineup = false;

    /**
     * Builds the adapter with the child fragment manager, so its page fragments belong to this
     * fragment and not to the activity.
     */
    private FragmentPagerAdapter getPagerAdapter() {
        if (AppHelper.isTablet()) {
            return new TabletMatchCenterSoccerDetailPagerAdapter(getContext(), getChildFragmentManager(), mMatchId);
        } else {
            return new PhoneMatchCenterSoccerDetailPagerAdapter(getContext(), getChildFragmentManager(), mMatchId);
        }
    }

    public static MatchCenterSoccerDetailFragment newInstance(long matchId, boolean isLineup) {
        MatchCenterSoccerDetailFragment fragment = new MatchCenterSoccerDetailFragment();

        Bundle args = new Bundle();
        args.putLong("ID", matchId);
        args.putBoolean(IS_LINEUP, isLineup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is taken as non-null, so the fragment must be created through
        // newInstance.
        mMatchId = getArguments().getLong("ID");
        isLineup = getArguments().getBoolean(IS_LINEUP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RtlTabLayout mTabLayout = view.findViewById(R.id.tabLayout);
        ViewPager mViewPager = view.findViewById(R.id.viewPager);

        mAdapter = getPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // ViewPager keeps this many pages alive on each side of the current one: 3 on tablet and 5
        // on phone.
        if (AppHelper.isTablet()) {
            mViewPager.setOffscreenPageLimit(3);
        } else {
            mViewPager.setOffscreenPageLimit(5);
        }

        AppTabUtils.updateTabs(mViewPager, mTabLayout, R.layout.tab_custom_view);

        // The start page is index 2 on tablet and 4 on phone. These indexes must follow the page
        // order of the matching adapter.
        if (isLineup) {
            if (AppHelper.isTablet()) {
                mViewPager.setCurrentItem(2);
            } else {
                mViewPager.setCurrentItem(4);
            }
        }
    }
}
