// Stand-in for Google Mobile Ads (play-services-ads 19.x, not served here): no ad network is
// reached, so every ad request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main thread.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
