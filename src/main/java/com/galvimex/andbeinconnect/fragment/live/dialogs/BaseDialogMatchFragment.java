/*
 * Shows a list of matches for the user to pick from. On phones it runs as a full-screen dialog,
 * and on tablets it is placed in a container. The match list and the preselected match arrive as
 * arguments, are read in onCreate, and feed a RecyclerView adapter that uses a separate row layout
 * for the selected position. A tap marks the row, passes the match to the hosting activity through
 * OnContentSelectedListener and asks the activity to remove this content; onAttach requires the
 * activity to implement that interface. Entry and exit are animated on the list or its parent, and
 * onResume and onPause report visibility to an optional listener.
 */
package com.galvimex.andbeinconnect.fragment.live.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.AbsLiveActivity;
import com.galvimex.andbeinconnect.activity.IAdditionalContentView;
import com.galvimex.beinmaster.bo.live.Match;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IAdditionalContentView so that callers can show and hide it through show(manager,
 * containerId) and hide(manager) without knowing whether it runs as a dialog or as an embedded
 * fragment.
 */
public class BaseDialogMatchFragment extends DialogFragment implements IAdditionalContentView {

    /**
     * Argument keys that newInstance writes and getParameters reads, so the two must stay in step.
     */
    public static final String PARAM_ARRAY = "param_array";
    public static final String PARAM_SELECTED = "param_selected";

    /**
     * Durations in milliseconds of the entry and exit animations.
     */
    public static final int ANIMATION_DURATION_IN = 750;
    public static final int ANIMATION_DURATION_OUT = 300;

    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    /**
     * A tension of 2 makes the entry slide pass its end point slightly before it settles back.
     */
    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(2);

    /**
     * Guards the click handler so that only the first tap selects content; further taps do nothing
     * while this is true.
     */
    protected boolean isItemSelected = false;

    protected RecyclerView recyclerView;
    protected Match selected;
    protected ArrayList<Match> matches;
    /**
     * The view that the entry and exit animations move. It stays null until onViewCreated, and
     * hide checks for null to skip the animation.
     */
    protected View viewToAnimate;

    protected OnVisibilityChangeListener onVisibilityChangeListener;

    /**
     * Packs the list and the selected match into the arguments bundle so that they survive when
     * the fragment is recreated.
     */
    public static BaseDialogMatchFragment newInstance(final ArrayList<Match> matches, final Match selected) {
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_SELECTED, selected);
        args.putParcelableArrayList(PARAM_ARRAY, matches);
        final BaseDialogMatchFragment fragment = new BaseDialogMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only consulted on tablets. With three matches the line is hidden, and with four it is shown;
     * matches must be non-null.
     */
    protected boolean canShowColoredLine() {
        return matches.size() > 3;
    }

