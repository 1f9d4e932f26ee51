package com.galvimex.beinmaster.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.galvimex.beinmaster.LibraryTestApp;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.sso.SSOApiManager;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.api.sso.SSOResponse;
import com.galvimex.beinmaster.bo.ssofr.ChannelStream;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Login, device registration and stream rights through the AlphaNetworks proxy, and the messages
 * the app shows for its errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApp.class)
public class SsoTest extends BackendTestBase {

    private final SSOApiManager sso = BeinApi.getSSOApiManager();

    @Before
    public void identifyDevice() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    @Test
    public void loginRegistersTheDeviceAndOpensTheStream() {
        final SSOResponse<String> login = sso.getSSOLogin("sara@example.com", "Premium1", null).blockingGet();
        assertTrue(login.getSuccess());
        assertEquals(login.getValue(), PreferenceHelper.getAuthToken());
        assertTrue(sso.authDevice().blockingGet().getSuccess());
        assertFalse(sso.getSSOAccountDetails().blockingGet().getValue().firstName.isEmpty());
        assertFalse(sso.activeProducts().blockingGet().getValue().isEmpty());

        final ChannelStream stream = sso.getStream("1001", false, 0).blockingGet().getValue();
        assertTrue(stream.url.endsWith("/streams/live/1001.mpd"));
        assertFalse(sso.getStream("1005", false, 0).blockingGet().getSuccess());
    }

    @Test
    public void errorsBecomeTheAppsMessages() {
        final SSOError wrongPassword = sso.getSSOLogin("sara@example.com", "nope", null).blockingGet().getError();
        assertEquals(app.getString(R.string.login_not_valid),
                SSORequestManager.getInstance().returnSSOErrorMessage(wrongPassword));

        assertTrue(sso.getSSOLogin("lina@example.com", "Limit123", null).blockingGet().getSuccess());
        final SSOError full = sso.authDevice().blockingGet().getError();
        assertEquals(-11, full.getCode());
        assertEquals(app.getString(R.string.error_max_devices_reached),
                SSORequestManager.getInstance().returnSSOErrorMessage(full));
    }
}
