package com.galvimex.andbeinconnect.utils.adobepass;

import android.content.Context;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;

/**
 * One AccessEnabler for the whole app, so the provider session survives the login screen.
 */
public class AccessEnablerSingleton {

    private static AccessEnabler sAccessEnabler;

    public static synchronized AccessEnabler getInstance(Context context) {
        if (sAccessEnabler == null && context != null) {
            sAccessEnabler = new AccessEnabler(context.getApplicationContext());
        }
        return sAccessEnabler;
    }
}
