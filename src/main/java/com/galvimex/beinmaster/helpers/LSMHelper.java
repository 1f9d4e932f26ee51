/*
 * Sends a league-change request only to receivers inside this app process: selectNextLeague wraps
 * the selection type in an intent with ACTION_SELECT_NEXT_LEAGUE and posts it through
 * LocalBroadcastManager.
 */
package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LSMHelper {

    //action broadcast when user change league
    public final static String ACTION_SELECT_NEXT_LEAGUE = "com.galvimex.beinmaster.select_next_league";

    //param with type of selections
    public final static String PARAM_TYPE = "com.galvimex.beinmaster.param_type";

    public static void selectNextLeague(@Nullable Context context, @NonNull String type) {
        // A null context makes the call do nothing, because LocalBroadcastManager needs a context
        // to get its instance.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_SELECT_NEXT_LEAGUE);
        intent.putExtra(PARAM_TYPE, type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
