/*
 * A SlidingPaneLayout from the same package whose only change is that getOverhangSize returns 0.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.util.AttributeSet;

public class XtraLiveSlidingPaneLayout extends SlidingPaneLayout {

    public XtraLiveSlidingPaneLayout(final Context context) {
        super(context);
    }

    public XtraLiveSlidingPaneLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public XtraLiveSlidingPaneLayout(final Context context, final AttributeSet attrs, final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    @Override
    protected int getOverhangSize(final Context context) {
        // The context argument is ignored and the value is constant.
        return 0;
    }
}
