/*
 * Shows live match details in a view pager driven by a radio-button menu, plus a multicam panel
 * that replaces them when a live event offers any camera count other than one. onCreate takes the
 * match id from the fragment arguments and passes it to the pager adapter. The menu and the pager
 * mirror each other: checking a button moves the pager, and selecting a page checks its button.
 * While started, the fragment is registered on the default EventBus. Each LiveEventMessage then
 * decides whether its single camera is posted at once or the multicam panel is shown.
 */
package com.galvimex.andbeinconnect.fragment.live.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.view.CustomViewPager;
import com.galvimex.andbeinconnect.view.MulticamView;
import com.galvimex.beinmaster.adapter.MelsazaFragmentStatePagerAdapter;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerStatsFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.MatchCenterSoccerTeamFragment;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class XtraLiveMatchSoccerDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Argument key for the match id, also used by the tablet subclass's factory.
     */
    protected static final String EXTRA_MATCH_ID = "match_item_id";

    /**
     * Ordinals are page and menu indexes: multicam 0, team 1, statistics 2, standing 3.
     */
    private enum Position {
        POSITION_MULTICAM,
        POSITION_TEAM,
        POSITION_STATISTIC,
        POSITION_STANDING;
    }

    protected static class XtraLiveDetailPagerAdapter extends MelsazaFragmentStatePagerAdapter {

        /**
         * Protected so that subclass adapters can pass it to their pages; the tablet subclass
         * hands it to its history page.
         */
        protected long mMatchId;

        public XtraLiveDetailPagerAdapter(FragmentManager fm, long matchId) {
            super(fm);
            mMatchId = matchId;
        }

        @Override
        public Fragment getItem(int position) {
            switch (Position.values()[position]) {
                // Multicam falls through to team, so pages 0 and 1 both get a team fragment.
                case POSITION_MULTICAM:
                case POSITION_TEAM:
                    return MatchCenterSoccerTeamFragment.newInstance();

                case POSITION_STATISTIC:
                    return MatchCenterSoccerStatsFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Standing has no page to build, so only the pages before it are counted.
            return Position.POSITION_STANDING.ordinal();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xtra_live_match_center_soccer_detail;
    }

    public static XtraLiveMatchSoccerDetailFragment newInstance(long matchId) {
        Bundle args = new Bundle();
        args.putLong(XtraLiveMatchSoccerDetailFragment.EXTRA_MATCH_ID, matchId);
        XtraLiveMatchSoccerDetailFragment fragment = new XtraLiveMatchSoccerDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected long mMatchId;
    protected CustomViewPager mViewPager;
    protected XtraLiveDetailPagerAdapter mAdapter;
    protected RadioGroup mRadioGroupMenu;
    private View mMulticamLayout;
    private RelativeLayout mSoccerDetailLayout;

    protected MelsazaFragmentStatePagerAdapter getPagerAdapter() {
        // Returns mAdapter when it is set, otherwise a new adapter for mMatchId. This class never
        // assigns mAdapter; subclasses override this method.
        return mAdapter == null ? new XtraLiveDetailPagerAdapter(getChildFragmentManager(), mMatchId) : mAdapter;
    }

    protected void initMenu() {
        // A cleared group reports id -1, for which findViewById returns null, so nothing moves.
        // Otherwise the checked button's Position ordinal becomes the page, with a smooth scroll.
        mRadioGroupMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                if (button != null && button.isChecked()) {
                    switch (button.getId()) {
                        case R.id.radioMulticam:
                            mViewPager.setCurrentItem(Position.POSITION_MULTICAM.ordinal(), true);
                            break;
                        case R.id.radioTeam:
                            mViewPager.setCurrentItem(Position.POSITION_TEAM.ordinal(), true);
                            break;
                        case R.id.radioStat:
                            mViewPager.setCurrentItem(Position.POSITION_STATISTIC.ordinal(), true);
                            break;
                        case R.id.radioStanding:
                            mViewPager.setCurrentItem(Position.POSITION_STANDING.ordinal(), true);
                            break;
                    }
                }
            }
        });
        // Starts on the multicam button, which moves the pager to page 0 through the listener
        // above.
        mRadioGroupMenu.check(R.id.radioMulticam);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; getLong gives 0 if the key is missing.
        mMatchId = getArguments().getLong(EXTRA_MATCH_ID);
    }

    @Subscribe
    public void onEvent(final EventBusHelper.LiveEventMessage event) {
        // With exactly one camera, that camera is posted as a camera click with the event's
        // thumbnail, and the detail pages are shown. Any other count, zero included, shows the
        // multicam panel instead.
        if (event.getLiveEvent().getCams().size() == 1) {
            EventBus.getDefault().post(new EventBusHelper.CameraClickEventMessage(1, false,
                    event.getLiveEvent().getCams().get(0), event.getLiveEvent().getThumbnailUrl(getActivity())));
            mMulticamLayout.setVisibility(View.GONE);
            mSoccerDetailLayout.setVisibility(View.VISIBLE);
        } else {
            mMulticamLayout.setVisibility(View.VISIBLE);
            mSoccerDetailLayout.setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.backToLive)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMulticamLayout.setVisibility(View.GONE);
                    mSoccerDetailLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new EventBusHelper.CameraClickEventMessage(2));
                }
            });
            ((MulticamView) getView().findViewById(R.id.multicamView)).setLiveEvent(event.getLiveEvent());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so onEvent runs only while
        // it is started, after its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no event is delivered during the stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSoccerDetailLayout = (RelativeLayout) view.findViewById(R.id.soccerDetailLayout);
        mMulticamLayout = view.findViewById(R.id.multicamLayout);
        // Stays hidden until a live event arrives with a camera count other than one.
        mMulticamLayout.setVisibility(View.GONE);
        mViewPager = (CustomViewPager) view.findViewById(ptv.bein.ui.R.id.viewPager);
        // Keeps up to two pages on each side alive. With three pages, all stay created.
        mViewPager.setOffscreenPageLimit(2);
        // The page listener is added before the adapter is set. The menu is built last, after
        // mViewPager and mRadioGroupMenu both exist, since initMenu uses both.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(getPagerAdapter());
        mRadioGroupMenu = (RadioGroup) view.findViewById(R.id.radioGroupMenu);
        initMenu();
    }

    @Override
    public void onPageSelected(int position) {
        // The reverse of initMenu: each page index checks its button. That fires the menu listener
        // for the page already shown, so nothing moves further.
        switch (Position.values()[position]) {
            case POSITION_MULTICAM:
                mRadioGroupMenu.check(R.id.radioMulticam);
                break;

            case POSITION_TEAM:
                mRadioGroupMenu.check(R.id.radioTeam);
                break;

            case POSITION_STATISTIC:
                mRadioGroupMenu.check(R.id.radioStat);
                break;

            case POSITION_STANDING:
                mRadioGroupMenu.check(R.id.radioStanding);
                break;
        }
    }

    /**
     * Required by ViewPager.OnPageChangeListener; scrolling needs no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
