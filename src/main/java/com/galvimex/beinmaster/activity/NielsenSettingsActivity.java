package com.galvimex.beinmaster.activity;

import android.app.Activity;
import android.content.Intent;

import com.galvimex.beinmaster.R;

/**
 * Hosts the Nielsen settings rows (SettingsNielsenFragment, named by the layout).
 */
public class NielsenSettingsActivity extends BaseToolBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NielsenSettingsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nielsen_settings;
    }
}
