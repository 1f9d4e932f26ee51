/*
 * Shows the Nielsen settings screen from its XML on a white background. Tapping its about entry
 * opens NielsenWebViewActivity, and the click returns true so the preference does nothing further
 * with it.
 */
package com.galvimex.beinmaster.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.NielsenWebViewActivity;

public class SettingsNielsenFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_nielson);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));

        // The about entry must exist in settings_nielson, since it is used without a null check.
        final Preference nielsen = findPreference(getString(R.string.pref_key_nielsen_about));
        nielsen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NielsenWebViewActivity.start(getActivity());
                return true;
            }
        });
    }
}
