/*
 * Reads both teams' match statistics from the cached soccer feed and draws them as paired
 * horizontal bars and two-slice pie charts. onCreate takes the feed from the local cache and reads
 * the value-label width. A subclass then binds the protected chart, bar and description fields
 * from its own layout and calls initializeBar or initialziePie with a localized title. That title,
 * compared case-insensitively with string resources, picks which stat keys are looked up.
 * assignValues and assignFoulsValues walk teamData at index 0 (home) or 1 (away) to turn those
 * keys into numbers.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats.chartstats;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;
import com.galvimex.beinmaster.bo.opta.f9.MatchPlayerStat;
import com.galvimex.beinmaster.bo.opta.f9.TeamDataStat;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.MatchCenterSoccerFeedFragment;
import com.galvimex.beinmaster.util.LocaleUtils;
import com.galvimex.beinmaster.view.MatchCenterPieChart;
import com.galvimex.beinmaster.view.MatchCenterPieDescriptionView;

/*
* Base class for "Stats" sections.
* */
public abstract class MatchCenterSoccerStatsChildFragment extends MatchCenterSoccerFeedFragment {

    /**
     * Stat type keys. assignValues compares them, ignoring case, with each team stat's Type, and
     * assignFoulsValues compares FOULS with each player stat's type.
     */
    public static final String TOTAL_SHOTS = "total_scoring_att";

    public static final String ON_TARGET = "ontarget_scoring_att";

    public static final String BLOCK_SCORING = "blocked_scoring_att";

    public static final String OFF_TARGET = "shot_off_target";

    public static final String CORNERS = "won_corners";

    public static final String WON_TACKLE = "won_tackle";

    public static final String TOTAL_TACKLE = "total_tackle";

    public static final String FOULS = "fouls";

    public static final String OFFSIDES = "total_offside";

    public static final String SAVES = "saves";

    public static final String TOTAL_CLEARANCES = "total_clearance";

    public static final String TOTAL_RED_CARD = "total_red_card";

    public static final String TOTAL_YELLOW_CARD = "total_yel_card";

    public static final String POSSESSION_PERCENTAGE = "possession_percentage";

    public static final String TOTAL_PASS = "total_pass";

    public static final String ACCURATE_PASS = "accurate_pass";

    public static final String ACCURATE_LONG_BALLS = "accurate_long_balls";

    public static final String TOTAL_LONG_BALLS = "total_long_balls";

    public static final String PERCENT = "%";

    public static final String ACCURATE_CROSS = "accurate_cross";

    public static final String TOTAL_CROSS = "total_cross";

    public static final String SPACE = " ";

    /**
     * These stay null until a subclass binds them from its layout; initialziePie dereferences only
     * the field for the title and id it matched, so each requested chart must be bound first.
     */
    protected MatchCenterPieChart mPieTacklesTeam;

    protected MatchCenterPieChart mPieFoulsTeam;

    protected MatchCenterPieChart mPieLongPassesTeam1;

    protected MatchCenterPieChart mPieLongPassesTeam2;

    protected MatchCenterPieChart mPieCrossesTeam1;

    protected MatchCenterPieChart mPieCrossesTeam2;

    protected MatchCenterPieDescriptionView mPassesDescription;

    protected MatchCenterPieChart mPieTotalPassesTeam1;

    protected MatchCenterPieChart mPieTotalPassesTeam2;

    protected MatchCenterPieDescriptionView mLongPassesDescription;

    protected MatchCenterPieDescriptionView mCrossesDescription;

    protected MatchCenterPieChart mPiePossession;

    /**
     * Pixel width kept for one value label, read in onCreate; initializeBar subtracts it from half
     * the row width to get the longest a bar may grow.
     */
    protected int mStatWidth;

    protected View mBarGoal;

    protected View mBarBlocked;

    protected View mBarOnTarget;

    protected View mBarOffTarget;

    protected View mOffSides;

    protected View mBarSaves;

    protected View mBarClearance;

    protected View mBarYellowCards;

    protected View mBarRedCards;

