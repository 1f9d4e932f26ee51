/*
 * Intercepts WebView navigations in the Adobe login flow and reacts to two URLs built from one
 * redirect URI. Both WebViewClient overrides route to handleUrl. On the redirect URL it asks the
 * access enabler for an authentication token, and on the logout URL it asks it to recheck
 * authentication; either way it reports completion through the callback. Any other URL is loaded
 * normally.
 */
package com.calletro.adobe.login.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calletro.adobe.login.AccessEnablerHandler;
import com.calletro.adobe.login.R;
import com.calletro.adobe.login.pluginconfig.PluginDataRepository;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

class AuthWebViewClient extends WebViewClient {

    /**
     * Field initializers run before the constructor body, so buildRedirectUrl already sees this
     * scheme; changing it later does not alter redirectUrl.
     */
    public String adobePassScheme = "adobepass://";

    public String logoutPath = "/logout";

    public final String redirectUrl;

    public final ActionCallback callback;

    public AuthWebViewClient(Context context, ActionCallback callback) {
        this.callback = callback;

        redirectUrl = buildRedirectUrl(context);
    }

    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        return handleUrl(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    public final boolean handleUrl(@NonNull WebView view, @NonNull String url) {
        if (url.equals(redirectUrl)) {

            AccessEnablerHandler.INSTANCE.getAccessEnabler().getAuthenticationToken();
            callback.onFinished();

            return true;

        } else if (url.equals(getLogoutUrl())) {

            AccessEnablerHandler.INSTANCE.getAccessEnabler().checkAuthentication();
            callback.onFinished();

            return true;

        } else {
            view.loadUrl(url);
            return false;
        }
    }

    public final String buildRedirectUrl(Context context) {
        String redirectUri = PluginDataRepository.INSTANCE.getPluginConfig().getRedirectUri();

        if (!TextUtils.isEmpty(redirectUri)) {
            return adobePassScheme + redirectUri;

        } else {
            // Used when the plugin config gives an empty redirect URI.
            return adobePassScheme + context.getResources().getString(R.string.redirect_uri);
        }
    }

    public final String getLogoutUrl() {
        return redirectUrl + logoutPath;
    }
}
