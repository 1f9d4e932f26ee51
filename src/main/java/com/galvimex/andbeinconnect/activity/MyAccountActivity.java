/*
 * Shows the signed-in account's first name, last name, login and device count, and lets the user
 * log out. initViews sets up the views and progress dialog, shows the dialog and starts the
 * account-details request. When that request succeeds, the text fields are filled and the devices
 * request is started. Logout runs only after a confirmation dialog; a successful SSO logout clears
 * local session state, returns RESULT_OK with PARAM_LOGOUT set to true, and finishes. Each request
 * keeps its handle in its own field, which is released before a new request of that kind and again
 * in onDestroy.
 */
package com.galvimex.andbeinconnect.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.login.BaseLoginFragment;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.bo.ssofr.AccountDetails;
import com.galvimex.beinmaster.bo.ssofr.Device;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.MiniControllerHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyAccountActivity extends BaseToolBarActivity {

    /**
     * Extra key set to true in the result intent after a successful logout, so the caller can tell
     * that this screen closed because of logout.
     */
    public static final String PARAM_LOGOUT = "param_logout";

    /**
     * Handles for the three SSO requests, one field per request kind, so starting a new request
     * releases only the earlier request of the same kind.
     */
    private Disposable mAccountDetailsDisposable;
    private Disposable mDevicesDisposable;
    private Disposable mLogoutDisposable;

    /**
     * Created in initViews and shown before the details request and before logout. It is hidden
     * when the details request ends, when the devices request fails, and when logout ends either
     * way.
     */
    private ProgressDialog progressDialog;
    private TextView name;
    private TextView firstName;
    private TextView email;
    private TextView devicesNum;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MyAccountActivity.class);
    }

    /**
     * Any earlier details request is handed to releaseDisposable before the field is replaced, so
     * its reference is never lost; onDestroy releases the field again.
     */
    private void loadSsoAccountDetails() {
        AppHelper.releaseDisposable(mAccountDetailsDisposable);
        mAccountDetailsDisposable = SSORequestManager.getInstance().retrieveSSOAccountDetails(false, new SSORequestManager.SSORequestListener<AccountDetails>() {
            @Override
            public void failed(SSOError error) {
                // The failure text comes from the request manager's mapping of the SSO error.
                progressDialog.hide();
                String message = SSORequestManager.getInstance().returnSSOErrorMessage(error);
                Toast.makeText(MyAccountActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(final AccountDetails accountDetails) {
                progressDialog.hide();
                firstName.setText(accountDetails.firstName);
                name.setText(accountDetails.lastName);
                email.setText(accountDetails.login);
                // Devices are requested only after the details succeed, so a details failure
                // leaves the device count as laid out.
                loadSsoDevices();
            }
        });
    }

    private void loadSsoDevices() {
        AppHelper.releaseDisposable(mDevicesDisposable);
        mDevicesDisposable = SSORequestManager.getInstance().retrieveSSODevices(false, new SSORequestManager.SSORequestListener<List<Device>>() {
            @Override
            public void failed(SSOError error) {
                progressDialog.hide();
                Toast.makeText(MyAccountActivity.this, "error retrieveSsoDevices", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(List<Device> devices) {
                // A null list is shown as 0, so the field always receives a number.
                devicesNum.setText(String.valueOf(devices == null ? 0 : devices.size()));
            }
        });
    }

    private void performSSOLogout() {
        AppHelper.releaseDisposable(mLogoutDisposable);
        mLogoutDisposable = SSORequestManager.getInstance().retrieveSSOLogout(false, new SSORequestManager.SSORequestListener<Boolean>() {
            @Override
            public void failed(SSOError error) {
                String message = SSORequestManager.getInstance().returnSSOErrorMessage(error);

                Toast.makeText(MyAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                progressDialog.hide();
            }

            @Override
            public void success(Boolean isOk) {
                progressDialog.hide();
                // When the server answers false, the dialog is hidden but the screen stays open
                // and no message is shown.
                if (isOk) {
                    // Local session state is cleared and login listeners are notified before the
                    // result is set, so the caller sees the logged-out state once this screen
                    // finishes.
                    MelsazaApplication.getInstance().userLogout();
                    PreferenceHelper.setIsActiveProduct(false);
                    BaseLoginFragment.sendLoginMessage(getApplicationContext(), false, false);
                    final Intent intent = new Intent();
                    intent.putExtra(PARAM_LOGOUT, true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_loading));

        final TextView devicesButton = (TextView) findViewById(R.id.devices_button);
        // Adds the underline flag to the existing paint flags so the text looks like a link
        // without losing its other flags.
        devicesButton.setPaintFlags(devicesButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        devicesButton.setOnClickListener(v -> DevicesActivity.Companion.start(this));

        final Button logoutButton = (Button) findViewById(R.id.logout);
        name = (TextView) findViewById(R.id.name);
        firstName = (TextView) findViewById(R.id.firstName);
        email = (TextView) findViewById(R.id.email);
        devicesNum = (TextView) findViewById(R.id.devicesNum);

        // The logout listener is attached only when the layout contains the logout button.
        if (logoutButton != null) {
            logoutButton.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyAccountActivity.this);
                builder.setMessage(R.string.account_logout_message);
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    performSSOLogout();
                    progressDialog.show();
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            });
        }

        // The dialog is shown before the request starts so that the request's callbacks can hide
        // it.
        progressDialog.show();
        loadSsoAccountDetails();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request code 1 or 2 also closes this screen; any other code or
        // result is ignored.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The mini controller is reset on pause and set up again on resume, so it is attached only
        // while this screen is in the foreground.
        MiniControllerHelper.resetMiniController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiniControllerHelper.initMinicontroller(this);
    }

    @Override
    public void onDestroy() {
        // All three request handles are released before super.onDestroy, and the dialog is
        // dismissed so its window does not outlive the activity.
        AppHelper.releaseDisposable(mLogoutDisposable);
        AppHelper.releaseDisposable(mAccountDetailsDisposable);
        AppHelper.releaseDisposable(mDevicesDisposable);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
