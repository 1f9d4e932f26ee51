/*
 * Shows live-score pages in a ViewPager with tabs and a league spinner above them; choosing a
 * spinner entry passes that league to the pager adapter, which serves every page. The league list
 * is taken from the application's soccer init data, and a placeholder entry that stands for all
 * leagues is put at position 0. Child pages call liveDataLoaded to switch the pager to page 1.
 * They can also send a local broadcast that steps the spinner to the next league. The broadcast
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so it only runs while
 * the view exists.
 */
package com.galvimex.beinmaster.fragment.livescore;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.RtlTabLayout;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.utils.adapter.BaseCustomListAdapter;
import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.LiveScorePagerAdapter;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.MatchesAdapter;
import com.galvimex.beinmaster.helpers.LSMHelper;
import com.galvimex.beinmaster.util.AppTabUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class LiveScoreFragment extends BaseFragment implements LiveScoreListFragment.LiveDataListener, AdapterView.OnItemSelectedListener {

    /**
     * Argument key for the pipeline id; onCreate reads it, but onViewCreated later overwrites
     * mPipelineId with the pipeline id of the list's first entry.
     */
    public static final String PARAM_PIPELINE_ID = "param_pipeline_id";

    /**
     * Spinner entries, in the same order as the spinner rows, so a spinner position is a direct
     * index into this list; after onViewCreated, index 0 is the all-leagues placeholder.
     */
    protected ArrayList<League> mLeaguesList;

    private LiveScorePagerAdapter mAdapter;

    private RtlTabLayout mTabLayout;
    private ViewPager mViewPager;

    private String mPipelineId;
    private AppCompatSpinner mSpinner;

    /**
     * An empty fixtures or results page of all leagues asks for the next league; only the page on
     * screen moves the spinner on by one.
     */
    private final BroadcastReceiver mNextLeagueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The size check stops the last league from stepping past the end: with 4 entries and
            // position 3 selected, next is 4 and nothing changes.
            final int next = mSpinner.getSelectedItemPosition() + 1;
            // The broadcast carries the type of the page that sent it; only a request from the
            // page currently shown in the pager is acted on.
            if (next < mLeaguesList.size() && TextUtils.equals(intent.getStringExtra(LSMHelper.PARAM_TYPE),
                    mAdapter.getType(mViewPager.getCurrentItem()).getValue())) {
                mSpinner.setSelection(next);
            }
        }
    };

    public static Fragment newInstance(String pipelineId) {
        Fragment fragment = new LiveScoreFragment();

        Bundle args = new Bundle();
        args.putString(PARAM_PIPELINE_ID, pipelineId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_score;
    }

    /**
     * Returns an empty list when the init data has no leagues; subclasses may override this to
     * supply a different list.
     */
    protected ArrayList<League> getLeagues() {
        ArrayList<League> leagues = new ArrayList<>();

        if (((MelsazaApplication) getActivity().getApplication()).getInit().getSoccer().leagues != null) {

            // keep only the leagues that have a pipeline id
            leagues.addAll(Stream.of(((MelsazaApplication) getActivity().getApplication()).getInit().getSoccer().leagues)
                    .filter(new Predicate<League>() {
                        @Override
                        public boolean test(League league) {
                            return !TextUtils.isEmpty(league.pipelineId);
                        }
                    }).collect(Collectors.<League>toList()));
        }
        return leagues;
    }

    /**
     * Needs mLeaguesList already filled; the adapter starts with entry 0, the all-leagues
     * placeholder.
     */
    protected LiveScorePagerAdapter getPagerAdapter() {
        return new LiveScorePagerAdapter(getActivity(), getChildFragmentManager(), mLeaguesList.get(0), getMatchMode());
    }

    @Override
    public void liveDataLoaded(boolean hasData) {
        if (hasData) {
            mViewPager.setCurrentItem(1);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.getTabAt(1).select();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPipelineId = getArguments().getString(PARAM_PIPELINE_ID);
        }

        Log.i("zzz", "pipelineId: " + mPipelineId);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner can report a selection before the list exists, hence the null check.
        if (mLeaguesList != null) {
            League cLeague = mLeaguesList.get(i);
            mAdapter.setLeague(cLeague);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mLeaguesList = getLeagues();
        // leading empty entry stands for all leagues
        if (mLeaguesList.isEmpty() || !TextUtils.isEmpty(mLeaguesList.get(0).pipelineId)) {
            mLeaguesList.add(0, new League(new JSONObject()));
        }

        AppCompatSpinner spinner = (AppCompatSpinner) v.findViewById(R.id.spinner);
        spinner.setAdapter(new LeaguesAdapter(mLeaguesList));
        spinner.setOnItemSelectedListener(this);
        mSpinner = spinner;
        // Registered against the view's lifetime; onDestroyView unregisters it, and the receiver
        // reads mSpinner, mAdapter and mViewPager, which are all set in this method.
        LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(mNextLeagueReceiver,
                new IntentFilter(LSMHelper.ACTION_SELECT_NEXT_LEAGUE));

        mTabLayout = (RtlTabLayout) v.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);

        // Replaces any pipeline id taken from the arguments with that of the first entry.
        mPipelineId = mLeaguesList.get(0).pipelineId;

        mAdapter = getPagerAdapter();

        mViewPager.setAdapter(mAdapter);
        // Below Android N, pages up to 3 away from the current one are kept alive instead of the
        // default limit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mViewPager.setOffscreenPageLimit(3);
        }

        AppTabUtils.updateTabs(mViewPager, mTabLayout, R.layout.tab_custom_view);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNextLeagueReceiver);
        super.onDestroyView();
    }

    /**
     * Match display mode passed to the pager adapter; subclasses override it to get a different
     * layout.
     */
    protected int getMatchMode() {
        return MatchesAdapter.MODE_DEFSCREEN;
    }

    private static class LeaguesAdapter extends BaseCustomListAdapter<League> {

        public LeaguesAdapter(List<League> mObjects) {
            super(mObjects);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_league_spinner;
        }

        @Override
        public View doGetView(int position, View convertView, ViewGroup parent, League cObject) {
            // The holder is created the first time a row view is seen and kept in its tag, so
            // later binds reuse the found TextView.
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            }

            String title;
            // Row 0 always shows the all-leagues label whatever its entry holds; other names have
            // underscores turned into spaces, e.g. "Premier_League" becomes "Premier League".
            if (position == 0) {
                title = convertView.getContext().getString(R.string.label_all_league);
            } else {
                title = cObject.name.replace("_", " ");
            }

            holder.title.setText(title);

            return convertView;
        }

        public class ViewHolder {
            public TextView title;
        }
    }
}
