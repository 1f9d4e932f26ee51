/*
 * Contract for showing a startup consent notice from an activity, with a listener that reports
 * completion or an error carrying a message and an optional throwable.
 */
package com.calletro.plugin_manager.cmp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IUserConsent {

    void presentStartupNotice(@NonNull final Activity activity, @NonNull final IListener listener);

    interface IListener {

        void onComplete();

        void onError(@NonNull final String error, @Nullable final Throwable exception);
    }
}
