/*
 * Reserves a gap before every RecyclerView item except the first and paints the given drawable
 * into that gap, using the drawable's intrinsic width as the gap size. The gap is on the item's
 * right edge when LocaleHelper.isMenaArabic() is true, otherwise on its left. getItemOffsets and
 * onDraw make the same choice, so the drawn divider falls inside the reserved space.
 */
package com.galvimex.andbeinconnect.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SpaceItemDecoration(Drawable mDivider) {
        this.mDivider = mDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final int position = parent.getChildAdapterPosition(view);

        // Position 0 keeps whatever offsets super set and gets no gap. A child already removed
        // from the adapter reports NO_POSITION (-1) and so still gets one.
        if (position == 0) {
            return;
        }

        if (LocaleHelper.isMenaArabic()) {
            outRect.right = mDivider.getIntrinsicWidth();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // The divider spans the parent's height minus its vertical padding, e.g. height 200 with
        // padding 8 top and 12 bottom gives bounds from 8 to 188.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            // The first adapter item has no reserved gap, so it gets no divider.
            if (parent.getChildAdapterPosition(child) == 0) {
                continue;
            }

            if (LocaleHelper.isMenaArabic()) {
                // The divider starts at the child's right edge and extends by its width into the
                // gap reserved on that side.
                int left = child.getRight();
                mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
            } else {
                // The divider ends at the child's left edge, e.g. child left 120 with divider
                // width 16 gives horizontal bounds 104 to 120.
                int right = child.getLeft();
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), top, right, bottom);
            }

            mDivider.draw(c);
        }
    }
}
