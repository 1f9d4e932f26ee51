/*
 * Extends the shared settings screen so that a locale change also logs the user out, unless the
 * stored region equals the pref_region_val_us or pref_region_val_th string; the parent's result is
 * returned unchanged.
 */
package com.galvimex.andbeinconnect.fragment;

import com.galvimex.andbeinconnect.R;
import com.galvimex.andbeinconnect.utils.LogoutUtil;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public class SettingsFragment extends com.galvimex.beinmaster.fragment.SettingsFragment {

    @Override
    public boolean isLocaleChanged() {
        boolean isLocaleChanged = super.isLocaleChanged();
        if (isLocaleChanged) {
            if (!PreferenceHelper.getRegion().equals(getString(R.string.pref_region_val_us))) {
                if (!PreferenceHelper.getRegion().equals(getString(R.string.pref_region_val_th))) {
                    LogoutUtil.logout(getActivity());
                }
            }
        }
        return isLocaleChanged;
    }
}