    /**
     * On phones from Lollipop on, the top of the decor view's visible frame is the space taken by
     * the status bar, so using it as top padding keeps the content below it. The other padding
     * sides keep their values, and tablets are left untouched.
     */
    protected void fixStatusBarPadding(final View view) {
        if (!AppHelper.isTablet()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

            final Rect statusBarBounds = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarBounds);
            view.setPadding(view.getPaddingLeft(), statusBarBounds.top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected RecyclerView.Adapter getAdapter() {
        // indexOf gives -1 when selected is null or not in the list, and then no row uses the
        // selected layout.
        return new MatchesAdapter(matches, matches.indexOf(selected), getActivity(), getOnItemClickListener());
    }

    protected OnItemClickListener getOnItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The adapter is re-marked first so the tapped row switches to the selected
                // layout; then the activity receives the match and is asked to remove this content
                // with animation.
                if (!isItemSelected) {
                    isItemSelected = true;
                    ((MatchesAdapter) recyclerView.getAdapter()).setSelectedItem(position);
                    ((OnContentSelectedListener) getActivity()).onContentSelected(matches.get(position), AbsLiveActivity.ContentType.CONTENT_XTRA_MATCH);
                    ((OnContentSelectedListener) getActivity()).removeAdditionalContentIfVisible(true);
                }
            }
        };
    }

    protected void getParameters() {
        matches = getArguments().getParcelableArrayList(PARAM_ARRAY);
        selected = getArguments().getParcelable(PARAM_SELECTED);
    }

    /**
     * Subclasses may override this to scroll to a row other than the highlighted one; a result of
     * -1 or 0 causes no scroll in onViewCreated.
     */
    protected int getSelectedPositionToScroll() {
        return matches.indexOf(selected);
    }

    protected View getViewToAnimate() {
        // On tablets the whole parent container is animated, and on phones only the list.
        return AppHelper.isTablet() ? (View) recyclerView.getParent() : recyclerView;
    }

    @Override
    public void hide(final FragmentManager manager) {
        // Before onViewCreated there is nothing to animate, so the fragment is removed or
        // dismissed at once, with the same tablet/phone split as the animated path.
        if (viewToAnimate != null) {
            hideImplementation(manager);
        } else {
            if (AppHelper.isTablet()) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                dismiss();
            }
        }
    }

    protected void hideImplementation(final FragmentManager fragmentManager) {
        // Fades out while moving up by half its height, so a 600 px view ends at -300 px. Removal
        // waits for onAnimationEnd so that the whole animation can be seen.
        viewToAnimate.animate().alpha(0f)
                .translationY(-viewToAnimate.getHeight() / 2)
                .setInterpolator(LINEAR_INTERPOLATOR)
                .setDuration(ANIMATION_DURATION_OUT)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        if (AppHelper.isTablet()) {
                            fragmentManager.beginTransaction().remove(BaseDialogMatchFragment.this).commitAllowingStateLoss();
                        } else {
                            BaseDialogMatchFragment.this.dismissAllowingStateLoss();
                        }
                    }
                });
    }

    protected void initView(final View view) {
        // The height is known only after layout, so the start position is set in the first
        // pre-draw pass. The listener removes itself so that the animation runs only once.
        viewToAnimate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewToAnimate.getViewTreeObserver().removeOnPreDrawListener(this);
                viewToAnimate.setAlpha(0f);
                viewToAnimate.setTranslationY(-viewToAnimate.getHeight() / 2);
                viewToAnimate.animate().alpha(1f)
                        .translationY(0)
                        .setDuration(ANIMATION_DURATION_IN)
                        .setInterpolator(OVERSHOOT_INTERPOLATOR);
                // Returning false cancels this frame, so the view is never drawn at full opacity
                // in its final place before the animation starts.
                return false;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Every cast of getActivity() to OnContentSelectedListener in this class relies on this
        // check, which makes a wrong host fail at attach time instead of at the first tap.
        if (!(activity instanceof OnContentSelectedListener)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + OnContentSelectedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate, and onDestroyView hands orientation
        // back to the sensor.
        if (!AppHelper.isTablet() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        getParameters();

        if (!AppHelper.isTablet()) {
            // The custom style applies only on phones, where the fragment is shown as a dialog.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.XtraLiveMatches);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Subclasses change the inflated layout through getLayoutId.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && !AppHelper.isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume, so the listener sees true while the fragment is resumed and false
        // once it pauses.
        sendVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        sendVisibility(true);

        // The key listener is set only on phones, where the fragment runs as a dialog.
        if (!AppHelper.isTablet()) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is handled on key up and consumed, so the dialog does not cancel itself
                    // and the activity decides how to close the content; other keys pass through.
                    if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        ((OnContentSelectedListener) getActivity()).removeAdditionalContentIfVisible(true);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters here: viewToAnimate is derived from recyclerView, and initView needs
        // viewToAnimate to be set.
        recyclerView = (RecyclerView) view.findViewById(ptv.bein.ui.R.id.recycler_view);
        viewToAnimate = getViewToAnimate();
        initView(view);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Each row gets this margin on the left, on the right and below, and only the first
            // row also gets it above, so gaps between rows are not doubled. With 12 px there is 12
            // px above the first row and 12 px between rows.
            private int offset = getResources().getDimensionPixelSize(R.dimen.m3);

            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                outRect.left = offset;
                outRect.right = offset;
                outRect.bottom = offset;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = offset;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());

        final int position;
        // Position 0 is already at the top and -1 means no match, so only larger values scroll.
        // Posting runs the scroll after the current message, once the adapter and layout manager
        // have been set.
        if ((position = getSelectedPositionToScroll()) > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }

        if (AppHelper.isTablet()) {
            final View coloredLine = view.findViewById(R.id.colored_line);
            // The colored line is optional in the layout, so a layout without it is tolerated.
            if (coloredLine != null) {
                if (canShowColoredLine()) {
                    coloredLine.setVisibility(View.VISIBLE);
                } else {
                    coloredLine.setVisibility(View.GONE);
                }
            }

        } else {
            ((View) recyclerView.getParent()).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.xtra_live_matches_bg_color));
            // The home view is optional; when present, it closes the content through the activity
            // the same way back does.
            if (view.findViewById(android.R.id.home) != null)
                view.findViewById(android.R.id.home).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ((OnContentSelectedListener) getActivity()).removeAdditionalContentIfVisible(true);
                    }
                });
        }
        fixStatusBarPadding(view);
    }

    /**
     * The listener is optional, and with none set, visibility changes are dropped.
     */
    protected void sendVisibility(final boolean visible) {
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChanged(visible);
        }
    }

    public void setOnVisibilityChangeListener(final OnVisibilityChangeListener listener) {
        this.onVisibilityChangeListener = listener;
    }

    @Override
    public void show(final FragmentManager manager, final int containerId) {
        // Both modes use the tag "additional_content". On tablets, replace swaps out whatever
        // fragment already sits in containerId.
        if (AppHelper.isTablet()) {
            manager.beginTransaction().replace(containerId, this, "additional_content").commitAllowingStateLoss();
        } else {
            show(manager, "additional_content");
        }
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_xtra_live_matches;
    }

    public interface OnItemClickListener {
        void onItemClick(final int position);
    }

    /**
     * The contract the hosting activity must meet; onAttach enforces it.
     */
    public interface OnContentSelectedListener {
        void onContentSelected(final Parcelable parcelable, final AbsLiveActivity.ContentType contentType);

        boolean removeAdditionalContentIfVisible(final boolean animate);
    }

    /**
     * Uses two view types so that the selected row can have its own layout.
     */
    protected static class MatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected static final int ITEM_SELECTED = 0;
        protected static final int ITEM_DEFAULT = 1;

        protected LayoutInflater inflater;
        protected List<Match> matches;
        /**
         * Index of the highlighted row; -1 highlights no row.
         */
        protected int selectedItem;
        protected OnItemClickListener onItemClickListener;

        public MatchesAdapter(final List<Match> matches, final int selectedItem, final Context context, final OnItemClickListener onItemClickListener) {
            this.matches = matches;
            this.selectedItem = selectedItem;
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of failing.
            return matches == null ? 0 : matches.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // Only the selected index gets ITEM_SELECTED, so moving the selection changes which
            // layout each affected row is inflated with.
            return position == selectedItem ? ITEM_SELECTED : ITEM_DEFAULT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MatchHolder) holder).fill(matches.get(position), onItemClickListener, position, position == selectedItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final int layout = viewType == ITEM_SELECTED ? R.layout.item_xtra_live_match_selected : R.layout.item_xtra_live_match;
            return new MatchHolder(inflater.inflate(layout, parent, false));
        }

        /**
         * notifyDataSetChanged rebinds every row, so both the old and the new selected row switch
         * layout.
         */
        public void setSelectedItem(final int selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        public static class MatchHolder extends RecyclerView.ViewHolder {

            protected TextView league;
            protected TextView teams;
            protected TextView scoreHome;
            protected TextView scoreAway;
            protected TextView logo;
            protected ImageView homeLogo;
            protected ImageView awayLogo;

            public MatchHolder(final View itemView) {
                super(itemView);
                league = (TextView) itemView.findViewById(R.id.league);
                scoreHome = (TextView) itemView.findViewById(R.id.scoreHome);
                scoreAway = (TextView) itemView.findViewById(R.id.scoreAway);
                teams = (TextView) itemView.findViewById(R.id.teams);
                logo = (TextView) itemView.findViewById(R.id.logo);
                homeLogo = (ImageView) itemView.findViewById(R.id.image1);
                awayLogo = (ImageView) itemView.findViewById(R.id.image2);
            }

            /**
             * Builds the home name, a line break, then the vs string followed directly by the away
             * name; any spacing must come from the string resource.
             */
            private Spannable getTeamsText(String homeName, String awayName) {
                final SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(homeName).append("\n");
                builder.append(itemView.getContext().getString(R.string.xtra_live_vs));
                builder.append(awayName);
                return builder;
            }

            /**
             * Sets the label to the xtra text, which subclasses may overwrite after calling this.
             */
            public void fill(final Match match, final OnItemClickListener onItemClickListener, final int position, final boolean selected) {
                league.setText(match.competitionName);

                logo.setText(R.string.xtra_text);

                final Context context = itemView.getContext();
                final int[] colors = new int[]{
                        ContextCompat.getColor(context, R.color.app_black),
                        ContextCompat.getColor(context, R.color.app_violet)
                };

                teams.setText(getTeamsText(match.homeTeam, match.awayTeam));
                scoreHome.setText(String.valueOf(match.homeTeamScore));
                scoreAway.setText(String.valueOf(match.awayTeamScore));

                // Team logos are loaded from URLs built from each team's id.
                ImageHelper.loadClubLargeLogo(homeLogo, Match.getTeamLogoUrl(match.homeTeamOptaId));
                ImageHelper.loadClubLargeLogo(awayLogo, Match.getTeamLogoUrl(match.awayTeamOptaId));

                // The listener captures the position at bind time, and the full rebind after a
                // selection refreshes it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onItemClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    /**
     * Receives true from onResume and false from onPause.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(final boolean visible);
    }
}
