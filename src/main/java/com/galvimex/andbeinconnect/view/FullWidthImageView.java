/*
 * Image view that sets its height from its measured width whenever it holds a positive
 * width-to-height ratio. The ratio can come from a styleable float attribute, and it is replaced
 * from the intrinsic size each time a drawable or resource is set.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andbeinconnect.R;

public class FullWidthImageView extends ImageView {

    public float ratio;

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FullWidthImageView(Context context) {
        // Without attributes init is skipped and ratio stays 0, so measuring uses the default path
        // until an image is set.
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            // -1 stands for an absent attribute; any other value replaces the ratio already held.
            float attrRatio = typedArray.getFloat(1, -1.0f);
            if (ratio == -1.0f || attrRatio != -1.0f) {
                ratio = attrRatio;
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // The height comes from the width measured in this pass, forced EXACTLY. For
            // example, 1080 / 1.5 = 720 px.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable != null) {
            ratio = (float) drawable.getIntrinsicWidth() /
                    (float) drawable.getIntrinsicHeight();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        // The resource is resolved inside the superclass call, so the drawable is read back to
        // take its intrinsic size.
        Drawable drawable = getDrawable();

        if (drawable != null) {
            ratio = (float) drawable.getIntrinsicWidth() /
                    (float) drawable.getIntrinsicHeight();
        }
    }
}
