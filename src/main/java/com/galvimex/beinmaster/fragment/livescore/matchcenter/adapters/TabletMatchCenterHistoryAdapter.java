package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f2.PreviousMeetings;
import com.galvimex.beinmaster.bo.opta.f2.Teams;
import com.galvimex.beinmaster.util.LocaleUtils;

/**
 * The previous meetings of the two teams, one row each: date, home team, score, away team.
 */
public class TabletMatchCenterHistoryAdapter extends BaseAdapter {

    private final Activity mActivity;
    private PreviousMeetings mMeetings;
    private Teams mTeams;

    public TabletMatchCenterHistoryAdapter(Activity activity, PreviousMeetings meetings, Teams teams) {
        mActivity = activity;
        mMeetings = meetings;
        mTeams = teams;
    }

    public void setData(PreviousMeetings meetings, Teams teams) {
        mMeetings = meetings;
        mTeams = teams;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMeetings == null || mTeams == null ? 0 : mMeetings.matchData.size();
    }

    @Override
    public PreviousMeetings.MeetingData getItem(int position) {
        return mMeetings.matchData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(mActivity).inflate(R.layout.item_match_center_history, parent, false);
        final PreviousMeetings.MeetingData meeting = getItem(position);
        // the day part of "yyyy-MM-dd HH:mm:ss"
        ((TextView) view.findViewById(R.id.date)).setText(meeting.date != null && meeting.date.length() >= 10
                ? meeting.date.substring(0, 10) : meeting.date);
        ((TextView) view.findViewById(R.id.team1)).setText(mTeams.getTeamName(meeting.homeTeamRef));
        ((TextView) view.findViewById(R.id.team2)).setText(mTeams.getTeamName(meeting.awayTeamRef));
        ((TextView) view.findViewById(R.id.score)).setText(
                LocaleUtils.getLocalizedScoreWithoutRtl(mActivity, meeting.homeScore, meeting.awayScore));
        return view;
    }
}
