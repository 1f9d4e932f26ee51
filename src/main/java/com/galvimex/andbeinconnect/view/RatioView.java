/*
 * A plain view whose measured height can be tied to its measured width by a ratio read from layout
 * attributes. When the ratio is -1 it measures like an ordinary view.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.andbeinconnect.R;

public class RatioView extends View {

    /**
     * Width-to-height ratio, where -1 means unset and turns off the sizing in onMeasure. It is
     * public, so code may set it after construction.
     */
    public float ratio = -1;

    public RatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * This constructor has no attributes, so init is skipped and the ratio stays -1 unless it is
     * set later.
     */
    public RatioView(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            float ratio = a.getFloat(1, -1);
            // An attribute value other than -1 replaces the field. A missing attribute leaves any
            // value other than -1 in place.
            if (this.ratio == -1 || ratio != -1) {
                this.ratio = ratio;
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != -1) {
            // Height comes from the width measured in this pass; e.g. width 320 with ratio
            // 1.6 gives an exact height of 200.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The width spec is kept and the cast truncates the height, e.g. width 333 with ratio
            // 2 gives an exact height of 166.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
