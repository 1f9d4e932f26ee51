/*
 * Match center for a result match. It uses the same screen and polling as
 * MatchCenterSoccerActivity, but its match is a feed match parcelled under "MATCH". The match id,
 * rights, Xtra Live launch and analytics paths therefore all read this class's own match instead
 * of the parent's.
 */
package com.galvimex.beinmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.RequestManagerHelper;
import com.galvimex.beinmaster.bo.menu.NavMenuComp;
import com.galvimex.beinmaster.bo.opta.f1.Match;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.IntentActionHelper;

public class MatchCenterResultSoccerActivity extends MatchCenterSoccerActivity {

    public static final String IS_LINEUP = "is_lineup";

    private Match mMatch;

    @Deprecated
    public static Intent getIntent(final Context context, final NavMenuComp menuItem, final Match match, final boolean isLineup) {
        final Intent intent = new Intent(context, MatchCenterResultSoccerActivity.class);
        intent.putExtras(RequestManagerHelper.getMatchCenterBundle(menuItem, match));
        intent.putExtra(IS_LINEUP, isLineup);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate because the parent's onCreate builds the detail fragment from
        // isLineup.
        isLineup = getIntent().getBooleanExtra(IS_LINEUP, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean getHasRights() {
        return mMatch.hasRights;
    }

    @Override
    protected int getMatchId() {
        // Narrowed to int for the parent's stats request and fragment arguments.
        return (int) mMatch.matchId;
    }

    @Override
    protected void getMatchData() {
        // The parent's own match field stays null, so the parent's onResume calls this again on
        // each resume and the extra is read again.
        mMatch = getIntent().getExtras().getParcelable("MATCH");
    }

    @Override
    public void onOpenXtraLive() {
        // Converts the feed match into the live Match type the helper takes; mMenuItem must be set
        // here because its label and ribbon id are read.
        IntentActionHelper.startXtraLiveActivityIfPossible(this,
                new com.galvimex.beinmaster.bo.live.Match((int) mMatch.matchId, mMatch.timestamp,
                        mMatch.teamHome.getTeamName(), mMatch.teamAway.getTeamName(), null, mMenuItem.label,
                        mMatch.state.name(), mMatch.scoreHome, mMatch.scoreAway, mMatch.teamHome.uID, mMatch.teamAway.uID,
                        0, 0, 0, 0,
                        true, null, mMatch.hasRightsRegions), mMenuItem.getRibbonId());
    }

    @Override
    public void sendAnalytics(String screen) {
        if (mMenuItem == null || mMenuItem.getSports() == null) {

            AnalyticsHelper.initTracerFromMatchCenter(this, screen,
                    getString(R.string.label_last_three_days) + "/" + mMatch.matchId);

        } else {
            // For example, sports "Football", title "Premier" and id 987 give
            // "Football/Premier/987"; empty sports text uses the last-three-days label instead.
            AnalyticsHelper.initTracerFromMatchCenter(this, screen,
                    (TextUtils.isEmpty(mMenuItem.getSports().toString())
                            ? getString(R.string.label_last_three_days) : mMenuItem.getSports().toString()) + "/" + mMenuItem.title + "/"
                            + mMatch.matchId);
        }
    }
}
