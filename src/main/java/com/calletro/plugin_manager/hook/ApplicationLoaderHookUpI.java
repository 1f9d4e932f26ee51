package com.calletro.plugin_manager.hook;

import android.content.Context;

/**
 * A plug-in that runs at the app's start (before the app is ready) and once it is ready; each call ends with
 * listener.onHookFinished().
 */
public interface ApplicationLoaderHookUpI {

    void executeOnStartup(Context context, HookListener listener);

    void executeOnApplicationReady(Context context, HookListener listener);
}
