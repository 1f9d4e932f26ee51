/*
 * Inflates fragment_usa_global_login and, when the adobe_pass view is tapped, asks the hosting
 * LoginActivity to show a new UsaLoginFragment. It takes part in LoginActivity's back-press
 * listening through onBackPressed.
 */
package com.galvimex.andbeinconnect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.activity.LoginActivity;
import com.galvimex.andbeinconnect.fragment.login.DefaultLoginFragment;

public class UsaGlobalLogin extends DefaultLoginFragment implements LoginActivity.OnBackPressedListener {

    public static UsaGlobalLogin newInstance() {
        Bundle args = new Bundle();
        UsaGlobalLogin fragment = new UsaGlobalLogin();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usa_global_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.adobe_pass).setOnClickListener(v -> {
            // When the fragment is not attached to a LoginActivity, the tap does nothing.
            if (getActivity() != null && getActivity() instanceof LoginActivity) {
                ((LoginActivity)getActivity()).putFragment(UsaLoginFragment.newInstance());
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
