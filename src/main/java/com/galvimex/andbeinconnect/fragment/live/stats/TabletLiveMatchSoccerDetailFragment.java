/*
 * Shows the tablet match detail as a three-page pager (statistics, history, team) tied to a
 * radio-button menu. It reuses the base fragment's lifecycle, event handling and pager wiring, and
 * replaces only the layout, the page set, the adapter and the menu mapping. Its own Position enum
 * fixes the page order and the ordinals that the menu listener and onPageSelected translate
 * between, which keeps the two in step.
 */
package com.galvimex.andbeinconnect.fragment.live.stats;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.adapter.MelsazaFragmentStatePagerAdapter;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerHistoryFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerStatsFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerTeamFragment;

public class TabletLiveMatchSoccerDetailFragment extends XtraLiveMatchSoccerDetailFragment {

    /**
     * Ordinals are page indexes: statistics 0, history 1, team 2. The nested adapter and this
     * class's menu code use this enum, not the base class's one.
     */
    private enum Position {
        POSITION_STATISTIC,
        POSITION_HISTORY,
        POSITION_TEAM;
    }

    private static class LiveSoccerDetailPagerAdapter extends XtraLiveDetailPagerAdapter {

        public LiveSoccerDetailPagerAdapter(FragmentManager fm, long matchId) {
            super(fm, matchId);
        }

        @Override
        public Fragment getItem(int position) {
            switch (Position.values()[position]) {
                case POSITION_HISTORY:
                    // Only the history page gets the match id, which the base adapter stores.
                    return MatchCenterSoccerHistoryFragment.newInstance(mMatchId);

                case POSITION_STATISTIC:
                    return MatchCenterSoccerStatsFragment.newInstance();

                case POSITION_TEAM:
                    return MatchCenterSoccerTeamFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            // All three entries are pages, so the count is 3.
            return Position.values().length;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_match_center_detail;
    }

    public static TabletLiveMatchSoccerDetailFragment newInstance(long matchId) {
        Bundle args = new Bundle();
        args.putLong(XtraLiveMatchSoccerDetailFragment.EXTRA_MATCH_ID, matchId);
        TabletLiveMatchSoccerDetailFragment fragment = new TabletLiveMatchSoccerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MelsazaFragmentStatePagerAdapter getPagerAdapter() {
        // The adapter is built once and kept in mAdapter, so later calls return the same instance.
        if (mAdapter == null) {
            mAdapter = new LiveSoccerDetailPagerAdapter(getChildFragmentManager(), mMatchId);
        }
        return mAdapter;
    }

    @Override
    protected void initMenu() {
        mRadioGroupMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final RadioButton button = (RadioButton) group.findViewById(checkedId);
                if (button != null && button.isChecked()) {
                    switch (button.getId()) {
                        case R.id.radioStat:
                            mViewPager.setCurrentItem(Position.POSITION_STATISTIC.ordinal(), true);
                            break;

                        case R.id.radioHistory:
                            mViewPager.setCurrentItem(Position.POSITION_HISTORY.ordinal(), true);
                            break;

                        case R.id.radioTeam:
                            mViewPager.setCurrentItem(Position.POSITION_TEAM.ordinal(), true);
                            break;
                    }
                }
            }
        });
        // Checking statistics fires the listener above and moves the pager to page 0, so the
        // listener has to be set first.
        mRadioGroupMenu.check(R.id.radioStat);
    }

    @Override
    public void onPageSelected(int position) {
        // A page reached by swiping checks its button. The listener call that follows asks for the
        // page already shown, so the pager and the menu do not loop.
        switch (Position.values()[position]) {
            case POSITION_HISTORY:
                mRadioGroupMenu.check(R.id.radioHistory);
                break;

            case POSITION_STATISTIC:
                mRadioGroupMenu.check(R.id.radioStat);
                break;

            case POSITION_TEAM:
                mRadioGroupMenu.check(R.id.radioTeam);
                break;
        }
    }
}
