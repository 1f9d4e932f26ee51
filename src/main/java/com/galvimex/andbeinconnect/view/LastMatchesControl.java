/*
 * Shows the recent form and head-to-head record of the two teams in a match preview.
 * setMatchDataPreviews stores the preview and previous meetings and rebuilds the view through
 * initialzieViews. That method finds both teams among the preview entities by uID, turns each
 * team's form string into a list of characters for its MatchCenterLastMatchesView, sets the team
 * names and then tallies past meetings into win, tie and loss shares. mMatchPreviews must be set
 * before initialzieViews runs, since it is dereferenced without a check.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.ArcValue;
import com.galvimex.beinmaster.bo.opta.f2.MatchData;
import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f2.PreviousMeetings;
import com.galvimex.beinmaster.bo.opta.f2.TeamsTeam;
import com.galvimex.beinmaster.view.MatchCenterLastMatchesView;

import java.util.ArrayList;

public class LastMatchesControl extends RelativeLayout {

    public static final String PERCENT = "%";
    public static final String SPACE = " ";
    private TextView mTeamName1, mTeamName2;
    private MatchCenterLastMatchesView mLastMatchesTeam1;
    private MatchCenterLastMatchesView mLastMatchesTeam2;
    private MatchPreviews mMatchPreviews;
    private PreviousMeetings mPreviousMeetings;
    private TeamsTeam team1, team2;
    private boolean mIsArabic = false;

    public LastMatchesControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LastMatchesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LastMatchesControl(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // The layout is inflated without a parent and then added as a child of this
        // RelativeLayout.
        View view = inflate(context, R.layout.view_last_matches_control, null);
        mTeamName1 = (TextView) view.findViewById(R.id.teamName1);
        mTeamName2 = (TextView) view.findViewById(R.id.teamName2);
        mLastMatchesTeam1 = (MatchCenterLastMatchesView) view.findViewById(R.id.lastMatchesTeam1);
        mLastMatchesTeam2 = (MatchCenterLastMatchesView) view.findViewById(R.id.lastMatchesTeam2);
        addView(view);
    }

    private void initialzieViews() {
        if (mMatchPreviews.match != null) {

            // Form entries 0 and 1 give the home and away uIDs, swapped when mIsArabic is true.
            final String homeTeamUid = mMatchPreviews.match.form.team.get(mIsArabic ? 1 : 0).attributes.uID;
            final String awayTeamUid = mMatchPreviews.match.form.team.get(!mIsArabic ? 1 : 0).attributes.uID;

            // uIDs are matched ignoring case, and the loop stops once both teams are found. team1
            // and team2 are cleared first, so a team not found stays null.
            team1 = null;
            team2 = null;
            for (TeamsTeam team : mMatchPreviews.entities.teams.team) {
                if (team.attributes.uID.equalsIgnoreCase(homeTeamUid)) {
                    team1 = team;
                }
                if (team.attributes.uID.equalsIgnoreCase(awayTeamUid)) {
                    team2 = team;
                }
                if (team1 != null && team2 != null)
                    break;
            }

            if (mMatchPreviews.match != null && mMatchPreviews.match.form != null) {
                ArrayList<Character> list1 = new ArrayList<>();
                ArrayList<Character> list2 = new ArrayList<>();

                // The form lists always come from entries 0 and 1, whatever mIsArabic holds. An
                // empty or null FormText still passes an empty list to setData.
                if (!TextUtils.isEmpty(mMatchPreviews.match.form.team.get(0).FormText)) {
                    for (char arr : mMatchPreviews.match.form.team.get(0).FormText.toCharArray()) {
                        list1.add(arr);
                    }
                }

                mLastMatchesTeam1.setData(list1);


                if (!TextUtils.isEmpty(mMatchPreviews.match.form.team.get(1).FormText)) {
                    for (char arr : mMatchPreviews.match.form.team.get(1).FormText.toCharArray()) {
                        list2.add(arr);
                    }
                }

                mLastMatchesTeam2.setData(list2);
            }

            // Both teams are dereferenced here, so both uIDs are expected among the entity teams.
            mTeamName1.setText(team1.value);
            mTeamName2.setText(team2.value);


            if (mPreviousMeetings != null &&
                    mPreviousMeetings.matchData != null &&
                    mPreviousMeetings.matchData.size() > 0) {
                float team1WinsCounter = 0;
                float tieCounter = 0;
                float totalCounter = 0;

                for (int i = 0; i < mPreviousMeetings.matchData.size(); i++) {
                    MatchData item = mPreviousMeetings.matchData.get(i);

                    // Entries without team data are skipped and do not count toward the total.
                    if (item == null || item.teamData == null)
                        continue;

                    final String homeTeamRef = item.teamData.get(0).attributes.TeamRef;
                    final String awayTeamRef = item.teamData.get(1).attributes.TeamRef;
                    try {
                        // A Score that does not parse throws before totalCounter is raised, so
                        // that meeting is left out entirely.
                        float homeTeamScore = Float.valueOf(item.teamData.get(0).attributes.Score);
                        float awayTeamScore = Float.valueOf(item.teamData.get(1).attributes.Score);
                        totalCounter++;

                        // Only team1 wins are tallied; a decisive result not won by team1 is left
                        // for team2 below.
                        if (homeTeamScore == awayTeamScore) {
                            tieCounter++;
                        } else if (homeTeamScore > awayTeamScore) {
                            if (homeTeamRef.equalsIgnoreCase(team1.attributes.uID)) {
                                team1WinsCounter++;
                            }
                        } else {
                            if (awayTeamRef.equalsIgnoreCase(team1.attributes.uID)) {
                                team1WinsCounter++;
                            }
                        }
                    } catch (Exception ex) {

                    }
                }

                // With no counted meeting no shares are built, which also keeps the percentages
                // below from dividing by zero.
                if (totalCounter == 0)
                    return;
                // team2 wins are what remains, e.g. 5 meetings with 2 team1 wins and 1 tie give 2.
                float team2WinsCounter = totalCounter - team1WinsCounter - tieCounter;
                ArrayList<ArcValue> values = new ArrayList<>();
                values.add(new ArcValue(
                        String.valueOf((int) (team2WinsCounter * 100f / totalCounter))
                                + PERCENT,
                        team2WinsCounter,
                        ContextCompat.getColor(getContext(), R.color.match_center_soccer_team2_color)));

                values.add(new ArcValue(
                        String.valueOf((int) (tieCounter * 100f / totalCounter)) + PERCENT,
                        tieCounter,
                        ContextCompat.getColor(getContext(), R.color.lg_ranking_league_group_even_bg)));

                // team1 takes the remainder, so the three percentages sum to 100 despite
                // truncation: 3 meetings with one win each and one tie give 33, 33 and 34.
                values.add(new ArcValue(
                        String.valueOf(100 - (int) (team2WinsCounter * 100f / totalCounter) -
                                (int) (tieCounter * 100f / totalCounter)) + PERCENT,
                        team1WinsCounter,
                        ContextCompat.getColor(getContext(), R.color.match_center_soccer_team1_color)));
            }
        }
    }

    /**
     * previousMeetings may be null, in which case only the form and team names are filled.
     */
    public void setMatchDataPreviews(MatchPreviews matchPreviews, PreviousMeetings previousMeetings) {
        mMatchPreviews = matchPreviews;
        mPreviousMeetings = previousMeetings;
        initialzieViews();
    }
}
