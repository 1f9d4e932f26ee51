package com.galvimex.andbeinconnect.utils.adobepass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.util.ArrayList;

/**
 * Turns each AccessEnabler callback into a message for the login screen's handler, so the screen
 * handles them on its own thread. The op codes index the screen's handler table.
 */
public class AccessEnablerDelegate implements IAccessEnablerDelegate {

    public static final int SET_REQUESTOR_COMPLETE = 0;
    public static final int SET_AUTHN_STATUS = 1;
    public static final int SET_TOKEN = 2;
    public static final int TOKEN_REQUEST_FAILED = 3;
    public static final int DISPLAY_PROVIDER_DIALOG = 5;
    public static final int NAVIGATE_TO_URL = 6;
    public static final int SET_METADATA_STATUS = 8;

    private final Handler handler;

    public AccessEnablerDelegate(Handler handler) {
        this.handler = handler;
    }

    private void send(int opCode, Bundle bundle) {
        bundle.putInt("op_code", opCode);
        Message message = handler.obtainMessage();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void setRequestorComplete(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        send(SET_REQUESTOR_COMPLETE, bundle);
    }

    @Override
    public void setAuthenticationStatus(int status, String errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("err_code", errorCode);
        send(SET_AUTHN_STATUS, bundle);
    }

    @Override
    public void setToken(String token, String resourceId) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("resource_id", resourceId);
        send(SET_TOKEN, bundle);
    }

    @Override
    public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
        Bundle bundle = new Bundle();
        bundle.putString("resource_id", resourceId);
        bundle.putString("err_code", errorCode);
        bundle.putString("err_description", errorDescription);
        send(TOKEN_REQUEST_FAILED, bundle);
    }

    @Override
    public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
        ArrayList<String> data = new ArrayList<>();
        for (Mvpd mvpd : mvpds) {
            data.add(mvpd.serialize());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("mvpd_data", data);
        send(DISPLAY_PROVIDER_DIALOG, bundle);
    }

    @Override
    public void navigateToUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        send(NAVIGATE_TO_URL, bundle);
    }

    @Override
    public void setMetadataStatus(MetadataKey key, MetadataStatus result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", key);
        bundle.putSerializable("result", result);
        send(SET_METADATA_STATUS, bundle);
    }
}
