/*
 * Shows the home schedule with this app's own layout. A mini controller is attached while the
 * fragment is resumed and reset when it pauses.
 */
package com.galvimex.andbeinconnect.fragment;

import android.os.Bundle;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.fragment.schedule.smile.HomeScheduleFragment;
import com.galvimex.beinmaster.helpers.MiniControllerHelper;

public class ConnectScheduleFragment extends HomeScheduleFragment {

    public static ConnectScheduleFragment newInstance() {

        Bundle args = new Bundle();

        ConnectScheduleFragment fragment = new ConnectScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the init call in onResume, so the mini controller is bound only while
        // the screen is in the foreground.
        MiniControllerHelper.resetMiniController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MiniControllerHelper.initMinicontroller(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_schedule;
    }
}
