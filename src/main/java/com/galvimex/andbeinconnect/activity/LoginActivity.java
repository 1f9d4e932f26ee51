package com.galvimex.andbeinconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.fragment.AuNzLoginFragment;
import com.galvimex.andbeinconnect.fragment.UsaGlobalLogin;
import com.galvimex.andbeinconnect.fragment.login.DefaultLoginFragment;
import com.galvimex.beinmaster.activity.BaseToolBarActivity;
import com.galvimex.beinmaster.bo.partners.Partner;
import com.galvimex.beinmaster.helpers.AppHelper;

/**
 * Hosts the login fragment of the current region: the US screen with its TV-provider step, the
 * AU/NZ provider screen, or the e-mail/password form (with a partner when one is given).
 */
public class LoginActivity extends BaseToolBarActivity {

    private static final String PARTNER = "partner";

    /**
     * A fragment that wants the back key first. Returning true lets the activity handle it.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public static Intent getIntent(Context context, @Nullable Partner partner) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (partner != null) {
            intent.putExtra(PARTNER, partner);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, getLoginFragment())
                    .commit();
        }
    }

    private Fragment getLoginFragment() {
        Partner partner = (Partner) getIntent().getSerializableExtra(PARTNER);
        if (partner != null) {
            return DefaultLoginFragment.newInstance(partner);
        }
        if (AppHelper.isUsa()) {
            return UsaGlobalLogin.newInstance();
        }
        if (AppHelper.isAustralia() || AppHelper.isNewZealand()) {
            return AuNzLoginFragment.newInstance();
        }
        return DefaultLoginFragment.newInstance();
    }

    public void putFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof OnBackPressedListener && !((OnBackPressedListener) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
