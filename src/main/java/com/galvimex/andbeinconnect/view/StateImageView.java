/*
 * An image view that adds a custom viewed drawable state. State-list drawables can then show a
 * different image for items marked through setViewed(true).
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andbeinconnect.R;

public class StateImageView extends ImageView {
    public static final int[] STATE_VIEWED =
            {R.attr.state_viewed};
    private boolean mIsViewed;

    public StateImageView(Context context) {
        super(context);
    }

    public StateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the viewed state can be merged in without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mIsViewed) {
            mergeDrawableStates(drawableState, STATE_VIEWED);
        }
        return drawableState;
    }

    public void setViewed(boolean isViewed) {
        // Only a real change calls refreshDrawableState, which in turn rebuilds the state through
        // onCreateDrawableState.
        if (mIsViewed != isViewed) {
            mIsViewed = isViewed;
            refreshDrawableState();
        }
    }
}
