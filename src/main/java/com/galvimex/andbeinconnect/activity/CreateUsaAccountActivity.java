package com.galvimex.andbeinconnect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.api.sso.SSOError;
import com.galvimex.beinmaster.api.sso.SSORequestManager;
import com.galvimex.beinmaster.api.sso.SSOResponse;
import com.galvimex.beinmaster.helpers.AppHelper;

import io.reactivex.disposables.Disposable;

/**
 * Creates the beIN account of a TV-provider user that has none yet (SSO error -1 at USA login),
 * then returns RESULT_OK so the login is tried again.
 */
public class CreateUsaAccountActivity extends BaseToolBarActivity {

    private Disposable mCreateDisposable;

    public static Intent getIntent(Context context) {
        return new Intent(context, CreateUsaAccountActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_usa_account;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.create_account).setOnClickListener(v -> createAccount());
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void createAccount() {
        String email = text(R.id.email);
        String password = text(R.id.pwd);
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.login_email_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_pwd_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        AppHelper.releaseDisposable(mCreateDisposable);
        mCreateDisposable = SSORequestManager.getInstance().createAccountUSA(email, password,
                text(R.id.first_name), text(R.id.last_name), text(R.id.zipcode),
                ((CheckBox) findViewById(R.id.subscribe)).isChecked(),
                ((CheckBox) findViewById(R.id.tve_terms)).isChecked(),
                new SSORequestManager.SSORequestListener<SSOResponse>() {
                    @Override
                    public void success(SSOResponse response) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(SSOError error) {
                        Toast.makeText(CreateUsaAccountActivity.this,
                                SSORequestManager.getInstance().returnSSOErrorMessage(error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppHelper.releaseDisposable(mCreateDisposable);
    }
}
