// Stand-in for the Google IMA SDK (no served version has createAdsLoader(Context)): no ad server
// is reached; each request yields one empty ad that starts and completes at once.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }
}
