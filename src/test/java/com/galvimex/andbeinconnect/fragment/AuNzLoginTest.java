package com.galvimex.andbeinconnect.fragment;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class AuNzLoginTest {

    /** What the provider's sign-in page does when the user submits it: the redirect it answers. */
    private static String signIn(String loginUrl, String login, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    @Test
    public void theProviderRedirectWithATokenCompletesTheLogin() throws Exception {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_au);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        ((android.view.View) activity.findViewById(R.id.provider_logo).getParent()).performClick();
        WebView webView = activity.findViewById(R.id.web_view);
        String loginUrl = MelsazaApplication.getInstance().getInit().loginLink.getLoginLink();
        assertEquals(loginUrl, shadowOf(webView).getLastLoadedUrl());

        String redirect = signIn(loginUrl, "sara@example.com", "Premium1");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        waitFor(activity::isFinishing);
        assertTrue(PreferenceHelper.isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
