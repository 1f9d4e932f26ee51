/*
 * View holder for one match row. Its constructor passes the row to DayHolder first, then looks up
 * the competition label, score, both team names and logos, and an extra live label from that row.
 * It keeps these views in final public fields, so an adapter can fill them on each bind without
 * searching again.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.beinmaster.R;

public class MatchHolder extends DayHolder {

    public final TextView competitionView;
    public final TextView scoreView;

    public final TextView homeTeamName;
    public final TextView awayTeamName;

    public final ImageView homeTeamLogo;
    public final ImageView awayTeamLogo;
    public final View xtraLive;

    public MatchHolder(View itemView) {
        super(itemView);

        competitionView = itemView.findViewById(R.id.competition_name);
        scoreView = itemView.findViewById(R.id.match_score);

        homeTeamName = itemView.findViewById(R.id.home_team_name);
        awayTeamName = itemView.findViewById(R.id.away_team_name);

        homeTeamLogo = itemView.findViewById(R.id.home_team_logo);
        awayTeamLogo = itemView.findViewById(R.id.away_team_logo);
        xtraLive = itemView.findViewById(R.id.xtraLiveLabel);
    }


}
