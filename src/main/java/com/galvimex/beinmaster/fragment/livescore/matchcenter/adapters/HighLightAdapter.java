/*
 * Renders a list of Goal entries as rows that show the goal's display time and the scorer's name
 * for one side of a match. The left flag picks one of two row layouts, and for the left side it
 * also right-aligns the row container. On tablets both texts get the match center header size. Own
 * goals get the localized own-goal label appended in parentheses.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.utils.adapter.ArrayListAdapter;
import com.galvimex.beinmaster.bo.opta.f9.Goal;
import com.galvimex.beinmaster.helpers.AppHelper;

import java.util.ArrayList;

public class HighLightAdapter extends ArrayListAdapter<Goal> {

    /**
     * Wrap the own-goal label after the player name, so a name N with label L reads "N (L)". They
     * are protected so PhoneHighLightAdapter builds the same text.
     */
    protected static final String PARENTHESE1 = " (";
    protected static final String PARENTHESE2 = ")";

    protected Context mContext;
    private boolean mLeft;
    /**
     * Read once from R.string.fmc_own_goal at construction, so binding a row never needs a
     * resource lookup for it.
     */
    protected String mCsc;

    public HighLightAdapter(Context context, ArrayList<Goal> goalList, boolean left) {
        super(goalList);

        mCsc = context.getString(R.string.fmc_own_goal);
        mLeft = left;

        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return mLeft ? R.layout.item_soccer_highlight_left : R.layout.item_soccer_highlight_right;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, Goal goal) {
        // The holder is cached in the row view's tag. Child lookups, gravity and tablet text
        // sizing therefore run only once per inflated row, and recycled rows reuse them.
        // convertView is dereferenced directly, so it must not be null.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            if (mLeft) {
                holder.container.setGravity(Gravity.RIGHT);
            }
            if (AppHelper.isTablet()) {
                holder.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.match_center_header_text_size));
                holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.match_center_header_text_size));
            }
            convertView.setTag(holder);
        }

        // A null goal leaves the row's views untouched, so a recycled row keeps whatever it showed
        // before.
        if (goal != null) {
            holder.time.setText(goal.getDisplayTime(mContext));
            if (!TextUtils.isEmpty(goal.PlayerName)) {
                if (goal.csc) {
                    holder.description.setText(goal.PlayerName + PARENTHESE1 + mCsc + PARENTHESE2);
                } else {
                    holder.description.setText(goal.PlayerName);
                }
                holder.description.setVisibility(View.VISIBLE);
            } else {
                // Without a player name the description is hidden rather than left with a recycled
                // row's old name, and only the time stays visible.
                holder.description.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView time;
        private TextView description;
        private LinearLayout container;
    }
}
