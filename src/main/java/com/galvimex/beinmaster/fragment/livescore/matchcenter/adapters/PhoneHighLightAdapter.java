/*
 * The phone version of the goal list, using one row layout with two description slots and two goal
 * icons. A team A goal fills slot 1 and any other goal fills slot 2. It reuses the parent's
 * context, own-goal label and parentheses, and passes false for the side flag. It overrides both
 * the layout choice and the binding.
 */
package com.galvimex.beinmaster.fragment.livescore.matchcenter.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.opta.f9.Goal;

import java.util.ArrayList;

public class PhoneHighLightAdapter extends HighLightAdapter {

    public PhoneHighLightAdapter(Context context, ArrayList<Goal> goalList) {
        super(context, goalList, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_soccer_highlight_phone;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, Goal goal) {
        // Uses its own ViewHolder class, cached in the row's tag, so child lookups run once per
        // inflated row. convertView must not be null.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();

            holder.time = convertView.findViewById(R.id.time);
            holder.description1 = convertView.findViewById(R.id.description1);
            holder.description2 = convertView.findViewById(R.id.description2);
            holder.goalIcon1 = convertView.findViewById(R.id.goalIcon1);
            holder.goalIcon2 = convertView.findViewById(R.id.goalIcon2);

            convertView.setTag(holder);
        }

        // A null goal leaves a recycled row showing its earlier content.
        if (goal != null) {
            holder.time.setText(goal.getDisplayTime(mContext));

            if (!TextUtils.isEmpty(goal.PlayerName)) {
                String desc;

                if (goal.csc) {
                    // Built the same way as in the parent, so an own goal by N with label L reads
                    // "N (L)".
                    desc = goal.PlayerName + PARENTHESE1 + mCsc + PARENTHESE2;
                } else {
                    desc = goal.PlayerName;
                }

                // Every bind sets the visibility of both slots and both icons. A recycled row that
                // showed a team B goal therefore cannot keep that icon when it now shows a team A
                // goal.
                if (goal.teamA) {
                    holder.description1.setText(desc);
                    holder.description1.setVisibility(View.VISIBLE);
                    holder.description2.setVisibility(View.GONE);
                    holder.goalIcon1.setVisibility(View.VISIBLE);
                    holder.goalIcon2.setVisibility(View.GONE);
                } else {
                    holder.description2.setText(desc);
                    holder.description1.setVisibility(View.GONE);
                    holder.description2.setVisibility(View.VISIBLE);
                    holder.goalIcon1.setVisibility(View.GONE);
                    holder.goalIcon2.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a player name, both descriptions and both icons are hidden, and only the
                // time remains visible.
                holder.description1.setVisibility(View.GONE);
                holder.description2.setVisibility(View.GONE);
                holder.goalIcon1.setVisibility(View.GONE);
                holder.goalIcon2.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView time;
        private TextView description1;
        private TextView description2;
        private View goalIcon1;
        private View goalIcon2;
    }
}
