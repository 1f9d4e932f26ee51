package com.calletro.plugin_manager.cmp;

import android.app.Activity;

import h.n0_2;
import h.p0_2;

public interface IUserConsent {

    /**
     * The outcome reaches the caller only through the listener's onComplete or onError.
     */
    void presentStartupNotice(@n0_2 final Activity activity, @n0_2 final IListener listener);

    interface IListener {

        void onComplete();

        void onError(@n0_2 final String error, @p0_2 final Throwable exception);
    }
}
