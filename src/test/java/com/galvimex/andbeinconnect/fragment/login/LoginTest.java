package com.galvimex.andbeinconnect.fragment.login;

import static com.galvimex.andbeinconnect.OnDemandTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.OnDemandTestSupport;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity;
import com.galvimex.beinmaster.helpers.PreferenceHelper;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BeinConnectApplication.class)
public class LoginTest {

    @Before
    public void setUp() {
        OnDemandTestSupport.startBackendAndInit(R.string.pref_region_val_mena);
    }

    private LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
    }

    private static void submit(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.pwd)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void emailPasswordLoginStoresTheSessionAndReturnsOk() {
        LoginActivity activity = startLogin();
        submit(activity, "sara@example.com", "Premium1");
        waitFor(activity::isFinishing);
        assertTrue(PreferenceHelper.isLogin());
        assertFalse(PreferenceHelper.getAuthToken().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheFormErrors() {
        LoginActivity activity = startLogin();
        submit(activity, "", "x");
        assertEquals(activity.getString(R.string.login_email_empty),
                ((TextInputLayout) activity.findViewById(R.id.emailInputLayout)).getError().toString());
        submit(activity, "sara@example.com", "");
        assertEquals(activity.getString(R.string.login_pwd_empty),
                ((TextInputLayout) activity.findViewById(R.id.pwdInputLayout)).getError().toString());

        submit(activity, "sara@example.com", "wrong");
        waitFor(() -> activity.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceHelper.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceLimitOpensDeviceManagementAndRetriesAfterARemoval() {
        LoginActivity activity = startLogin();
        submit(activity, "lina@example.com", "Limit123");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PreferenceHelper.isLogin());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent devicesIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicesActivity.class.getName(), devicesIntent.getComponent().getClassName());

        DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class, devicesIntent).setup().get();
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        shadowOf(devices).clickMenuItem(R.id.removeDevice);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteView);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3 && shadowOf(devices).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());

        shadowOf(activity).receiveResult(devicesIntent, Activity.RESULT_OK, null);
        waitFor(activity::isFinishing);
        assertTrue(PreferenceHelper.isLogin());
        assertNotNull(PreferenceHelper.getAuthToken());
    }
}
