// Stand-in for the Quantcast measurement SDK (no longer served by any registry here): keeps the
// session open between activityStart and activityStop; nothing is sent.
package com.quantcast.measurement.service;

import android.app.Activity;
import android.content.Context;

public class QuantcastClient {

    private static String sApiKey;
    private static int sActivities;

    public static void startQuantcast(Context context, String apiKey, String userId, String[] labels) {
        sApiKey = apiKey;
    }

    public static synchronized void activityStart(Activity activity) {
        sActivities++;
    }

    public static synchronized void activityStop() {
        if (sActivities > 0) {
            sActivities--;
        }
    }
}
