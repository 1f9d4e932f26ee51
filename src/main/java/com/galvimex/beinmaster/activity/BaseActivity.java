/*
 * Abstract base activity for the app's screens. It wraps the base context with the saved language,
 * and it locks the orientation by device type unless a subclass opts out. It also reports
 * foreground transitions to ComScore on resume and pause, and activity start and stop to
 * Quantcast, each only when that analytics service is enabled.
 */
package com.galvimex.beinmaster.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvimex.beinmaster.analitycs.ComScoreManager;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.galvimex.beinmaster.helpers.locale.CalligraphyLocaleContextWrapper;
import com.quantcast.measurement.service.QuantcastClient;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyLocaleContextWrapper.wrap(newBase, PreferenceHelper.getLanguage()));
    }

    /**
     * Subclasses return false to keep the orientation declared elsewhere instead of the forced
     * one.
     */
    protected boolean canChangeOrientation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity starts in the right orientation. Tablets get
        // sensor landscape and phones get sensor portrait.
        if (canChangeOrientation())
            setRequestedOrientation(AppHelper.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enterForeground in onResume so ComScore sees balanced foreground sessions.
        if (AppHelper.isComScoreAnalytics())
            ComScoreManager.getInstance().exitForeground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppHelper.isComScoreAnalytics())
            ComScoreManager.getInstance().enterForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so each visible period is reported once.
        if (AppHelper.isQuantcastAnalytics())
            QuantcastClient.activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppHelper.isQuantcastAnalytics())
            QuantcastClient.activityStop();
    }
}
