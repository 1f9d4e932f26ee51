package com.galvimex.beinmaster.fragment.livescore.matchcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f13.Message;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * A match-centre page fed by the polled Opta F9 feed. It starts from the cached feed and goals,
 * handed to updateSoccerFeed once its view is made; while its view exists every feed sent through
 * changeSoccerFeed is stored in mSoccerFeed and then handed to updateSoccerFeed.
 */
public abstract class MatchCenterSoccerFeedFragment extends BaseFragment {

    private static final String ACTION_SOCCER_FEED = "com.galvimex.beinmaster.ACTION_SOCCER_FEED";
    private static final String EXTRA_SOCCER_FEED = "soccer_feed";

    protected SoccerFeed mSoccerFeed;
    protected ArrayList<Message> mGoals;
    protected ViewSwitcher mViewSwitcher;

    private final BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final SoccerFeed soccerFeed = intent.getParcelableExtra(EXTRA_SOCCER_FEED);
            mSoccerFeed = soccerFeed;
            updateSoccerFeed(soccerFeed);
        }
    };

    public static void changeSoccerFeed(Context context, SoccerFeed soccerFeed) {
        final Intent intent = new Intent(ACTION_SOCCER_FEED);
        intent.putExtra(EXTRA_SOCCER_FEED, soccerFeed);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSoccerFeed = LocalCacheVariableManager.getInstance().getMatchCacheItem().getSoccerFeed();
        mGoals = LocalCacheVariableManager.getInstance().getGoalsCacheItem().getMessages();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewSwitcher = view.findViewById(R.id.viewSwitcher);
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(mFeedReceiver, new IntentFilter(ACTION_SOCCER_FEED));
        // A page made after the feed arrived gets the cached one once its own views are bound.
        if (mSoccerFeed != null) {
            view.post(() -> {
                if (getView() != null) {
                    updateSoccerFeed(mSoccerFeed);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mFeedReceiver);
        super.onDestroyView();
    }

    public void updateSoccerFeed(SoccerFeed soccerFeed) {
    }

    public void updateGoals(ArrayList<Message> goals) {
    }
}
