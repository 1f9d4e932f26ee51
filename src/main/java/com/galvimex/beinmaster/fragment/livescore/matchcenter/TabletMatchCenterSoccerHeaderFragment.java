/*
 * Soccer match-center header that shows team names, club logos, score, penalty shootout score,
 * match status, the current minute and each team's goal scorers. It is also the base class for the
 * phone header. onViewCreated binds the views and reads the cached menu item and match. Feed
 * updates go through updateSoccerFeed or setSoccerFeed, which fill the header from the feed when
 * it has at least two teamData entries and otherwise fall back to the cached match. loadGoalsLists
 * assigns each goal message to a side by player ID and passes the two lists to initGoalsList;
 * getLayoutId, initView and initGoalsList are the hooks a subclass overrides.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.MatchCenterSoccerActivity;
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.opta.f13.Message;
import com.galvimex.beinmaster.bo.opta.f9.Goal;
import com.galvimex.beinmaster.bo.opta.f9.Player;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;
import com.galvimex.beinmaster.util.LocaleUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TabletMatchCenterSoccerHeaderFragment extends MatchCenterSoccerFeedFragment {

    /**
     * Appended to the minute value, so a first stat value of 67 is shown as 67'.
     */
    public final static String QUOTE = "'";
    /**
     * Compared exactly against a message's type; goals of this type are credited to the scorer's
     * opposing side.
     */
    public final static String OWN_GOAL = "own goal";
    /**
     * Period values matched exactly in initializeViews; FULL_TIME is also compared ignoring case
     * when deciding whether to show the minute.
     */
    public final static String SHOOT_OUT = "ShootOut";
    public final static String FULL_TIME = "FullTime";

    public static TabletMatchCenterSoccerHeaderFragment newInstance(boolean hasRights) {
        final Bundle args = new Bundle();
        args.putBoolean("HAS_RIGHTS", hasRights);
        final TabletMatchCenterSoccerHeaderFragment fragment = new TabletMatchCenterSoccerHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Deprecated
    public static TabletMatchCenterSoccerHeaderFragment newInstance(NavMenuComp menuItem,
                                                                    boolean hasRights) {
        final Bundle args = new Bundle();
        args.putParcelable("MENU_ITEM", menuItem);
        args.putBoolean("HAS_RIGHTS", hasRights);
        final TabletMatchCenterSoccerHeaderFragment fragment = new TabletMatchCenterSoccerHeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnOpenXtraLiveListener {
        void onOpenXtraLive();
    }

    protected View mBtnXtraLive;
    protected TextView mTeamHome;
    protected TextView mTeamAway;
    protected ImageView mImageHome;
    protected ImageView mImageAway;
    protected TextView mStadium;
    protected TextView mMinutes;
    protected TextView mLiga;
    protected TextView mScore;
    protected TextView mPenalties;
    protected TextView mStatus;
    protected RecyclerView mVerticalScrollView1;
    protected RecyclerView mVerticalScrollView2;
    /**
     * Adapters for the home and away goal lists. They stay null until initGoalsList first runs,
     * and setSoccerFeed uses that to decide whether goals still need loading.
     */
    protected GoalListAdapter mAdapter1;
    protected GoalListAdapter mAdapter2;
    protected Match mMatch;
    /**
     * Makes each view creation load the two club logos once, whichever source arrives first: the
     * feed or the cached match. It is reset in onViewCreated because a new view has fresh image
     * views.
     */
    protected boolean isLogoInit = false;
    protected NavMenuComp mMenuItem;

    /**
     * Score colour used when the feed has no period; which colour depends on whether this is a
     * content build.
     */
    protected int colorLive;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_header_tablet;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isLogoInit = false;

        // The cache is read first; the hosting MatchCenterSoccerActivity supplies the match only
        // when the cache has none.
        mMenuItem = LocalCacheVariableManager.getInstance().getMatchCacheItem().getMenuItem();
        mMatch = LocalCacheVariableManager.getInstance().getMatchCacheItem().getMatch();
        if (this.mMatch == null && getActivity() != null && getActivity()
                instanceof MatchCenterSoccerActivity) {
            this.mMatch = ((MatchCenterSoccerActivity) getActivity()).getMatch();
        }

        colorLive = ContextCompat.getColor(MelsazaApplication.getInstance(), AppHelper.isContentBuild()
                ? R.color.app_read : R.color.live_btn_color);

        mBtnXtraLive = view.findViewById(R.id.btn_xtra_live);
        getArguments().getBoolean("HAS_RIGHTS");

        // The Xtra Live button is optional in the layout and is always hidden when present.
        if (mBtnXtraLive != null) {
            mBtnXtraLive.setVisibility(View.GONE);
        }
        mTeamHome = (TextView) view.findViewById(R.id.team1);
        mTeamAway = (TextView) view.findViewById(R.id.team2);
        mImageAway = (ImageView) view.findViewById(R.id.image2);
        mImageHome = (ImageView) view.findViewById(R.id.image1);
        mScore = (TextView) view.findViewById(R.id.score);
        mPenalties = (TextView) view.findViewById(R.id.penalties);
        mStadium = (TextView) view.findViewById(R.id.stadium);
        mMinutes = (TextView) view.findViewById(R.id.minutes);
        mStatus = (TextView) view.findViewById(R.id.status);

        // Called before the league label is set up, so a subclass can bind its own goal list views
        // here; the phone header replaces the two lists.
        initView(view);
        mLiga = (TextView) view.findViewById(R.id.liga);
        // With a menu item but no known league, nothing changes and the container keeps its layout
        // visibility. Without a menu item, the label is hidden.
        if (mLiga != null) {
            if (mMenuItem != null) {
                final AppSettings.LEAGUES league = AppSettings.getLeagueFromRibbonId(mMenuItem.getRibbonId());
                if (league != null) {
                    view.findViewById(R.id.liga_container).setVisibility(View.VISIBLE);
                    mLiga.setText(league.getSport().getSportByValue(getContext()) + " / " + league.getName(getContext()));
                }
            } else {
                mLiga.setVisibility(View.GONE);
            }
        }

        // The size comes from a pixel dimension, hence COMPLEX_UNIT_PX.
        if (AppHelper.isTablet()) {
            mTeamAway.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimensionPixelSize(R.dimen.match_center_team_name_text_size));
            mTeamHome.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimensionPixelSize(R.dimen.match_center_team_name_text_size));
        }
    }

    /**
     * Ignored once the fragment has no activity. A usable feed needs matchData and at least two
     * teamData entries, because scores and names are read at indexes 0 and 1.
     */
    public void setSoccerFeed(SoccerFeed soccerFeed) {
        if (getActivity() == null) {
            return;
        }
        if (soccerFeed != null && soccerFeed.soccerDocument != null && soccerFeed.soccerDocument.matchData != null
                && soccerFeed.soccerDocument.matchData.teamData.size() > 1) {
            initializeViews(soccerFeed);

            // Goals are loaded here only while both adapters are missing; after that,
            // updateSoccerFeed and updateGoals refresh them.
            if (mAdapter1 == null && mAdapter2 == null) {
                updateGoals(mGoals);
            }
        } else {
            // For an incomplete feed, the cached match fills the header instead and both goal
            // lists are hidden.
            fillDefaultHeader();
            mVerticalScrollView1.setVisibility(View.GONE);
            mVerticalScrollView2.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the feed last held in mSoccerFeed. If that feed is null nothing is shown; if messages
     * is null, the feed's own goal lists are used instead.
     */
    @Override
    public void updateGoals(ArrayList<Message> goals) {
        if (getActivity() == null) {
            return;
        }
        loadGoalsLists(goals, mSoccerFeed);
    }

    @Override
    public void updateSoccerFeed(SoccerFeed soccerFeed) {
        // Runs first so the header and the adapters are set before the goal lists are rebuilt.
        setSoccerFeed(soccerFeed);
        // Goals are rebuilt from the cached messages against the new feed on every usable update.
        if (soccerFeed != null && soccerFeed.soccerDocument != null && soccerFeed.soccerDocument.matchData != null
                && soccerFeed.soccerDocument.matchData.teamData.size() > 1) {
            loadGoalsLists(LocalCacheVariableManager.getInstance().getGoalsCacheItem().getMessages(), soccerFeed);
        }
    }

    protected void fillDefaultHeader() {
        // Needs both team names. The score shown comes from the cached match values, not from a
        // feed.
        if (mMatch != null && mMatch.homeTeam != null && mMatch.awayTeam != null) {
            mTeamHome.setText(mMatch.homeTeam);
            mTeamAway.setText(mMatch.awayTeam);

            // Logos are looked up from the match's Opta team IDs through the xtralive Match
            // helper.
            if (!isLogoInit) {
                isLogoInit = true;
                ImageHelper.loadClubLogo(mImageHome,
                        com.galvimex.beinmaster.bo.xtralive.Match.getTeamLogoUrl(mMatch.homeTeamOptaId));
                ImageHelper.loadClubLogo(mImageAway,
                        com.galvimex.beinmaster.bo.xtralive.Match.getTeamLogoUrl(mMatch.awayTeamOptaId));
            }

            mScore.setText(LocaleUtils.getLocalizedScoreString(getContext(), mMatch.homeTeamScore, mMatch.awayTeamScore));
        }
    }

    /**
     * Expects a feed already checked by the caller. matchInfo may be null, but matchData and the
     * first two teamData and team entries are read directly.
     */
    protected void initializeViews(SoccerFeed soccerFeed) {
        if (soccerFeed.soccerDocument.matchData.matchInfo != null
                && !TextUtils.isEmpty(soccerFeed.soccerDocument.matchData.matchInfo.Period)) {

            mStatus.setVisibility(View.VISIBLE);
            // ShootOut and FullTime are matched exactly and halftime ignoring case; any other
            // non-empty period is shown as live. Full time sets its text but hides the label.
            if (soccerFeed.soccerDocument.matchData.matchInfo.Period.equals(SHOOT_OUT)) {
                mStatus.setText(getString(R.string.time_penalty_shootout));
            } else if (soccerFeed.soccerDocument.matchData.matchInfo.Period.equals(FULL_TIME)) {
                mStatus.setText(getString(R.string.time_full_time));
                mStatus.setVisibility(View.GONE);
            } else if (soccerFeed.soccerDocument.matchData.matchInfo.Period.toLowerCase().equals("halftime")) {
                mStatus.setText(getString(R.string.time_half_time));
            } else {
                mStatus.setText(getString(R.string.lsm_lives));
            }
            // When a period is present the score uses the build's text colour; when it is absent
            // the score uses colorLive.
            mScore.setTextColor(ContextCompat.getColor(MelsazaApplication.getInstance(), AppHelper.isContentBuild()
                    ? R.color.app_violet_text_color : R.color.app_white));
        } else {
            mStatus.setVisibility(View.GONE);
            mScore.setTextColor(colorLive);
        }

        // The minute shows only when the period is not full time (ignoring case) and stats exist.
        // It uses the first stat's value, so 45 becomes 45'.
        if (soccerFeed.soccerDocument.matchData.matchInfo != null
                && !FULL_TIME.equalsIgnoreCase(soccerFeed.soccerDocument.matchData.matchInfo.Period)
                && soccerFeed.soccerDocument.matchData.stat != null
                && soccerFeed.soccerDocument.matchData.stat.size() > 0) {
            mMinutes.setVisibility(View.VISIBLE);
            mMinutes.setText(String.format(Locale.ENGLISH, "%s%s", soccerFeed.soccerDocument.matchData.stat.get(0).value,
                    QUOTE));
        } else {
            mMinutes.setVisibility(View.GONE);
        }

        mScore.setVisibility(View.VISIBLE);

        // The score is the number of goal entries per team, so two home entries and one away entry
        // give the localized form of 2 and 1.
        mScore.setText(LocaleUtils.getLocalizedScoreString(getContext(),
                soccerFeed.soccerDocument.matchData.teamData.get(0).goal.size(),
                soccerFeed.soccerDocument.matchData.teamData.get(1).goal.size()));


        // Penalties appear when either side's shootout score is above zero, so a 0 to 0 shootout
        // stays hidden.
        if (soccerFeed.soccerDocument.matchData.teamData.get(0).shootOutScore > 0
                || soccerFeed.soccerDocument.matchData.teamData.get(1).shootOutScore > 0) {
            mPenalties.setText(LocaleUtils.getLocalizedPenaltiesString(getContext(),
                    soccerFeed.soccerDocument.matchData.teamData.get(0).shootOutScore,
                    soccerFeed.soccerDocument.matchData.teamData.get(1).shootOutScore));
            mPenalties.setVisibility(View.VISIBLE);
        } else {
            mPenalties.setVisibility(View.GONE);
        }

        // Team names are refreshed on every feed, but logos load only once per view.
        mTeamHome.setText(soccerFeed.soccerDocument.team.get(0).Name);
        mTeamAway.setText(soccerFeed.soccerDocument.team.get(1).Name);

        if (!isLogoInit) {
            isLogoInit = true;
            ImageHelper.loadClubLogo(mImageHome, soccerFeed.soccerDocument.team.get(0).getTeamLogoUrl());
            ImageHelper.loadClubLogo(mImageAway, soccerFeed.soccerDocument.team.get(1).getTeamLogoUrl());
        }

    }

    /**
     * Both lists use plain vertical layout managers. A subclass that overrides this must also
     * override initGoalsList, because the version here uses these two lists.
     */
    protected void initView(View view) {
        mVerticalScrollView1 = (RecyclerView) view.findViewById(R.id.autoScrollList1);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity());
        mVerticalScrollView1.setLayoutManager(mLayoutManager1);
        mVerticalScrollView2 = (RecyclerView) view.findViewById(R.id.autoScrollList2);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        mVerticalScrollView2.setLayoutManager(mLayoutManager2);
    }

    /**
     * Each message is matched to a player by comparing playerRef1 with the player's uID stripped
     * of non-digits, so uID p123 gives 123. Home players are searched first, and that search stops
     * at the first match. Away players are checked only when no home player matches. Messages
     * whose player is in neither team are dropped.
     */
    private void loadGoalsLists(ArrayList<Message> messages, SoccerFeed soccerFeed) {
        if (messages != null && soccerFeed != null) {
            ArrayList<Goal> goalsTeam1 = new ArrayList<Goal>();
            ArrayList<Goal> goalsTeam2 = new ArrayList<Goal>();
            for (Message message : messages) {
                boolean isTeamAway = true;
                for (Player player : soccerFeed.soccerDocument.team.get(0).player) {
                    String ID = player.uID.replaceAll("[\\D]", "");
                    if (ID.equals(message.attributes.playerRef1)) {
                        isTeamAway = false;
                        // An own goal by a home player goes to the away list, and the last
                        // constructor argument marks the entry as not home.
                        if (message.attributes.type.equals(OWN_GOAL)) {
                            goalsTeam2.add(new Goal(player.personName.getName(), message.attributes.time, ID, false));
                        } else {
                            goalsTeam1.add(new Goal(player.personName.getName(), message.attributes.time, ID, true));
                        }
                        break;
                    }
                }
                // Away scorers mirror the home case: their own goals go to the home list, flagged
                // as home.
                if (isTeamAway) {
                    for (Player player : soccerFeed.soccerDocument.team.get(1).player) {
                        String ID = player.uID.replaceAll("[\\D]", "");
                        if (ID.equals(message.attributes.playerRef1)) {
                            if (message.attributes.type.equals(OWN_GOAL)) {
                                goalsTeam1.add(new Goal(player.personName.getName(), message.attributes.time, ID, true));
                            } else {
                                goalsTeam2.add(new Goal(player.personName.getName(), message.attributes.time, ID, false));
                            }
                        }
                    }
                }
            }

            initGoalsList(goalsTeam1, goalsTeam2);
        } else if (messages == null && soccerFeed != null) {
            // Without messages, each team's feed goals are wrapped in new lists before being
            // handed to the adapters.
            initGoalsList(new ArrayList<>(soccerFeed.soccerDocument.matchData.teamData.get(0).goal),
                    new ArrayList<>(soccerFeed.soccerDocument.matchData.teamData.get(1).goal));
        }
    }

    /**
     * Shows both lists and creates an adapter whenever none exists or the RecyclerView has none
     * attached. After that, an empty team list leaves the previous rows in place instead of
     * clearing them.
     */
    protected void initGoalsList(ArrayList<Goal> goalsTeam1, ArrayList<Goal> goalsTeam2) {
        mVerticalScrollView1.setVisibility(View.VISIBLE);
        mVerticalScrollView2.setVisibility(View.VISIBLE);
        if (mAdapter1 == null || mVerticalScrollView1.getAdapter() == null) {
            mAdapter1 = new GoalListAdapter(goalsTeam1);
            mVerticalScrollView1.setAdapter(mAdapter1);
        } else {
            if (goalsTeam1.size() > 0) {
                mAdapter1.setData(goalsTeam1);
            }
        }

        if (mAdapter2 == null || mVerticalScrollView2.getAdapter() == null) {
            mAdapter2 = new GoalListAdapter(goalsTeam2);
            mVerticalScrollView2.setAdapter(mAdapter2);
        } else {
            if (goalsTeam2.size() > 0) {
                mAdapter2.setData(goalsTeam2);
            }
        }
    }

    /**
     * An inner class, so binding can pass the fragment's activity to getDisplayTime. Entries
     * flagged teamA use the left row layout; all others use the right one.
     */
    public class GoalListAdapter extends BaseRecyclerViewAdapter<Goal, GoalListAdapter.GoalListViewHolder> {

        private static final int LEFT_ITEM = 1;
        private static final int RIGHT_ITEM = 2;

        public GoalListAdapter(ArrayList<Goal> items) {
            mData = items;
        }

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
            holder.description.setText(mData.get(position).PlayerName);
            holder.time.setText(mData.get(position).getDisplayTime(getActivity()));
        }

        /**
         * Only the two view types returned by getItemViewType are expected here.
         */
        @Override
        public GoalListAdapter.GoalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case RIGHT_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_highlight_right, parent, false);
                    break;
                case LEFT_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_highlight_left, parent, false);
                    break;
            }
            return new GoalListAdapter.GoalListViewHolder(view);
        }

        public class GoalListViewHolder extends RecyclerView.ViewHolder {
            public TextView description, time;

            GoalListViewHolder(View view) {
                super(view);
                description = (TextView) view.findViewById(R.id.description);
                time = (TextView) view.findViewById(R.id.time);
            }
        }
    }
}
