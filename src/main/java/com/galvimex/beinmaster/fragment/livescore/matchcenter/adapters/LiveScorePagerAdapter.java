package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.pipline.PiplineApiManager;
import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.cache.LiveVariableCache;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.livescore.LiveScoreListFragment;

/**
 * Fixtures, live and results of the selected league, one list page each. The league goes to the
 * pages through the live cache, where they read it when created.
 */
public class LiveScorePagerAdapter extends FragmentStatePagerAdapter {

    private static final PiplineApiManager.MatchesType[] TYPES = {PiplineApiManager.MatchesType.TYPE_FIXTURES,
            PiplineApiManager.MatchesType.TYPE_LIVE, PiplineApiManager.MatchesType.TYPE_RESULTS};
    private static final int[] TITLES = {R.string.lsm_fixtures, R.string.lsm_lives, R.string.lsm_results};

    private final Activity mActivity;
    private final int mMode;

    public LiveScorePagerAdapter(Activity activity, FragmentManager fm, League league, int mode) {
        super(fm);
        mActivity = activity;
        mMode = mode;
        storeLeague(league);
    }

    /**
     * Every page is made again for the new league.
     */
    public void setLeague(League league) {
        storeLeague(league);
        notifyDataSetChanged();
    }

    private static void storeLeague(League league) {
        LocalCacheVariableManager.getInstance().initCache(new LiveVariableCache(null, league));
    }

    public PiplineApiManager.MatchesType getType(int position) {
        return TYPES[position];
    }

    @Override
    public Fragment getItem(int position) {
        return LiveScoreListFragment.newInstance(TYPES[position], mMode);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mActivity.getString(TITLES[position]);
    }
}
