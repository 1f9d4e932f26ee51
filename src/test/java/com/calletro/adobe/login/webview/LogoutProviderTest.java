package com.calletro.adobe.login.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.calletro.adobe.login.AccessEnablerHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class LogoutProviderTest {

    @Test
    public void logoutPageRedirectChecksAuthenticationAndClearsCookies() throws Exception {
        LocalBackend.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<String> status = new LinkedBlockingQueue<>();
        AccessEnabler accessEnabler = new AccessEnabler(app);
        accessEnabler.setDelegate(new IAccessEnablerDelegate() {
            @Override public void setRequestorComplete(int s) {}
            @Override public void setAuthenticationStatus(int s, String errorCode) { status.add(s + " " + errorCode); }
            @Override public void setToken(String token, String resourceId) {}
            @Override public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {}
            @Override public void displayProviderDialog(ArrayList<Mvpd> mvpds) {}
            @Override public void navigateToUrl(String url) {}
            @Override public void setMetadataStatus(MetadataKey key, MetadataStatus result) {}
        });
        accessEnabler.setRequestor("beinsports", "signed", new ArrayList<>(Collections.singletonList(LocalBackend.BASE_URL + "adobepass/")));
        AccessEnablerHandler.INSTANCE.setAccessEnabler(accessEnabler);
        CookieManager.getInstance().setCookie(LocalBackend.BASE_URL, "mvpd_session=abc");

        String logoutUrl = LocalBackend.BASE_URL + "adobepass/logout?redirect_url=" + Uri.encode("adobepass://android.app/logout");
        LogoutProvider provider = new LogoutProvider(app);
        provider.startLogout(logoutUrl);

        // the page answers with the redirect the WebView follows
        HttpURLConnection page = (HttpURLConnection) new URL(logoutUrl).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        AuthWebViewClient client = new AuthWebViewClient(app, provider);
        assertTrue(client.shouldOverrideUrlLoading(new WebView(app), page.getHeaderField("Location")));

        assertEquals("0 N000", status.poll(10, TimeUnit.SECONDS));
        assertNull(CookieManager.getInstance().getCookie(LocalBackend.BASE_URL));
    }
}
