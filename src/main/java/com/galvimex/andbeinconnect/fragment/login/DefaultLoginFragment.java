/*
 * Email and password login screen that signs in through the SSO request manager, optionally after
 * a reCAPTCHA check, and can fill the form from Smart Lock saved credentials. A login tap
 * validates the fields, shows a blocking progress dialog and starts one SSO request held in
 * mLoginDisposable. Success or failure is broadcast through BaseLoginFragment and persisted in
 * PreferenceHelper. Success also tries to save the credentials to Smart Lock and finishes the host
 * activity. A device-limit error opens device management, whose OK result retries login. The
 * credentials client is connected in onResume and disconnected in onPause. Its connection
 * callbacks show or hide the Google sign-in link.
 */
package com.galvimex.andbeinconnect.fragment.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.material.textfield.TextInputLayout;
import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.ui.login.DevicesActivity;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.api.sso.SSOResponse;
import com.galvimex.beinmaster.bo.partners.Partner;
import com.galvimex.beinmaster.bo.ssofr.Option;
import com.galvimex.beinmaster.fragment.BaseFragment;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class DefaultLoginFragment extends BaseFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "DefaultLoginFragment";

    /**
     * Request codes for the credential picker, the save confirmation and the device manager. They
     * are told apart in onActivityResult.
     */
    public static final int RC_READ = 300;
    public static final int RC_SAVE = 400;
    public static final int DEVICES_MANAGE_REQUEST_CODE = 500;

    private EditText email;
    private TextInputLayout emailInputLayout;
    private EditText pwd;
    private TextInputLayout pwdInputLayout;

    private ProgressDialog progressDialog;

    /**
     * Returns null before the fragment's view exists or after it is gone. Callers in onViewCreated
     * run after the view is set, so there they get real widgets.
     */
    private<T extends View> T findViewById(final @IdRes int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    private TextView singInGoogle;

    private GoogleApiClient mCredentialsApiClient;

    /**
     * Holds the only in-flight SSO request. Each new request releases the old one first, so at
     * most one callback chain is live.
     */
    private Disposable mLoginDisposable;

    private final static String PARTNER = "partner";

    public static DefaultLoginFragment newInstance() {
        return new DefaultLoginFragment();
    }

    /**
     * The partner is optional. Without it, onViewCreated hides the partner image and name.
     */
    public static DefaultLoginFragment newInstance(final Partner partner) {
        final Bundle args = new Bundle();
        args.putSerializable(PARTNER, partner);
        DefaultLoginFragment frag = new DefaultLoginFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_default;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending SSO request so its callbacks do not touch the UI after the fragment
        // stops.
        AppHelper.releaseDisposable(mLoginDisposable);
        progressDialog.dismiss();
    }

    /**
     * Also clears the password error so only the current problem is shown. An empty email sets the
     * email error and stops login before the password is read.
     */
    private boolean isEmailValid(final String textEmail) {
        pwdInputLayout.setError("");
        if (TextUtils.isEmpty(textEmail)) {
            emailInputLayout.setError(getString(R.string.login_email_empty));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The fields are checked in order, email first, then password. Nothing is sent unless both are
     * non-empty.
     */
    private void login() {
        final String textEmail = email.getText().toString();
        if (!isEmailValid(textEmail))
            return;

        final String textPwd = pwd.getText().toString();
        if (TextUtils.isEmpty(textPwd)) {
            pwdInputLayout.setError(getString(R.string.login_pwd_empty));
        } else {
            pwdInputLayout.setError("");
            // With reCAPTCHA enabled, the request waits for a token, and an empty token silently
            // skips login. Without it, the token passed is null.
            if (AppHelper.isVisibleRecaptcha()) {
                // Retrieve recaptcha token
                SafetyNet.getClient(getActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                        .addOnSuccessListener(response -> {
                            // Indicates communication with reCAPTCHA service was
                            // successful.
                            String userResponseToken = response.getTokenResult();
                            if (!userResponseToken.isEmpty()) {
                                // The dialog is shown only once a request is about to start, so
                                // reCAPTCHA failures leave no spinner to dismiss.
                                progressDialog.show();
                                performSSOLogin(textEmail, textPwd, userResponseToken);
                            }
                        })
                        .addOnFailureListener(e -> {
                            if (e instanceof ApiException) {
                                // An error occurred when communicating with the
                                // reCAPTCHA service. Refer to the status code to
                                // handle the error appropriately.
                                ApiException apiException = (ApiException) e;
                                int statusCode = apiException.getStatusCode();
                                Toast.makeText(getActivity(), "Error: " + CommonStatusCodes
                                        .getStatusCodeString(statusCode), Toast.LENGTH_SHORT).show();
                            } else {
                                // A different, unknown type of error occurred.
                                Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
            } else {
                progressDialog.show();
                performSSOLogin(textEmail, textPwd,null);
            }
        }

    }

    /**
     * The credentials are captured so a device-limit error can retry the same login without the
     * device check.
     */
    private void performSSOLogin(String email, String password, @Nullable String token) {
        AppHelper.releaseDisposable(mLoginDisposable);
        mLoginDisposable = SSORequestManager.getInstance().retrieveSSOLogin(
                email,
                password,
                token,
                new SSORequestManager.SSORequestListener<SSOResponse<ArrayList<Option>>>() {
                    @Override
                    public void failed(SSOError e) {
                        loginError(e, email, password);
                    }

                    @Override
                    public void success(SSOResponse<ArrayList<Option>> response) {
                        // A delivered response can still carry a failure flag. It is routed
                        // through the same error path as a transport failure.
                        if (response.getSuccess()) {
                            loginSuccess();
                        } else {
                            loginError(response.getError(), email, password);
                        }
                    }
                });
    }

    /**
     * Every code other than -11 ends in errorView, which reports the failure and broadcasts a
     * logged-out state.
     */
    private void loginError(SSOError e, String email, String password) {
        // -11: maximum number of devices reached
        if (e.getCode() == -11) {
            AppHelper.releaseDisposable(mLoginDisposable);
            // The retry result is used only to prompt the user. The login state is still stored as
            // false, and the user must free a device before logging in again.
            mLoginDisposable = SSORequestManager.getInstance().retrieveLoginWithoutDevice(
                    email,
                    password,
                    new SSORequestManager.SSORequestListener<SSOResponse>() {
                        @Override
                        public void failed(SSOError e) {
                            errorView();
                        }

                        @Override
                        public void success(SSOResponse response) {
                            PreferenceHelper.setIsLogin(false);
                            progressDialog.dismiss();
                            if (getActivity() != null) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                        .setMessage(getString(R.string.max_devices_reached_message))
                                        .setPositiveButton(R.string.ok, (dialog, which) -> DevicesActivity.Companion.startForResult(DefaultLoginFragment.this, DEVICES_MANAGE_REQUEST_CODE))
                                        .create();
                                alertDialog.show();
                            }
                        }
                    });
        } else {
            errorView();
        }
    }

    /**
     * The Smart Lock save is started before the dialog closes and the state is stored. The
     * broadcast passes isParent true, so parent fragments that called enabledParent re-run their
     * login request.
     */
    protected void loginSuccess() {
        AnalyticsHelper.initTracker(getContext(), getString(R.string.ga_section_login));
        Toast.makeText(getActivity(), R.string.login_successful, Toast.LENGTH_SHORT).show();
        saveCredentialToSmartLock();
        progressDialog.dismiss();
        PreferenceHelper.setIsLogin(true);
        PreferenceHelper.setLoginRegion(PreferenceHelper.getRegion());
        BaseLoginFragment.sendLoginMessage(getActivity(), true, true);
        // The result is set before any path that finishes the activity, so the caller sees
        // RESULT_OK either way.
        getActivity().setResult(Activity.RESULT_OK);
        // While a save is pending, its callback finishes the activity.
        if (!mCredentialsApiClient.isConnected()) {
            getActivity().finish();
        }
    }

    /**
     * Stores and broadcasts a logged-out state, so listening fragments update even when the user
     * was not logged in before.
     */
    private void errorView() {
        Toast.makeText(getActivity(), R.string.login_error, Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        PreferenceHelper.setIsLogin(false);
        BaseLoginFragment.sendLoginMessage(getActivity(), false, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The client is built in onViewCreated, which runs before onResume. It stays null only
        // when no activity was attached at that point.
        if (mCredentialsApiClient != null) {
            mCredentialsApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Disconnecting the client invalidates it.
        if (mCredentialsApiClient != null && mCredentialsApiClient.isConnected()) {
            mCredentialsApiClient.disconnect();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created per view. It is not cancelable, so the user cannot dismiss it while a request
        // runs.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog.setMessage(getString(R.string.progress_loading));
        progressDialog.setCancelable(false);

        // The partner extra is cast back from its serialized form. Its title and logo fill the
        // header.
        if (getArguments() != null && getArguments().containsKey(PARTNER)) {
            final Partner partner = (Partner) getArguments().getSerializable(PARTNER);
            ((TextView) view.findViewById(R.id.partner_name)).setText(partner.getTitle());
            ImageView partnerImageView = view.findViewById(R.id.partner_image);
            ImageHelper.loadEpgLogoImage(partnerImageView, partner.getUrl());
        } else {
            view.findViewById(R.id.partner_image).setVisibility(View.GONE);
            view.findViewById(R.id.partner_name).setVisibility(View.GONE);
        }

        email = findViewById(R.id.email);
        emailInputLayout = findViewById(R.id.emailInputLayout);
        pwd = findViewById(R.id.pwd);
        pwdInputLayout = findViewById(R.id.pwdInputLayout);

        // Returning true on an invalid email consumes the Next action, keeping focus on the email
        // field.
        email.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (!isEmailValid(v.getText().toString()))
                    return true;
                emailInputLayout.setError("");
            }
            return false;
        });
        if (AppHelper.isMena()) {
            view.findViewById(R.id.description_text).setVisibility(View.GONE);
        }

        // Typing clears the email error at once. The other two callbacks are not needed.
        email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                emailInputLayout.setError("");
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        findViewById(R.id.login).setOnClickListener(v -> {
            login();
        });

        // Returning false lets the keyboard's default Go handling continue after login starts.
        pwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                login();
            }
            return false;
        });

        singInGoogle = findViewById(R.id.sign_in_with_google);
        // Adds the underline flag to the existing paint flags, so the text looks like a link.
        singInGoogle.setPaintFlags(singInGoogle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        singInGoogle.setClickable(true);
        singInGoogle.setOnClickListener(v -> {
            enableAutoSignIn();
        });

        // The Google sign-in link is shown only after this client connects, through onConnected.
        if (getActivity() != null) {
            mCredentialsApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
        }
    }

    /**
     * Asks for saved password credentials. A direct hit logs in immediately, while other statuses
     * go through resolveResult.
     */
    private void enableAutoSignIn() {
        CredentialRequest mCredentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .build();
        Auth.CredentialsApi.request(mCredentialsApiClient, mCredentialRequest).setResultCallback(
                new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(@NonNull CredentialRequestResult result) {
                        if (result.getStatus().isSuccess()) {
                            onCredentialRetrieved(result.getCredential());
                        } else {
                            resolveResult(result.getStatus());
                        }
                    }
                });
    }

    /**
     * Fills the form so login and the later Smart Lock save read the same values from the fields.
     */
    private void onCredentialRetrieved(Credential credential) {
        email.setText(credential.getId());
        pwd.setText(credential.getPassword());
        login();
    }

    /**
     * RESOLUTION_REQUIRED opens the system picker, whose answer arrives in onActivityResult under
     * RC_READ. Any other status, or a failed launch, shows the no-saved-credentials toast.
     */
    private void resolveResult(Status status) {
        if (getActivity() == null) return;
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(getActivity(), RC_READ);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "STATUS: No saved contacts", e);
                Toast.makeText(getActivity(), R.string.login_no_saved_credentials, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e(TAG, "STATUS: No saved contacts");
            Toast.makeText(getActivity(), R.string.login_no_saved_credentials, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every branch of the save callback finishes the activity, except the confirmation prompt,
     * which is finished later in onActivityResult under RC_SAVE. When the client is disconnected
     * no save starts, and loginSuccess finishes the activity itself.
     */
    private void saveCredentialToSmartLock() {
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(pwd.getText())) {
            Log.d(TAG, "Can't save credentials to SmartLock");
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }

        Credential mCredential = new Credential.Builder(email.getText().toString())
                .setPassword(pwd.getText().toString())
                .build();

        if (mCredentialsApiClient.isConnected()) {
            Auth.CredentialsApi.save(mCredentialsApiClient, mCredential).setResultCallback(
                    status -> {
                        Status saveStatus = status.getStatus();
                        if (saveStatus.isSuccess()) {
                            Log.d(TAG, "SAVE: OK");
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else if (saveStatus.hasResolution()) {
                            try {
                                saveStatus.startResolutionForResult(getActivity(), RC_SAVE);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e(TAG, "STATUS: Failed to send resolution.", e);
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("defaultLogFr", "onActivityResult");
        // A canceled picker is only logged and leaves the form unchanged.
        if (requestCode == RC_READ) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                onCredentialRetrieved(credential);
            } else {
                Log.e(TAG, "Credential Read: NOT OK");
            }
        }

        if (requestCode == RC_SAVE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "SAVE: OK");
            } else {
                Log.e(TAG, "SAVE: Canceled by user");
            }
            // The activity is finished whether the user accepted or refused the save, since login
            // already succeeded.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // Only a successful device-management result retries. A cancel leaves the user on the
        // form.
        if (DEVICES_MANAGE_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            login();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Shows the Google sign-in link only while the credentials client is usable.
        singInGoogle.setVisibility(View.VISIBLE);
        Log.d(TAG, "credentials api connected");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Hides the link so enableAutoSignIn is not reached through it with an unusable client.
        singInGoogle.setVisibility(View.GONE);
        Log.d(TAG, "credentials api connection failed");
    }

    @Override
    public void onConnectionSuspended(int i) {
        singInGoogle.setVisibility(View.GONE);
        Log.d(TAG, "credentials api connection suspended");
    }
}
