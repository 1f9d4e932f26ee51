/*
 * Sets the spacing around each event card in a channel row's horizontal list, with larger
 * dimension resources on tablets. The row position is fixed when the decorator is built, so the
 * tablet first and last edge cases apply only to a decorator built with the real position.
 */
package com.galvimex.beinmaster.fragment.schedule.adapters.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;

public class ConnectChannelDecorator extends RecyclerView.ItemDecoration {
    private final int position;

    ConnectChannelDecorator(int position) {
        this.position = position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int m = MelsazaApplication.getInstance().getResources().getDimensionPixelSize(AppHelper.isTablet() ? R.dimen.m5 : R.dimen.m3);
        final int mLeft = MelsazaApplication.getInstance().getResources().getDimensionPixelSize(AppHelper.isTablet() ? R.dimen.m6 : R.dimen.m4);
        if (AppHelper.isTablet()) {
            // On tablets, position 0 gets the full side margin on top and other rows get a quarter
            // of m5, e.g. m=20 gives 5 px.
            outRect.top = position == 0 ? mLeft : m / 4;
            outRect.bottom = position == parent.getAdapter().getItemCount() - 1 ? mLeft : m / 4;
            outRect.left = mLeft;
            outRect.right = mLeft;
        }
        else {
            // Phones use even spacing: half of m3 above and below and m3 on each side, so
            // neighbouring cards sit 2×m3 apart.
            outRect.top = outRect.bottom = m / 2;
            outRect.left = m;
            outRect.right = m;
        }
    }
}
