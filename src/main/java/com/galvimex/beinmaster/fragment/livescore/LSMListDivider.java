package com.galvimex.beinmaster.fragment.livescore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;

/**
 * A one-pixel line under each row of the live-scores list.
 */
public class LSMListDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public LSMListDivider(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.LiveScore_team_gray));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), mPaint);
        }
    }
}
