package com.galvimex.beinmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Container of a DFP banner: the bottom banner or the square promotion.
 */
public class AdFrameLayout extends FrameLayout {

    private AdView mAdView;
    private AdListener mAdSquareListener;

    public AdFrameLayout(Context context) {
        super(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(String adUnitId) {
        load(adUnitId, AdSize.BANNER, null);
    }

    public void loadSquareAd(String adUnitId) {
        load(adUnitId, AdSize.MEDIUM_RECTANGLE, mAdSquareListener);
    }

    public void setAdSquareListener(AdListener listener) {
        mAdSquareListener = listener;
    }

    private void load(String adUnitId, AdSize size, AdListener listener) {
        onDestroy();
        mAdView = new AdView(getContext());
        mAdView.setAdSize(size);
        mAdView.setAdUnitId(adUnitId);
        if (listener != null) {
            mAdView.setAdListener(listener);
        }
        addView(mAdView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            removeView(mAdView);
            mAdView = null;
        }
    }
}