    protected MatchCenterPieChart mShots;

    protected MatchCenterPieChart mCorners;

    /**
     * Returns the first stat of team index whose Type equals name ignoring case and which has a
     * first-half or second-half figure, or 0 if there is none. The value string is parsed as a
     * float; if parsing throws, the two half figures are summed, each -1 counted as 0, so sh 3 and
     * fh -1 give 3. Callers must ensure the feed chain is non-null and index is a valid teamData
     * position, as initializeBar and initialziePie do by requiring at least two teams.
     */
    protected float assignValues(String name, int index) {
        float result = 0;

        // -1 in sh / fh means the half has no value
        for (TeamDataStat teamDataStat : mSoccerFeed.soccerDocument.matchData.teamData.get(index).stat) {
            // A matching entry whose halves are both -1 is skipped, and the loop goes on to look
            // for a later entry of the same type.
            if (teamDataStat.attributes.Type.equalsIgnoreCase(name) &&
                    (teamDataStat.attributes.sh != -1 || teamDataStat.attributes.fh != -1)) {
                try {
                    result = Float.parseFloat(teamDataStat.value);
                } catch (Exception e) {
                    int firstValue = teamDataStat.attributes.sh == -1 ? 0 : teamDataStat.attributes.sh;
                    int secondValue = teamDataStat.attributes.fh == -1 ? 0 : teamDataStat.attributes.fh;
                    result = firstValue + secondValue;
                }
                // Only the first qualifying entry counts; later duplicates of the same type are
                // ignored.
                break;
            }
        }

        return result;
    }

