package com.galvimex.andbeinconnect.activity;

import android.app.Activity;

import com.galvimex.beinmaster.bo.partners.Partner;

/**
 * Opens the login screen for a result; the caller gets RESULT_OK under its request code once the
 * user is logged in.
 */
public class LoginStartUtils {

    public static void startLogin(Activity activity, int requestCode) {
        startLoginWithPartner(activity, requestCode, null);
    }

    public static void startLoginWithPartner(Activity activity, int requestCode, Partner partner) {
        if (activity != null) {
            activity.startActivityForResult(LoginActivity.getIntent(activity, partner), requestCode);
        }
    }
}
