// Stand-in for Google Mobile Ads (play-services-ads 19.x, not served here): no ad network is
// reached, so every ad request ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main thread.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * The stand-in has no ad network to ask: the request is answered with "no fill".
     */
    static void answer(final AdListener listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
