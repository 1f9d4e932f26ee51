/*
 * Phone version of the soccer match header. It reuses the tablet header's handling of feeds and
 * its header binding, but swaps in its own layout and shows both teams' goals in one merged,
 * sorted list instead of one list per team. The parent's onViewCreated calls the initView override
 * here, so mRecyclerView is ready before any feed arrives. Goal data then flows from the parent's
 * loadGoalsLists into the initGoalsList override. Rows for the home side use the left row layout
 * with start gravity, and all other rows use the right layout.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.opta.f9.Goal;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.Collections;

public class PhoneMatchCenterSoccerHeaderFragment extends TabletMatchCenterSoccerHeaderFragment {

    /**
     * Created on the first update that has goals and then kept for this view; later updates only
     * replace its data.
     */
    private GoalListAdapter mGoalListAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Stores MENU_ITEM as well as HAS_RIGHTS, matching the tablet factory of the same shape.
     */
    @Deprecated
    public static PhoneMatchCenterSoccerHeaderFragment newInstance(NavMenuComp menuItem,
                                                                   boolean hasRights) {
        final Bundle args = new Bundle();
        args.putParcelable("MENU_ITEM", menuItem);
        args.putBoolean("HAS_RIGHTS", hasRights);
        final PhoneMatchCenterSoccerHeaderFragment fragment = new PhoneMatchCenterSoccerHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PhoneMatchCenterSoccerHeaderFragment newInstance(boolean hasRights) {
        final Bundle args = new Bundle();
        args.putBoolean("HAS_RIGHTS", hasRights);
        final PhoneMatchCenterSoccerHeaderFragment fragment = new PhoneMatchCenterSoccerHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_header_phone;
    }

    @Override
    protected void initGoalsList(ArrayList<Goal> goalsTeam1, ArrayList<Goal> goalsTeam2) {
        // The list is hidden only while no adapter exists yet. Once an adapter is attached, an
        // update with no goals leaves the list visible with its previous rows.
        if (goalsTeam1.size() == 0 && goalsTeam2.size() == 0 && mRecyclerView.getAdapter() == null) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<Goal> goalsTotal = new ArrayList<Goal>();
            goalsTotal.addAll(goalsTeam1);
            goalsTotal.addAll(goalsTeam2);
            // Sorting follows the natural ordering of Goal, so the merged list can interleave both
            // teams rather than putting home goals first.
            Collections.sort(goalsTotal);
            if (mRecyclerView.getAdapter() == null) {
                mGoalListAdapter = new GoalListAdapter(goalsTotal);
                mRecyclerView.setAdapter(mGoalListAdapter);
            }
            // An empty merge never clears the list. With one goal on the first call, the adapter
            // is built from that list and then given the same list again through setData.
            if (goalsTotal.size() > 0) {
                mGoalListAdapter.setData(goalsTotal);
            }
        }
    }

    @Override
    public void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.autoScrollList);
        // Vertical scrolling is turned off, so the header's list never scrolls on its own.
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager1);
    }

    @Override
    public void setSoccerFeed(SoccerFeed soccerFeed) {
        if (getActivity() == null) {
            return;
        }
        if (soccerFeed != null && soccerFeed.soccerDocument != null && soccerFeed.soccerDocument.matchData != null
                && soccerFeed.soccerDocument.matchData.teamData.size() > 1) {
            initializeViews(soccerFeed);
            mTeamHome.setText(soccerFeed.soccerDocument.team.get(0).Name);
            mTeamAway.setText(soccerFeed.soccerDocument.team.get(1).Name);
            if (!isLogoInit) {
                isLogoInit = true;
                ImageHelper.loadClubLogo(mImageHome, soccerFeed.soccerDocument.team.get(0).getTeamLogoUrl());
                ImageHelper.loadClubLogo(mImageAway, soccerFeed.soccerDocument.team.get(1).getTeamLogoUrl());
            }
            // This class never assigns mAdapter1 and overrides the parent initGoalsList that does,
            // so here the check passes on every usable feed and goals are reloaded from mGoals
            // each time.
            if (mAdapter1 == null) {
                updateGoals(mGoals);
            }
        } else {
            // Unlike the parent, an incomplete feed leaves the goal list as it is.
            fillDefaultHeader();
        }
    }

    public class GoalListAdapter extends BaseRecyclerViewAdapter<Goal, PhoneMatchCenterSoccerHeaderFragment.GoalListAdapter.GoalListViewHolder> {

        private static final int LEFT_ITEM = 1;
        private static final int RIGHT_ITEM = 2;

        public GoalListAdapter(ArrayList<Goal> items) {
            mData = items;
        }

        /**
         * Goals flagged teamA get the left row layout. RecyclerView recycles holders only within
         * one view type, so each type keeps its own inflated layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (mData.get(position).teamA) {
                return LEFT_ITEM;
            } else {
                return RIGHT_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(GoalListViewHolder holder, int position) {
            // Only left rows set gravity; right rows keep the gravity from their layout.
            if (mData.get(position).teamA) {
                holder.container.setGravity(Gravity.START);
            }
            holder.description.setText(mData.get(position).PlayerName);
            holder.time.setText(mData.get(position).getDisplayTime(getActivity()));
        }

        @Override
        public PhoneMatchCenterSoccerHeaderFragment.GoalListAdapter.GoalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case RIGHT_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_highlight_right,
                            parent, false);
                    break;
                case LEFT_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_highlight_left,
                            parent, false);
                    break;
                // Only the two types returned by getItemViewType are expected here; anything else
                // fails at once.
                default:
                    throw new IllegalArgumentException("Bad view type");
            }

            return new PhoneMatchCenterSoccerHeaderFragment.GoalListAdapter.GoalListViewHolder(view);
        }

        /**
         * Keeps the row container so binding can align left rows.
         */
        public class GoalListViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public TextView description, time;

            GoalListViewHolder(View view) {
                super(view);
                container = (RelativeLayout) view.findViewById(R.id.container);
                description = (TextView) view.findViewById(R.id.description);
                time = (TextView) view.findViewById(R.id.time);
            }
        }
    }

}
