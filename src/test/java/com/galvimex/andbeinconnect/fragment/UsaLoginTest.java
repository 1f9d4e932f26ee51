package com.galvimex.andbeinconnect.fragment;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.CreateUsaAccountActivity;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class UsaLoginTest {

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_us);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The provider's sign-in page, submitted with the user's provider account: the redirect it answers. */
    private static String submitProviderPage(String pageUrl, String login, String password) throws Exception {
        Uri page = Uri.parse(pageUrl);
        StringBuilder form = new StringBuilder("login=" + URLEncoder.encode(login, "UTF-8") + "&password=" + password);
        for (String name : new String[]{"mvpd", "device_id", "requestor_id", "redirect_url"}) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(page.getQueryParameter(name), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(page.buildUpon().clearQuery().build().toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        return location;
    }

    /** The provider list the TV-provider step shows in its own container. */
    private static ListView providerList(LoginActivity activity) {
        androidx.fragment.app.Fragment step = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(step instanceof UsaLoginFragment) || step.getView() == null) {
            return null;
        }
        FrameLayout frame = step.getView().findViewById(R.id.fragment_container);
        return frame.getChildCount() > 0 ? (ListView) frame.getChildAt(0) : null;
    }

    /** Opens the TV-provider step, picks the provider at position and signs in on its page. */
    private static LoginActivity signInWithProvider(int position, String login, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        activity.findViewById(R.id.adobe_pass).performClick();
        waitFor(() -> providerList(activity) != null && providerList(activity).getCount() == 2);
        ListView providers = providerList(activity);
        providers.performItemClick(providers.getAdapter().getView(position, null, providers), position, position);

        WebView webView = activity.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null && shadowOf(webView).getLastLoadedUrl().contains("/authenticate/saml"));
        String redirect = submitProviderPage(shadowOf(webView).getLastLoadedUrl(), login, password);
        assertEquals(AccessEnabler.ADOBEPASS_REDIRECT_URL, redirect);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        return activity;
    }

    @Test
    public void tvProviderSignInLogsInWithTheProvidersUser() throws Exception {
        LoginActivity activity = signInWithProvider(0, "john.tv@example.com", "Provider1");
        waitFor(activity::isFinishing);
        assertTrue(PreferenceHelper.isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aProviderUserWithoutAnAccountIsSentToCreateOne() throws Exception {
        LoginActivity activity = signInWithProvider(1, "newfan@example.com", "Provider2");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(CreateUsaAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(!PreferenceHelper.isLogin());
    }
}