    /**
     * Totals fouls from the player lineup of team index instead of the team stat list, returning 0
     * when the lineup or its player list is null. Each player adds at most one fouls entry,
     * because the loop breaks after the first value that parses. A value that fails to parse is
     * logged, and the search goes on through that player's remaining stats. For example, players
     * with fouls 2, 1 and none give 3.
     */
    protected float assignFoulsValues(int index) {
        int result = 0;

        if (mSoccerFeed.soccerDocument.matchData.teamData.get(index).playerLineUp != null && mSoccerFeed
                .soccerDocument.matchData.teamData.get(index).playerLineUp.matchPlayer != null) {
            for (MatchPlayer player : mSoccerFeed
                    .soccerDocument.matchData.teamData.get(index).playerLineUp.matchPlayer) {
                for (MatchPlayerStat stat : player.stat) {
                    if (stat.attributes.type.equalsIgnoreCase(FOULS)) {
                        try {
                            result += Integer.valueOf(stat.value);
                            break;
                        } catch (Exception e) {
                            Log.e(MatchCenterSoccerStatsChildFragment.class.getSimpleName(), "Error", e);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sets the title at once but defers the values and bar widths to parent.post, so
     * parent.getWidth() is read after layout rather than as 0. The parent must contain
     * team1_filled, team2_filled, title, team1_value and team2_value. The goals title counts
     * entries in each team's goal list; the other titles read a stat key through assignValues, and
     * a title that matches none of them leaves both values at 0.
     */
    protected void initializeBar(final View parent, final String title) {
        final View filledBar1 = parent.findViewById(R.id.team1_filled);
        final View filledBar2 = parent.findViewById(R.id.team2_filled);

        final TextView titleView = (TextView) parent.findViewById(R.id.title);
        titleView.setText(title);

        final TextView value1 = (TextView) parent.findViewById(R.id.team1_value);
        final TextView value2 = (TextView) parent.findViewById(R.id.team2_value);

        parent.post(new Runnable() {
            @Override
            public void run() {
                // getString and getActivity need an attached fragment, so a runnable that runs
                // after detach returns without touching the views.
                if (getActivity() == null) {
                    return;
                }
                // For example, a 1080 px row with mStatWidth 120 gives 540 - 120 = 420 px as the
                // longest bar.
                final int maxValue = parent.getWidth() / 2 - mStatWidth;
                float mvalue1 = 0;
                float mvalue2 = 0;

                // With an incomplete feed or fewer than two teams, both values stay 0, the labels
                // show 0 and both bars get zero width.
                if (mSoccerFeed != null && mSoccerFeed.soccerDocument != null && mSoccerFeed.soccerDocument.matchData != null &&
                        mSoccerFeed.soccerDocument.matchData.teamData != null && mSoccerFeed.soccerDocument.matchData.teamData.size() >= 2) {
                    if (title.equalsIgnoreCase(getString(R.string.fmc_goals))) {
                        mvalue1 = mSoccerFeed.soccerDocument.matchData.teamData.get(0).goal.size();
                        mvalue2 = mSoccerFeed.soccerDocument.matchData.teamData.get(1).goal.size();
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_shots_blocked))) {
                        mvalue1 = assignValues(BLOCK_SCORING, 0);
                        mvalue2 = assignValues(BLOCK_SCORING, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_shots_on_target))) {
                        mvalue1 = assignValues(ON_TARGET, 0);
                        mvalue2 = assignValues(ON_TARGET, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_shots_off_target))) {
                        mvalue1 = assignValues(OFF_TARGET, 0);
                        mvalue2 = assignValues(OFF_TARGET, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_offsides))) {
                        mvalue1 = assignValues(OFFSIDES, 0);
                        mvalue2 = assignValues(OFFSIDES, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_saves))) {
                        mvalue1 = assignValues(SAVES, 0);
                        mvalue2 = assignValues(SAVES, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_clearances))) {
                        mvalue1 = assignValues(TOTAL_CLEARANCES, 0);
                        mvalue2 = assignValues(TOTAL_CLEARANCES, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_red_cards))) {
                        mvalue1 = assignValues(TOTAL_RED_CARD, 0);
                        mvalue2 = assignValues(TOTAL_RED_CARD, 1);
                    } else if (title.equalsIgnoreCase(getString(R.string.fmc_yellow_cards))) {
                        mvalue1 = assignValues(TOTAL_YELLOW_CARD, 0);
                        mvalue2 = assignValues(TOTAL_YELLOW_CARD, 1);
                    }
                }

                // Values are cast to int before being localized, so any fraction is dropped from
                // the label.
                value1.setText(LocaleUtils.getLocalizedNumber(getActivity(), (int) mvalue1));
                value2.setText(LocaleUtils.getLocalizedNumber(getActivity(), (int) mvalue2));

                int pixels1 = 0;
                int pixels2 = 0;

                // Each bar gets its share of the combined total, so together they fill maxValue:
                // values 6 and 2 with maxValue 420 give 315 and 105 px. When neither team has a
                // value, both widths stay 0.
                if (mvalue1 + mvalue2 > 0) {
                    pixels1 = (int) (mvalue1 / (mvalue1 + mvalue2) * (float) maxValue);
                    pixels2 = (int) (mvalue2 / (mvalue1 + mvalue2) * (float) maxValue);
                }

                // Changing the width in the existing layout params only takes effect after
                // requestLayout.
                filledBar1.getLayoutParams().width = pixels1;
                filledBar1.requestLayout();

                filledBar2.getLayoutParams().width = pixels2;
                filledBar2.requestLayout();
            }
        });

    }

    /**
     * The title picks the statistic and id picks the view, because several pies share one title.
     * The first chain fills home/away pies that show both teams in one chart; of these, only the
     * tackles branch also checks id. The second chain fills possession and the per-team success
     * pies. Nothing is drawn unless the feed chain is non-null and has at least two teams.
     */
    protected void initialziePie(int id, String title) {
        if (mSoccerFeed != null && mSoccerFeed.soccerDocument != null && mSoccerFeed.soccerDocument.matchData != null &&
                mSoccerFeed.soccerDocument.matchData.teamData != null && mSoccerFeed.soccerDocument.matchData.teamData.size() >= 2) {
            // Shots, corners, tackles and fouls put team 0 and team 1 side by side in one
            // HOME_AWAY pie, with the title as centre text.
            if (title.equalsIgnoreCase(getString(R.string.fmc_shots))) {
                float value1 = assignValues(TOTAL_SHOTS, 0);
                float value2 = assignValues(TOTAL_SHOTS, 1);

                mShots.setCenterText(getString(R.string.fmc_shots));
                mShots.setChartData(MatchCenterPieChart.Type.HOME_AWAY, value1, value2);
            } else if (title.equalsIgnoreCase(getString(R.string.fmc_corners))) {
                float value1 = assignValues(CORNERS, 0);
                float value2 = assignValues(CORNERS, 1);

                mCorners.setCenterText(getString(R.string.fmc_corners));
                mCorners.setChartData(MatchCenterPieChart.Type.HOME_AWAY, value1, value2);
            } else if (title.equalsIgnoreCase(getString(R.string.fmc_tackles))) {
                if (id == R.id.pieTackles) {
                    float value1 = assignValues(TOTAL_TACKLE, 0);
                    float value2 = assignValues(TOTAL_TACKLE, 1);

                    mPieTacklesTeam.setCenterText(getString(R.string.fmc_tackles));
                    mPieTacklesTeam.setChartData(MatchCenterPieChart.Type.HOME_AWAY, value1, value2);
                }
            } else if (title.equalsIgnoreCase(getString(R.string.fmc_fouls))) {
                // Fouls come from summing player stats, not from the team stat list used for the
                // other pies.
                float value1 = assignFoulsValues(0);
                float value2 = assignFoulsValues(1);

                mPieFoulsTeam.setCenterText(getString(R.string.fmc_fouls));
                mPieFoulsTeam.setChartData(MatchCenterPieChart.Type.HOME_AWAY, value1, value2);
            }

            // Possession stats are read as percentages for each team, so the chart is switched to
            // percent format and receives both values as they are.
            if (title.equalsIgnoreCase(getString(R.string.fmc_possession))) {
                float value1 = assignValues(POSSESSION_PERCENTAGE, 0);
                float value2 = assignValues(POSSESSION_PERCENTAGE, 1);

                mPiePossession.setCenterText(getString(R.string.fmc_possession));
                mPiePossession.enablePercentFormat(true);
                mPiePossession.setChartData(MatchCenterPieChart.Type.HOME_AWAY, value1, value2);
            } else if (title.equalsIgnoreCase(getString(R.string.fmc_passes))) {
                // Pass, long-pass and cross pies are per team: the team 1 id reads team 0 and
                // draws HOME, fills the blue half of the shared description, and the team 2 id
                // reads team 1 and draws AWAY, filling the green half.
                if (id == R.id.piePassesTeam1) {
                    float value1 = assignValues(TOTAL_PASS, 0);
                    float value2 = assignValues(ACCURATE_PASS, 0);

                    mPieTotalPassesTeam1.setCenterText(String.valueOf((int) value1));
                    mPieTotalPassesTeam1.enablePercentFormat(true);
                    // Center text is the total. The pie shows the accurate share truncated to a
                    // whole percent and the remainder, or 0 and 0 with no total. For example, 380
                    // accurate of 450 gives 84 and 16.
                    int percent = (int) (value2 / value1 * 100.0f);
                    mPieTotalPassesTeam1.setChartData(MatchCenterPieChart.Type.HOME, percent, value1 > 0 ? 100 - percent : 0);
                    // The legend gets the accurate count and the total minus accurate, so 380 of
                    // 450 gives 380 and 70.
                    mPassesDescription.setValuesBlue(String.valueOf((int) value2), String.valueOf((int) (value1 - value2)));
                } else if (id == R.id.piePassesTeam2) {
                    float value1 = assignValues(TOTAL_PASS, 1);
                    float value2 = assignValues(ACCURATE_PASS, 1);

                    mPieTotalPassesTeam2.setCenterText(String.valueOf((int) value1));
                    mPieTotalPassesTeam2.enablePercentFormat(true);
                    // Same calculation as team 1, with the stats read from team index 1.
                    int percent = (int) (value2 / value1 * 100.0f);
                    mPieTotalPassesTeam2.setChartData(MatchCenterPieChart.Type.AWAY, percent, value1 > 0 ? 100 - percent : 0);
                    mPassesDescription.setValuesGreen(String.valueOf((int) value2), String.valueOf((int) (value1 - value2)));
                }
            } else if (title.equalsIgnoreCase(getString(R.string.fmc_long_passes))) {
                if (id == R.id.pieLongPassesTeam1) {
                    float value1 = assignValues(TOTAL_LONG_BALLS, 0);
                    float value2 = assignValues(ACCURATE_LONG_BALLS, 0);

                    mPieLongPassesTeam1.setCenterText(String.valueOf((int) value1));
                    mPieLongPassesTeam1.enablePercentFormat(true);
                    // Long balls use the same split: for example, 30 accurate of 40 gives 75 and
                    // 25 in the pie, and 30 and 10 in the legend.
                    int percent = (int) (value2 / value1 * 100.0f);
                    mPieLongPassesTeam1.setChartData(MatchCenterPieChart.Type.HOME, percent, value1 > 0 ? 100 - percent : 0);
                    mLongPassesDescription.setValuesBlue(String.valueOf((int) value2), String.valueOf((int) (value1 - value2)));
                } else if (id == R.id.pieLongPassesTeam2) {
                    float value1 = assignValues(TOTAL_LONG_BALLS, 1);
                    float value2 = assignValues(ACCURATE_LONG_BALLS, 1);

                    mPieLongPassesTeam2.setCenterText(String.valueOf((int) value1));
                    mPieLongPassesTeam2.enablePercentFormat(true);
                    int percent = (int) (value2 / value1 * 100.0f);
                    mPieLongPassesTeam2.setChartData(MatchCenterPieChart.Type.AWAY, percent, value1 > 0 ? 100 - percent : 0);
                    mLongPassesDescription.setValuesGreen(String.valueOf((int) value2), String.valueOf((int) (value1 - value2)));
                }
            } else if (title.equalsIgnoreCase(getString(R.string.fmc_crosses))) {
                if (id == R.id.pieCrossesTeam1) {
                    float value1 = assignValues(TOTAL_CROSS, 0);
                    float value2 = assignValues(ACCURATE_CROSS, 0);

                    mPieCrossesTeam1.setCenterText(String.valueOf((int) value1));
                    mPieCrossesTeam1.enablePercentFormat(true);
                    // Crosses use the same split: for example, 4 accurate of 18 gives 22 and 78,
                    // because 22.2 is truncated.
                    int percent = (int) (value2 / value1 * 100.0f);
                    mPieCrossesTeam1.setChartData(MatchCenterPieChart.Type.HOME, percent, value1 > 0 ? 100 - percent : 0);
                    mCrossesDescription.setValuesBlue(String.valueOf((int) value2), String.valueOf((int) (value1 - value2)));
                } else if (id == R.id.pieCrossesTeam2) {
                    float value1 = assignValues(TOTAL_CROSS, 1);
                    float value2 = assignValues(ACCURATE_CROSS, 1);

                    mPieCrossesTeam2.setCenterText(String.valueOf((int) value1));
                    mPieCrossesTeam2.enablePercentFormat(true);
                    int percent = (int) (value2 / value1 * 100.0f);
                    mPieCrossesTeam2.setChartData(MatchCenterPieChart.Type.AWAY, percent, value1 > 0 ? 100 - percent : 0);
                    mCrossesDescription.setValuesGreen(String.valueOf((int) value2), String.valueOf((int) (value1 - value2)));
                }
            }
        }
    }

    @Override
    protected boolean isSingleScreen() {
        return true;
    }

    /**
     * The feed is taken from the shared match cache at creation, not from fragment arguments, and
     * stays in mSoccerFeed for later draws. The dimension is read here so the bar runnables can
     * use mStatWidth.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSoccerFeed = LocalCacheVariableManager.getInstance().getMatchCacheItem().getSoccerFeed();
        mStatWidth = getResources().getDimensionPixelSize(R.dimen.stat_value_width);
    }
}
