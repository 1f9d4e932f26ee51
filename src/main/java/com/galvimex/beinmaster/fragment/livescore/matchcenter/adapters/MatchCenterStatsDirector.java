/*
 * Builds a two-column team lineup inside a caller-supplied LinearLayout from a SoccerFeed, with
 * one category each for forwards, midfielders, defenders, goalkeeper and substitutes. setData
 * stores the feed, then fill clears the container and calls addCategory for each category.
 * addCategory adds a divider between categories, an optional title, and a horizontal row holding
 * team A's player column followed by team B's. Each player row is inflated and filled by add,
 * which tags the row with its MatchPlayer, draws card and goal icons, shows substitution arrows
 * and attaches a tap popup. getYCoordinateFor later finds a row by that tag to report its vertical
 * offset.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.HighLight;
import com.galvimex.beinmaster.bo.opta.f9.MatchPlayer;
import com.galvimex.beinmaster.bo.opta.f9.SoccerFeed;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class MatchCenterStatsDirector {

    private SoccerFeed mSoccerFeed;
    private LayoutInflater inflater;
    private LinearLayout listContainer;
    private Context mContext;

    /**
     * setData runs before the constructor returns, so the container is already filled once
     * construction ends. soccerFeed must not be null.
     */
    public MatchCenterStatsDirector(Context context, SoccerFeed soccerFeed, LinearLayout container) {
        listContainer = container;
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setData(soccerFeed);
    }

    private void add(View itemView, MatchPlayer matchLineup, boolean isTeamA) {
        // This tag is what getYCoordinateFor searches with findViewWithTag, so the player object
        // used there must match this one.
        itemView.setTag(matchLineup);

        TextView teamNum = itemView.findViewById(R.id.team_num);
        TextView teamName = itemView.findViewById(R.id.team_name);
        TextView playerNum = itemView.findViewById(R.id.subs_num);
        TextView playerName = itemView.findViewById(R.id.subs_name);
        LinearLayout cards = itemView.findViewById(R.id.cards);
        LinearLayout otherHighlights = itemView.findViewById(R.id.other_highlights);
        ImageView arrows = itemView.findViewById(R.id.arrows);

        String num = matchLineup.ShirtNumber;
        // A missing shirt number shows as empty text instead of the word "null".
        teamNum.setText(num == null ? "" : num);
        teamName.setText(matchLineup.getName());
        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.match_center_team_highlight_icon_image_size);
        for (HighLight light : matchLineup.mHighlightList) {
            // Each highlight type string maps to a code from 0 to 4. Any other type stays -1,
            // matches no case below and draws nothing. light.type must not be null, because both
            // the string switch and the equals checks below dereference it.
            int highLightType = -1;
            switch (light.type) {
                case "Red":
                    highLightType = 0;
                    break;
                case "Yellow":
                    highLightType = 1;
                    break;
                case "goal":
                    highLightType = 2;
                    break;
                case "SubOff":
                    highLightType = 3;
                    break;
                case "SubOn":
                    highLightType = 4;
                    break;
            }
            switch (highLightType) {
                // Red and yellow cards each add one square icon, iconSize on each side, to the
                // cards strip.
                case 0:
                case 1:
                    ImageView card = new ImageView(mContext);
                    card.setImageResource(getImageResource(light.type));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                    cards.addView(card, layoutParams);
                    break;
                case 2: {
                    // The goal description holds comma-separated times, and one ball icon is added
                    // per entry. For example, "12,45" splits into two parts and yields two icons.
                    // An empty description adds none, and the times themselves are never
                    // displayed.
                    if (TextUtils.isEmpty(light.description)) break;
                    String[] times = light.description.split(",");
                    for (int i = 0; i < times.length; i++) {
                        ImageView goal = new ImageView(mContext);
                        goal.setImageResource(getImageResource(light.type));
                        layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                        cards.addView(goal, layoutParams);
                    }
                }
                break;
                // SubOff and SubOn both reveal the arrow and the substitution block and write the
                // other player's name and description. If a player has several substitution
                // highlights, the last one's text wins. For team A, SubOff shows the "in" arrow
                // and SubOn the "out" arrow, and team B is the reverse.
                case 3:
                    arrows.setVisibility(View.VISIBLE);
                    if (isTeamA) {
                        arrows.setImageResource(R.drawable.arrow_change_in);
                    } else {
                        arrows.setImageResource(R.drawable.arrow_change_out);
                    }
                    otherHighlights.setVisibility(View.VISIBLE);
                    playerName.setText(light.subsName);
                    playerNum.setText(light.description);
                    break;
                case 4:
                    arrows.setVisibility(View.VISIBLE);
                    if (isTeamA) {
                        arrows.setImageResource(R.drawable.arrow_change_out);
                    } else {
                        arrows.setImageResource(R.drawable.arrow_change_in);
                    }
                    otherHighlights.setVisibility(View.VISIBLE);
                    playerName.setText(light.subsName);
                    playerNum.setText(light.description);
                    break;
            }
            // The popup text reads "time - description subsName". Each call to addPopUp replaces
            // the block's click listener, so only the last substitution's popup can be opened.
            if (light.type.equals("SubOn") || light.type.equals("SubOff")) {
                addPopUp(otherHighlights, light.getTime(mContext) + " - " + light.description + " " + light.subsName);
            }
        }
    }

    /**
     * Wraps single players, as used for goalkeepers, in one-element lists. A null player still
     * makes its list non-empty, so addPlayers adds an empty weighted column and the other team
     * keeps only half the width.
     */
    private void addCategory(String text, LinearLayout layout, MatchPlayer matchLineupA, MatchPlayer matchLineupB) {
        List<MatchPlayer> playersA = new ArrayList<>();
        playersA.add(matchLineupA);
        List<MatchPlayer> playersB = new ArrayList<>();
        playersB.add(matchLineupB);
        addCategory(text, layout, playersA, playersB);
    }

    /**
     * This method adds a column of player rows to the given container
     */
    private void addPlayers(LinearLayout container, List<MatchPlayer> players, boolean isTeamA) {
        // Team A rows use the left layout and team B rows the right layout.
        int layoutId = isTeamA ? R.layout.item_soccer_lineup_child_left : R.layout.item_soccer_lineup_child_right;

        LinearLayout playersLayout = new LinearLayout(mContext);

        for (MatchPlayer player : players) {
            // Null entries are skipped, so a list of only nulls yields an empty column.
            if (player != null) {
                View item = inflater.inflate(layoutId, container, false);
                add(item, player, isTeamA);
                playersLayout.addView(item);
            }
        }

        // Width 0 with weight 1 gives every team column an equal share of the category row. Two
        // columns each get half; a lone column spans the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        playersLayout.setOrientation(LinearLayout.VERTICAL);
        params.weight = 1;
        container.addView(playersLayout, params);
    }

    /**
     * This method rebuilds the lineup, one category per position
     */
    private void fill() {
        // Clearing first makes repeated setData calls replace the lineup instead of appending to
        // it. It also lets the first addCategory see zero children and skip its divider. The
        // category order here sets the top-to-bottom order on screen.
        listContainer.removeAllViews();
        String forwards = mContext.getString(R.string.fmc_forwards);
        addCategory(forwards, listContainer, mSoccerFeed.forwardsA, mSoccerFeed.forwardsB);
        String midfielder = mContext.getString(R.string.fmc_midfielder);
        addCategory(midfielder, listContainer, mSoccerFeed.midfieldersA, mSoccerFeed.midfieldersB);
        String defender = mContext.getString(R.string.fmc_defender);
        addCategory(defender, listContainer, mSoccerFeed.defendersA, mSoccerFeed.defendersB);
        String goalkeeper = mContext.getString(R.string.fmc_goalkeeper);
        addCategory(goalkeeper, listContainer, mSoccerFeed.goalkeeperA, mSoccerFeed.goalkeeperB);
        String substitutes = mContext.getString(R.string.fmc_substitutes);
        addCategory(substitutes, listContainer, mSoccerFeed.subsA, mSoccerFeed.subsB);
    }

    /**
     * Returns the drawable for a card or goal type and 0 for any other type. add calls it only for
     * "Red", "Yellow" and "goal".
     */
    private int getImageResource(String type) {
        if (type.equals("Red")) {
            return R.drawable.ic_xtra_live_red_card;
        } else if (type.equals("Yellow")) {
            return R.drawable.ic_xtra_live_yellow_card;
        } else if (type.equals("goal")) {
            return R.drawable.ic_ball;
        }

        return 0;
    }

    /**
     * Each call creates its own popup window, which only the listeners set here keep alive. The
     * given view toggles that popup on every tap.
     */
    protected void addPopUp(View view, String description) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popUpView = inflater.inflate(R.layout.popup_matchcenter_soccer, null);

        TextView popupText = popUpView.findViewById(R.id.text);
        popupText.setText(description);

        final PopupWindow window = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Any touch delivered to the popup window, inside it or outside it, dismisses the popup
        // and is consumed.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                window.dismiss();
                return true;
            }
        });
        window.setBackgroundDrawable(new BitmapDrawable());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                } else {
                    int[] coords = new int[2];
                    view.getLocationOnScreen(coords);

                    // Places the popup at the view's screen position shifted 20 pixels down. A
                    // view at (100, 600) therefore opens the popup with its top-left corner at
                    // (100, 620).
                    window.showAtLocation(view.getRootView(), Gravity.NO_GRAVITY, coords[0], coords[1] + 20);
                }
            }
        });
    }

    /**
     * Adds the row's y to the y of its column and of its category row, each relative to its own
     * parent, giving the row's offset inside listContainer. For example, a row at 40 in a column
     * at 0 in a category row at 300 gives 340. Each term is truncated to an int separately. The
     * method returns 0 when no row carries the player's tag, which looks the same as a row at the
     * very top.
     */
    public int getYCoordinateFor(MatchPlayer player) {
        View view = listContainer.findViewWithTag(player);

        if (view != null) {
            return (int) view.getY() + (int) ((View) view.getParent()).getY() + (int) ((View) view.getParent().getParent()).getY();
        }

        return 0;
    }

    /**
     * Replaces the feed and rebuilds every view at once, so it has to run on the thread that owns
     * the container's views.
     */
    public void setData(@NonNull SoccerFeed soccerFeed) {
        mSoccerFeed = soccerFeed;
        fill();
    }

    private void addCategory(String text, LinearLayout layout, List<MatchPlayer> matchLineupA, List<MatchPlayer> matchLineupB) {
        // A divider goes only between categories, never above the first one, because fill empties
        // the layout beforehand.
        if (layout.getChildCount() != 0) {
            layout.addView(inflater.inflate(R.layout.fragment_match_center_soccer_team_divider, layout, false));
        }
        // An empty title adds no text view, but the divider and the player row are still added.
        if (!TextUtils.isEmpty(text)) {
            TextView categoryTextView = new TextView(mContext);
            categoryTextView.setText(text);
            categoryTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (AppHelper.isTablet()) {
                categoryTextView.setTextAppearance(mContext, R.style.TextAppearance_Light_Medium);
            } else {
                categoryTextView.setTextAppearance(mContext, R.style.TextAppearance_Light_Micro);
            }
            // Content builds use the second team color for titles and all other builds use white.
            // The 0.6 alpha then dims either color.
            categoryTextView.setTextColor(ContextCompat.getColor(mContext, AppHelper.isContentBuild() ? R.color.match_center_soccer_team2_color : R.color.app_white));
            categoryTextView.setAlpha(0.6f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.m6);
            layout.addView(categoryTextView, params);
        }

        // The horizontal row is added even when both lists are empty, which leaves an empty band
        // under the title.
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(linearLayout, params);

        // An empty list adds no column, so the other team's single weighted column spans the full
        // row.
        if (!matchLineupA.isEmpty()) {
            addPlayers(linearLayout, matchLineupA, true);
        }

        if (!matchLineupB.isEmpty()) {
            addPlayers(linearLayout, matchLineupB, false);
        }
    }
}
