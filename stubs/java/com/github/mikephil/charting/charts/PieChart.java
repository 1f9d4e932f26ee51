/* Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * A donut chart: one arc per entry of the first data set in its colour, the hole, the centre text
 * and each slice's formatted value. No animation, touch or rotation.
 */
public class PieChart extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private final RectF mOval = new RectF();
    private ChartData<IPieDataSet> mData;
    private CharSequence mCenterText;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mUsePercentValues;
    private float mHoleRadius = 50f;
    private float mCenterTextSize = 24f;
    private int mHoleColor = Color.WHITE;
    private int mCenterTextColor = Color.BLACK;
    private float mRotationAngle = 270f;
    private Typeface mCenterTextTypeface;
    private String mDescription = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData<IPieDataSet> data) {
        mData = data;
        invalidate();
    }

    public ChartData<IPieDataSet> getData() {
        return mData;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void highlightValues(Highlight[] highs) {
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float radius = size / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (mData != null && mData.getDataSetCount() > 0) {
            final IPieDataSet set = mData.getDataSetByIndex(0);
            float total = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                total += Math.abs(set.getEntryForIndex(i).getVal());
            }
            float angle = mRotationAngle;
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
                final Entry entry = set.getEntryForIndex(i);
                final float sweep = 360f * Math.abs(entry.getVal()) / total;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mOval, angle, sweep, true, mPaint);
                if (set.isDrawValuesEnabled()) {
                    final double mid = Math.toRadians(angle + sweep / 2f);
                    final float r = radius * (1f + mHoleRadius / 100f) / 2f;
                    final float value = mUsePercentValues ? 100f * Math.abs(entry.getVal()) / total : entry.getVal();
                    final String text = mData.getValueFormatter() != null
                            ? mData.getValueFormatter().getFormattedValue(value, entry, 0, null) : String.valueOf(value);
                    mPaint.setColor(mData.getValueTextColor());
                    mPaint.setTextSize(mData.getValueTextSize());
                    mPaint.setTypeface(mData.getValueTypeface());
                    canvas.drawText(text, cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)), mPaint);
                }
                angle += sweep;
            }
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }
        if (mDrawCenterText && mCenterText != null) {
            mPaint.setColor(mCenterTextColor);
            mPaint.setTextSize(mCenterTextSize);
            mPaint.setTypeface(mCenterTextTypeface);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy + mCenterTextSize / 3f, mPaint);
        }
    }
}
