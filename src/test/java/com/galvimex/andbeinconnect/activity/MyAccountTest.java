package com.galvimex.andbeinconnect.activity;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class MyAccountTest {

    @Test
    public void showsTheAccountAndLogsOut() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
        OnDemandTestSupport.login("sara@example.com", "Premium1");
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.email);
        waitFor(() -> "sara@example.com".equals(email.getText().toString()));
        waitFor(() -> ((TextView) activity.findViewById(R.id.devicesNum)).getText().toString().contains("2"));

        activity.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertFalse(PreferenceHelper.isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(MyAccountActivity.PARAM_LOGOUT, false));
    }
}
