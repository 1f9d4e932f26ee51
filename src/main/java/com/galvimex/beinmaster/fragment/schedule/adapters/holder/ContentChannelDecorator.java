/*
 * Sets the spacing around event cards for the content build: the same layout as the connect
 * variant, but on tablets the edges are fractions of one margin.
 */
package com.galvimex.beinmaster.fragment.schedule.adapters.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;

public class ContentChannelDecorator extends RecyclerView.ItemDecoration {
    private int position;

    public ContentChannelDecorator(int position) {
        this.position = position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int m = MelsazaApplication.getInstance().getResources().getDimensionPixelSize(AppHelper.isTablet() ? R.dimen.m5 : R.dimen.m3);
        if (AppHelper.isTablet()) {
            // On tablets with m=20, row position 0 gets 10 px on top and other rows get 5. The
            // isTablet checks below always take their tablet branch here, so both sides get 10.
            outRect.top = position == 0 ? m / 2 : m / 4;
            outRect.bottom = position == parent.getAdapter().getItemCount() - 1 ? m / 2 : m / 4;
            outRect.left = AppHelper.isTablet() ? m / 2 : m;
            outRect.right = AppHelper.isTablet() ? m / 2 : m;
        }
        else {
            outRect.top = outRect.bottom = m / 2;
            outRect.left = m;
            outRect.right = m;
        }
    }
}
