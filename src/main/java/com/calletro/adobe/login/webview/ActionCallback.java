package com.calletro.adobe.login.webview;

public interface ActionCallback {
    void onFinished();
}
