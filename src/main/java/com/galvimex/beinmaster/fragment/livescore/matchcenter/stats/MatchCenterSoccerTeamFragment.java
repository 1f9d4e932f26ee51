/*
 * Team tab that shows both lineups on a field view, with stats lists below it. updateSoccerFeed
 * stores a non-null feed and creates or refreshes a MatchCenterStatsDirector bound to the lists
 * container. It then places the players of the first two teams on the field when both lineups
 * exist. Tapping a player on the field scrolls the page to a y position given by the director,
 * plus the header height.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterOnPlayerClickListener;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterSoccerFeedFragment;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.MatchCenterStatsDirector;
import com.galvimex.beinmaster.view.LineupFieldView;

public class MatchCenterSoccerTeamFragment extends MatchCenterSoccerFeedFragment implements MatchCenterOnPlayerClickListener {

    /**
     * Created by setSoccerFeed or onViewCreated. It stays null until a feed has arrived.
     */
    private MatchCenterStatsDirector matchCenterStatsDirector;
    private LineupFieldView mLineupSoccerFieldView;
    private LinearLayout listsContainer;
    private ScrollView scrollView;
    private View header;

    private void initView() {
        // Each level is checked for null, and at least two team entries are needed. teamData
        // itself is taken as non-null once matchData exists.
        if (mLineupSoccerFieldView != null && mSoccerFeed != null && mSoccerFeed.soccerDocument != null) {
            if (mSoccerFeed.soccerDocument.matchData != null && mSoccerFeed.soccerDocument.matchData.teamData.size() > 1) {
                if (mSoccerFeed.soccerDocument.matchData.teamData.get(0).playerLineUp != null
                        && mSoccerFeed.soccerDocument.matchData.teamData.get(1).playerLineUp != null) {
                    // The team at index 0 is passed first and the team at index 1 second. Any
                    // further teams are ignored.
                    mLineupSoccerFieldView.setPlayers(
                            mSoccerFeed.soccerDocument.matchData.teamData.get(0).playerLineUp.matchPlayer,
                            mSoccerFeed.soccerDocument.matchData.teamData.get(1).playerLineUp.matchPlayer);
                }
            }
        }
    }

    public static MatchCenterSoccerTeamFragment newInstance() {
        return new MatchCenterSoccerTeamFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_detail_team;
    }

    @Override
    public void updateSoccerFeed(SoccerFeed soccerFeed) {
        setSoccerFeed(soccerFeed);
        initView();
    }

    /**
     * A null feed is ignored and the previous one is kept. The director is created on the first
     * feed, and again when the view is created, with listsContainer; later feeds go through setData.
     */
    private void setSoccerFeed(SoccerFeed soccerFeed) {
        if (soccerFeed != null) {
            mSoccerFeed = soccerFeed;
            if (this.matchCenterStatsDirector == null) {
                // If the view does not exist yet, listsContainer is null here. onViewCreated then
                // builds a new director with the real container, because the feed is already set
                // by then.
                this.matchCenterStatsDirector = new MatchCenterStatsDirector(getActivity(), mSoccerFeed, this.listsContainer);
            } else {
                this.matchCenterStatsDirector.setData(mSoccerFeed);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLineupSoccerFieldView = view.findViewById(R.id.soccerField);
        mLineupSoccerFieldView.setOnPlayerClickListener(this);
        this.listsContainer = view.findViewById(R.id.listsContainer);
        // Rebuilding here binds the director to this view's container when a feed arrived before
        // the view existed, or kept it across a view recreation.
        if (mSoccerFeed != null) {
            this.matchCenterStatsDirector = new MatchCenterStatsDirector(getActivity(), mSoccerFeed, this.listsContainer);
        }
        this.scrollView = view.findViewById(R.id.scrollView);
        this.header = view.findViewById(R.id.header);
    }

    @Override
    public void OnPlayerClickListener(final MatchPlayer player) {
        if (this.scrollView != null && this.matchCenterStatsDirector != null) {
            // The target is the director's y value for the player, moved down by the header's
            // height. post runs the scroll on a later pass of the UI loop, not inside this tap
            // handler.
            final int yCoordinate = this.matchCenterStatsDirector.getYCoordinateFor(player) + this.header.getHeight();
            this.scrollView.post(() -> this.scrollView.smoothScrollTo(0, yCoordinate));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the teams section only when the fragment is visible to the user and actually
        // shown, and the host is a BaseToolBarActivity.
        if (isVisibleToUser && isVisible() && getActivity() instanceof BaseToolBarActivity) {
            ((BaseToolBarActivity) getActivity()).sendAnalytics(getString(R.string.ga_section_teams));
        }
    }
}
