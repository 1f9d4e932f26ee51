/*
 * Specialises the match picker for live matches. It keeps the argument handling and the show/hide
 * flow, but rows use live layouts and a live label, and on tablets the entry and exit slides run
 * from and toward the bottom instead of the top. A tapped row is reported as xtra content only
 * when its ribbon id counts as an xtra live match and the match has rights; otherwise it is
 * reported as live content.
 */
package com.galvimex.andbeinconnect.fragment.live.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.AbsLiveActivity;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveDialogMatchFragment extends BaseDialogMatchFragment {

    /**
     * Must build this subclass, because the inherited factory would create the base class.
     */
    public static LiveDialogMatchFragment newInstance(final ArrayList<Match> matches, final Match selected) {
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_SELECTED, selected);
        args.putParcelableArrayList(PARAM_ARRAY, matches);
        final LiveDialogMatchFragment fragment = new LiveDialogMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Selects the highlighted row by the same rule as the base class: indexOf of selected, or
        // -1 if it is absent.
        return new LiveMatchAdapter(matches, matches.indexOf(selected), getActivity(), getOnItemClickListener());
    }

    @Override
    protected OnItemClickListener getOnItemClickListener() {
        // As in the base handler, only the first tap acts; what differs is the content type passed
        // to the activity.
        return (final int position) -> {
            if (!isItemSelected) {
                isItemSelected = true;
                ((MatchesAdapter) recyclerView.getAdapter()).setSelectedItem(position);
                final AbsLiveActivity.ContentType type;
                // Both conditions must hold for xtra, so an xtra live match without rights is sent
                // as a live match.
                if (AppHelper.isXtraLiveMatch(AppHelper.getSoccerMatchRibbonId(getActivity(), matches.get(position))) &&
                        matches.get(position).hasRights) {
                    type = AbsLiveActivity.ContentType.CONTENT_XTRA_MATCH;
                } else {
                    type = AbsLiveActivity.ContentType.CONTENT_LIVE_MATCH;
                }
                ((OnContentSelectedListener) getActivity()).onContentSelected(matches.get(position), type);
                ((OnContentSelectedListener) getActivity()).removeAdditionalContentIfVisible(true);
            }

        };
    }

    @Override
    protected void getParameters() {
        // Reads the same keys as the base version.
        matches = getArguments().getParcelableArrayList(PARAM_ARRAY);
        selected = getArguments().getParcelable(PARAM_SELECTED);
    }

    @Override
    protected void hideImplementation(final FragmentManager fragmentManager) {
        // On tablets the view fades while moving down by half its height, so a 400 px view ends at
        // +200 px; on phones it moves up to -200 px as in the base class.
        viewToAnimate.animate().alpha(0f)
                .translationY(AppHelper.isTablet() ? viewToAnimate.getHeight() / 2 : -viewToAnimate.getHeight() / 2)
                .setInterpolator(LINEAR_INTERPOLATOR)
                .setDuration(ANIMATION_DURATION_OUT)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (AppHelper.isTablet()) {
                            // Both branches allow state loss, so neither throws
                            // IllegalStateException if the activity has already saved its state.
                            fragmentManager.beginTransaction().remove(LiveDialogMatchFragment.this).commitAllowingStateLoss();
                        } else {
                            LiveDialogMatchFragment.this.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    @Override
    protected void initView(final View view) {
        viewToAnimate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewToAnimate.getViewTreeObserver().removeOnPreDrawListener(this);
                viewToAnimate.setAlpha(0f);
                // The starting offset mirrors hideImplementation: on tablets the view rises into
                // place from below, and on phones it drops in from above.
                viewToAnimate.setTranslationY(AppHelper.isTablet() ? viewToAnimate.getHeight() / 2 : -viewToAnimate.getHeight() / 2);
                viewToAnimate.animate().alpha(1f)
                        .translationY(0)
                        .setDuration(ANIMATION_DURATION_IN)
                        .setInterpolator(OVERSHOOT_INTERPOLATOR);
                // Cancels the first frame so that the view is not shown at full opacity before the
                // animation starts.
                return false;
            }
        });
    }

    /**
     * Reuses the base binding and selection logic and only swaps the row layouts and the holder.
     */
    protected static class LiveMatchAdapter extends MatchesAdapter {

        LiveMatchAdapter(List<Match> matches, int selectedItem, Context context, OnItemClickListener onItemClickListener) {
            super(matches, selectedItem, context, onItemClickListener);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Selected and default rows use the live layouts instead of the xtra ones.
            final int layout = viewType == ITEM_SELECTED ? R.layout.item_live_match_selected : R.layout.item_live_match;
            return new LiveMatchHolder(inflater.inflate(layout, parent, false));
        }

        public static class LiveMatchHolder extends MatchHolder {

            LiveMatchHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void fill(Match match, OnItemClickListener onItemClickListener, int position, boolean selected) {
                super.fill(match, onItemClickListener, position, selected);
                // Runs after super.fill so that the live label replaces the xtra text set by the
                // base class.
                logo.setText(R.string.results_live);
            }
        }
    }
}
