/*
 * A RecyclerView adapter over a mixed list, where Match items become match rows and every other
 * item is bound as a Date header row. setData swaps the list and refreshes everything. After that,
 * getItemViewType picks the row type, onCreateViewHolder inflates a MatchHolder or a DayHolder,
 * and onBindViewHolder fills it. The date and time formatters are built lazily from the first
 * bound holder's context and then reused. Tapping a match row passes that match and the adapter's
 * league to the registered listener.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.init.League;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.holders.DayHolder;
import com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters.holders.MatchHolder;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.DateHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;
import com.galvimex.beinmaster.util.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MatchesAdapter extends RecyclerView.Adapter<DayHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_DATE = 1;
    public static final int TYPE_MATCH = 2;
    /**
     * Layout modes: MODE_WIDESCREEN selects the phone match layout, and any other value selects
     * the other match layout.
     */
    public static final int MODE_WIDESCREEN = 0;
    public static final int MODE_DEFSCREEN = 1;
    private int layoutMode;

    /**
     * Items must be Match or Date. Any other object is typed as a date row and throws
     * ClassCastException at the Date cast in onBindViewHolder.
     */
    private List<Object> mData;
    private OnMatchClickListener onMatchClickListener;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;
    private League mLeague;

    public MatchesAdapter(int mode, League league) {
        layoutMode = mode;
        mLeague = league;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position reports TYPE_DATE instead of failing.
        return mData != null && position < mData.size() && mData.get(position) instanceof Match ? TYPE_MATCH : TYPE_DATE;
    }

    public boolean isEmpty() {
        return mData == null || mData.size() == 0;
    }

    public void setData(List<Object> data) {
        // The list is kept by reference, so changes made to it later appear only after another
        // notify call.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnMatchClickListener(OnMatchClickListener listener) {
        onMatchClickListener = listener;
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Both formatters are created on the first bind and kept for the adapter's lifetime.
        if (mDateFormat == null) {
            mDateFormat = DateHelper.getLocalizedDateFormatter(context, R.string.match_date_format);
        }
        if (mTimeFormat == null) {
            mTimeFormat = DateHelper.getLocalizedDateFormatter(context, DateHelper.getDateFormat(context));
        }

        if (holder instanceof MatchHolder) {
            final Match match = (Match) mData.get(position);
            final MatchHolder matchHolder = (MatchHolder) holder;
            // Looks up a string resource whose name equals the competition code. A result of 0
            // means no such resource exists, and the competition name from the feed is shown
            // instead.
            final int resId = context.getResources().getIdentifier(match.competitionCode, "string", context.getPackageName());

            if (resId > 0) {
                matchHolder.competitionView.setText(resId);
            } else {
                matchHolder.competitionView.setText(match.competitionName);
            }

            // The holder's context is cast to Activity, so this list must be shown in a view whose
            // context is an Activity. INVISIBLE rather than GONE keeps the badge's space, so rows
            // stay aligned.
            if (AppHelper.isXtraLiveMatch(AppHelper.getSoccerMatchRibbonId((Activity) context, match)) && match.hasRights) {
                matchHolder.xtraLive.setVisibility(View.VISIBLE);
            } else {
                matchHolder.xtraLive.setVisibility(View.INVISIBLE);
            }

            // a recycled holder may have had its time hidden by a finished match
            matchHolder.timeView.setVisibility(View.VISIBLE);
            // Live is checked before half time and finished, and any other state counts as
            // upcoming and shows the kickoff time. Each branch sets the style, color and
            // background again, undoing whatever a recycled holder last showed.
            if (match.isLive()) {
                matchHolder.timeView.setTextAppearance(context, AppHelper.isTablet() ? R.style.TextAppearance_Regular_Medium : R.style.TextAppearance_Regular_Small);
                matchHolder.timeView.setText(R.string.lsm_lives);
                matchHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.app_white_text_color));
                matchHolder.timeView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_read));
            } else if (match.isHalftime()) {
                matchHolder.timeView.setTextAppearance(context, AppHelper.isTablet() ? R.style.TextAppearance_Regular_Medium : R.style.TextAppearance_Regular_Small);
                matchHolder.timeView.setText(R.string.time_half_time);
                matchHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.app_white_text_color));
                matchHolder.timeView.setBackgroundColor(ContextCompat.getColor(context, R.color.app_read));
            } else if (match.isFinished()) {
                matchHolder.timeView.setVisibility(View.GONE);
            } else {
                matchHolder.timeView.setTextAppearance(context, AppHelper.isTablet() ? R.style.TextAppearance_Light_Medium : R.style.TextAppearance_Light_Small);
                matchHolder.timeView.setText(mTimeFormat.format(match.utcDate));
                matchHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.LiveScore_competition_text_color));
                matchHolder.timeView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }

            matchHolder.homeTeamName.setText(match.homeTeam);
            matchHolder.awayTeamName.setText(match.awayTeam);
            // Matches without a score show "-".
            if (match.hasScore()) {
                matchHolder.scoreView.setText(LocaleUtils.getLocalizedScoreWithoutRtl(context, match.homeTeamScore, match.awayTeamScore));
            } else {
                matchHolder.itemView.setOnClickListener(null);
                matchHolder.scoreView.setText("-");
            }
            // The listener is set on every bind and captures this row's match, so a recycled row
            // always reports the match it currently shows. With no listener registered, a tap does
            // nothing.
            matchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMatchClickListener != null) {
                        onMatchClickListener.onMatchClick(match, mLeague);
                    }
                }
            });

            // Both logos are loaded from URLs built from the teams' Opta ids.
            ImageHelper.loadClubLogo(matchHolder.homeTeamLogo, Match.getTeamLogoUrl(match.homeTeamOptaId));
            ImageHelper.loadClubLogo(matchHolder.awayTeamLogo, Match.getTeamLogoUrl(match.awayTeamOptaId));
        } else {
            // Header rows show the item's date in the localized match date format.
            final Date date = (Date) mData.get(position);
            holder.timeView.setText(mDateFormat.format(date));
        }
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MATCH) {
            // The view type decides between a match layout, chosen by layoutMode, and the date
            // header layout.
            int layout = (layoutMode == MODE_WIDESCREEN) ? R.layout.list_item_match_live_page_phone : R.layout.list_item_match_live_page;
            return new MatchHolder(inflater.inflate(layout, parent, false));
        } else {
            return new DayHolder(inflater.inflate(R.layout.list_item_date_live_page, parent, false));
        }
    }

    /**
     * Receives the tapped match together with the league given to the adapter's constructor.
     */
    public interface OnMatchClickListener {
        void onMatchClick(Match match, League league);
    }
}
