/*
 * Runs a logout URL in an off-screen WebView whose AuthWebViewClient calls back here, then wipes
 * all WebView cookies once the client reports the redirect or logout URL.
 */
package com.calletro.adobe.login.webview;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogoutProvider implements ActionCallback {
    public final Context appContext;

    public LogoutProvider(@NonNull Context appContext) {
        this.appContext = appContext;
    }

    @MainThread
    public void startLogout(@Nullable String logoutUrl) {
        // A null or empty URL does nothing, and onFinished is then never triggered, so cookies
        // stay in place.
        if (logoutUrl != null && !logoutUrl.isEmpty()) {

            // WebView must be created and used on the main thread, hence @MainThread; the
            // application context is used because this view is never attached to a screen.
            WebView webView = new WebView(appContext);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new AuthWebViewClient(appContext, this));
            webView.loadUrl(logoutUrl);

        }
    }

    @Override
    public void onFinished() {
        Log.i(getClass().getName(), "Logout action performed on WebView");
        clearCookies(appContext);
    }

    public static void clearCookies(Context context) {
        // API 22 and above clear and persist through CookieManager alone; older versions need
        // CookieSyncManager to start, clear and sync the cookie store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // clear cookie
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            CookieManager.getInstance().flush();

        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
