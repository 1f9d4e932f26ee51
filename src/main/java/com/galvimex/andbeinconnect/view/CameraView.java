/*
 * Clickable frame that shows one image over a background picked from a numeric camera type. The
 * XML constructors read the camera code, image, type and viewed flag from attributes and then
 * build the child image view. The context-only constructor skips the attributes, so it gets no
 * image and the default background. The viewed flag is kept in step between this frame's drawable
 * state and the inner image view.
 */
package com.galvimex.andbeinconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.andbeinconnect.R;

public class CameraView extends FrameLayout {

    private StateImageView mImage;
    public static final int TOP_CAMERA_TYPE = 1;
    public static final int BOTTOM_CAMERA_TYPE = 2;
    public static final int RIGHT_CAMERA_TYPE = 3;
    public static final int LEFT_CAMERA_TYPE = 4;
    public static final int BOTTOM_LEFT_CAMERA_TYPE = 5;
    public static final int COPTER_CAMERA_TYPE = 6;
    public static final int MULTI_CAMERA_TYPE = 7;
    public static final int SLOW_RIGHT_CAMERA_TYPE = 8;
    public static final int SLOW_LEFT_CAMERA_TYPE = 9;

    public static final String CAM00 = "main";
    public static final String MULTICAM = "Multilateral";

    private int mCurrentCameraType = -1;
    private String mCameraCode;
    private int mImageResId = -1;

    private TextPaint mPaint = new TextPaint();

    public String getCameraCode() {
        return mCameraCode;
    }

    /**
     * Extra drawable state merged in while viewed, so state-list backgrounds can style cameras
     * that have been watched.
     */
    public static final int[] STATE_VIEWED = {R.attr.state_viewed};

    private boolean mIsViewed;

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates writes into free space at the
        // end of the array and needs room for STATE_VIEWED.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mIsViewed) {
            mergeDrawableStates(drawableState, STATE_VIEWED);
        }
        return drawableState;
    }

    /**
     * Does nothing when the flag is unchanged; otherwise it updates the inner image and has
     * Android rebuild the drawable state, which calls onCreateDrawableState again.
     */
    public void setViewed(boolean isViewed) {
        if (mIsViewed != isViewed) {
            mIsViewed = isViewed;
            mImage.setViewed(isViewed);
            refreshDrawableState();
        }
    }

    public CameraView(Context context) {
        super(context);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.xtra_live_text_size_micro));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.RED);
        initCameraView();
    }

    /**
     * Maps mCurrentCameraType to a background drawable; -1 (no attribute) and any value outside 1
     * to 9 fall back to the copter background.
     */
    private int getCameraBackgroundByType() {
        switch (mCurrentCameraType) {
            case TOP_CAMERA_TYPE:
                return R.drawable.ic_camera_top_bg;
            case BOTTOM_CAMERA_TYPE:
                return R.drawable.ic_camera_bottom_bg;
            case RIGHT_CAMERA_TYPE:
                return R.drawable.ic_camera_right_bg;
            case LEFT_CAMERA_TYPE:
                return R.drawable.ic_camera_left_bg;
            case BOTTOM_LEFT_CAMERA_TYPE:
                return R.drawable.ic_camera_left_bottom_bg;
            case COPTER_CAMERA_TYPE:
                return R.drawable.ic_camera_copter_bg;
            case MULTI_CAMERA_TYPE:
                return R.drawable.ic_camera_mult_bg;
            case SLOW_RIGHT_CAMERA_TYPE:
                return R.drawable.ic_camera_slow_right_bg;
            case SLOW_LEFT_CAMERA_TYPE:
                return R.drawable.ic_camera_slow_left_bg;
            default:
                return R.drawable.ic_camera_copter_bg;
        }
    }

    /**
     * Reads mImageResId, mIsViewed and mCurrentCameraType, so in the XML constructors it must run
     * after parseAttrs.
     */
    private void initCameraView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mImage = new StateImageView(getContext());
        mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImage.setLayoutParams(params);
        // -1 means no image attribute was given, and the image then stays empty.
        if (mImageResId >= 0) {
            mImage.setImageResource(mImageResId);
        }
        if (mIsViewed) {
            mImage.setViewed(true);
        }
        addView(mImage);

        setBackgroundResource(getCameraBackgroundByType());
        setClickable(true);
    }

    /**
     * Styleable indices used here are 0 for the camera code, 1 for the image resource, 2 for the
     * camera type and 3 for the viewed flag; missing values keep -1 or false.
     */
    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraView, 0, 0);
        mCameraCode = typedArray.getString(0);
        mIsViewed = typedArray.getBoolean(3, false);
        int imageResId = typedArray.getResourceId(1, -1);
        // getResourceId returns the -1 default when the attribute is absent, which leaves
        // mImageResId at -1.
        if (imageResId >= 0) {
            mImageResId = imageResId;
        }
        mCurrentCameraType = typedArray.getInteger(2, -1);
        // The framework shares the TypedArray, so it must be recycled once it has been read.
        typedArray.recycle();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.xtra_live_text_size_micro));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.RED);
        parseAttrs(context, attrs);
        initCameraView();
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.xtra_live_text_size_micro));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.RED);
        parseAttrs(context, attrs);
        initCameraView();
    }

}
