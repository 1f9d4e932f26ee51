package com.galvimex.beinmaster.fragment;

import com.galvimex.beinmaster.helpers.ActivityHelper;

/**
 * An ads fragment whose content reloads itself every auto-refresh period while it is resumed.
 */
public abstract class BaseRefreshFragment extends BaseAdsFragment {

    private final Runnable mAutoRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            scheduleRefresh();
        }
    };

    protected abstract void refresh();

    private void scheduleRefresh() {
        final int period = ActivityHelper.getAutoRefreshPeriod(getContext());
        if (mHandler != null && period > 0) {
            mHandler.postDelayed(mAutoRefresh, period);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacks(mAutoRefresh);
        }
    }
}
