/*
 * Base class for login-aware fragments that keeps their login state in step through local
 * broadcasts. The static senders post login or subscription intents, and each instance listens
 * from onCreate until onDestroy. On a login broadcast it stores the sent flag in mIsLogin, then
 * calls the subclass's changeLogin with the persisted preference value. If enabledParent was
 * called and the broadcast asks for a parent update, it also runs loginRequest.
 */
package com.galvimex.andbeinconnect.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public abstract class BaseLoginFragment extends BaseFragment {

    public static final String PARAM_LOGIN = "login_parameter";
    public static final String ACTION_LOGIN = "ptv.bein.ui.action_login";

    public static final String PARAM_UPDATE_PARENT = "update_parent_parameter";

    public static final String ACTION_UPDATE_SUBSCRIPTION = "ptv.bein.ui.action_update_subscription";
    public static final String PARAM_SUBSCRIPTION = "subscription_parameter";

    /**
     * Set from the preference in onViewCreated and overwritten by each login broadcast's extra.
     */
    protected boolean mIsLogin = false;
    protected boolean mSubscriptions = true;
    private boolean mIsParent = false;

    /**
     * Both extras must be present for a branch to run, so an intent without PARAM_LOGIN is ignored
     * rather than read as false.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_LOGIN) && intent.hasExtra(PARAM_LOGIN)) {
                mIsLogin = intent.getBooleanExtra(PARAM_LOGIN, false);
                // Passes the stored preference rather than the broadcast flag, so subclasses see
                // the persisted state.
                changeLogin(PreferenceHelper.isLogin());
                if (mIsParent && intent.getBooleanExtra(PARAM_UPDATE_PARENT, false)) {
                    loginRequest();
                }
            } else if (intent.getAction().equals(ACTION_UPDATE_SUBSCRIPTION) && intent.hasExtra(PARAM_SUBSCRIPTION)) {
                mSubscriptions = intent.getBooleanExtra(PARAM_SUBSCRIPTION, false);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered for ACTION_LOGIN only.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN));
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
        super.onDestroy();
    }

    /**
     * Opts this instance into re-running loginRequest when a broadcast carries PARAM_UPDATE_PARENT
     * true.
     */
    protected void enabledParent() {
        mIsParent = true;
    }

    protected abstract void changeLogin(boolean isLogin);

    /**
     * Sends isParent false, so a parent fragment receiving its own message does not call
     * loginRequest again. For example, a broadcast with update-parent true triggers one request,
     * and the follow-up broadcast ends the chain.
     */
    protected void loginRequest() {
        if (AppHelper.isUsa()) {
            String authToken = PreferenceHelper.getAuthToken();
            sendLoginMessage(getApplicationContext(), !TextUtils.isEmpty(authToken), false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsLogin = PreferenceHelper.isLogin();
        if (mIsParent) {
        }
    }

    public static void sendLoginMessage(Context context, boolean isConnected, boolean isParent) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(PARAM_LOGIN, isConnected);
        intent.putExtra(PARAM_UPDATE_PARENT, isParent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void updateSubscriptionMessage(Context context, boolean isSubscribed) {
        Intent intent = new Intent(ACTION_UPDATE_SUBSCRIPTION);
        intent.putExtra(PARAM_SUBSCRIPTION, isSubscribed);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
