package com.galvimex.beinmaster.fragment.livescore.matchcenter.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f2.MatchPreviews;
import com.galvimex.beinmaster.bo.opta.f2.PreviousMeetings;
import com.galvimex.beinmaster.cache.LocalCacheVariableManager;
import com.galvimex.beinmaster.cache.MatchHistoryVariableCache;
import com.galvimex.beinmaster.fragment.BaseFragment;

/**
 * Above the previous meetings: the two teams of the match with their wins and the draws between
 * them, counted from the cached history.
 */
public class MatchCenterSoccerHistoryHeaderFragment extends BaseFragment {

    public static MatchCenterSoccerHistoryHeaderFragment newInstance() {
        return new MatchCenterSoccerHistoryHeaderFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_center_soccer_history_header;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MatchHistoryVariableCache cache = LocalCacheVariableManager.getInstance().getMatchHistoryCacheItem();
        final MatchPreviews previews = cache.getMatchPreviews();
        final PreviousMeetings meetings = cache.getPreviousMeetings();
        if (previews == null || previews.match == null) {
            return;
        }
        int homeWins = 0;
        int draws = 0;
        int awayWins = 0;
        if (meetings != null) {
            for (PreviousMeetings.MeetingData meeting : meetings.matchData) {
                final String winner = meeting.homeScore > meeting.awayScore ? meeting.homeTeamRef
                        : meeting.homeScore < meeting.awayScore ? meeting.awayTeamRef : null;
                if (winner == null) {
                    draws++;
                } else if (winner.equals(previews.match.homeTeamId)) {
                    homeWins++;
                } else {
                    awayWins++;
                }
            }
        }
        ((TextView) view.findViewById(R.id.team1)).setText(previews.match.homeTeamName);
        ((TextView) view.findViewById(R.id.team2)).setText(previews.match.awayTeamName);
        ((TextView) view.findViewById(R.id.wins1)).setText(String.valueOf(homeWins));
        ((TextView) view.findViewById(R.id.draws)).setText(String.valueOf(draws));
        ((TextView) view.findViewById(R.id.wins2)).setText(String.valueOf(awayWins));
    }
}
