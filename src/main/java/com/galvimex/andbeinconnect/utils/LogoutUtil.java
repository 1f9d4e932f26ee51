package com.galvimex.andbeinconnect.utils;

import android.app.Activity;

import com.galvimex.andbeinconnect.fragment.login.BaseLoginFragment;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

/**
 * Ends the local session the way My account's logout does: stored session cleared, product
 * inactive, and the logged-out state broadcast to the screens.
 */
public class LogoutUtil {

    public static void logout(Activity activity) {
        MelsazaApplication.getInstance().userLogout();
        PreferenceHelper.setIsActiveProduct(false);
        if (activity != null) {
            BaseLoginFragment.sendLoginMessage(activity.getApplicationContext(), false, false);
        }
    }
}
