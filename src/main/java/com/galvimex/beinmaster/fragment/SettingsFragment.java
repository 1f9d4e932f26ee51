/*
 * Builds the settings screen from the settings XML and keeps its language list in step with the
 * chosen region. onViewCreated saves the stored language and region, wires the change and click
 * listeners, and calls checkLangAvailability. That method fills the language entries for a region
 * and picks one through getIndexForRegion. isLocaleChanged and onDestroy later compare the saved
 * values with the current preference values. The FAQ, terms and privacy entries open FaqActivity
 * for a result, and an OK result closes the host activity.
 */
package com.galvimex.beinmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.snackbar.Snackbar;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.activity.FaqActivity;
import com.galvimex.beinmaster.activity.NielsenSettingsActivity;
import com.galvimex.beinmaster.bo.about.AboutDataType;
import com.galvimex.beinmaster.helpers.AnalyticsHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

/**
 * Fragment Settings
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Request code for FaqActivity; onActivityResult matches it to decide whether to finish the
     * host.
     */
    public static final int FAQ_ACTIVITY = 1;

    /**
     * Keys matched against preference.getKey() in the shared click listener; a key that matches
     * none of them falls to the default branch and still opens FaqActivity.
     */
    private static final String KEY_FAQ = "key_faq";
    private static final String KEY_CGU = "key_cgu";
    private static final String KEY_PP = "key_pp";
    private static final String KEY_MY_ALERT = "my_alert";
    private static final String KEY_PERSONAL = "personal";
    private static final String KEY_NIELSEN = "key_nielsen";

    private ListPreference mLanguagePref;
    private ListPreference mRegionPref;
    /**
     * Language and region read from PreferenceHelper in onViewCreated; they stay fixed while the
     * screen is open and serve as the baseline for the change checks.
     */
    private String startLanguage;
    private String startRegion;

    /**
     * Notification switch, found in onViewCreated and shown or hidden by region or build type.
     */
    private SwitchPreferenceCompat switchPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Picking a region other than the one stored at start clears the login flag; the null
        // check skips this when the region preference was never found.
        if (mRegionPref != null && !startRegion.equals(mRegionPref.getValue())) {
            PreferenceHelper.setIsLogin(false);
        }
    }

    /**
     * Returns the position of the stored language in the given region's language values. It
     * returns 0 when the region is not MENA, US, TH or ID, or when the language is not in that
     * list. The lookup uses PreferenceHelper.getLanguage(), not the list's current value, so a new
     * region keeps the stored language when it offers it. Example: region US with the stored
     * language at index 1 of its values array returns 1.
     */
    private int getIndexForRegion(String region) {
        String currentLanguage = PreferenceHelper.getLanguage();
        if (region.equalsIgnoreCase(getString(R.string.pref_region_val_mena))) {
            //MENA
            if (startRegion != null && startRegion.equals(getString(R.string.pref_region_val_fr))) {
                return 0;
            } else {
                final String[] languageNameValues = getResources().getStringArray(R.array.preferences_language_values_mena);
                for (int i = 0, size = languageNameValues.length; i < size; i++) {
                    final String languageName = languageNameValues[i];
                    if (TextUtils.equals(currentLanguage, languageName)) {
                        return i;
                    }
                }
            }
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_us))) {
            //US
            final String[] languageNameValues = getResources().getStringArray(R.array.preferences_language_values_us);
            for (int i = 0, size = languageNameValues.length; i < size; i++) {
                final String languageName = languageNameValues[i];
                if (TextUtils.equals(currentLanguage, languageName)) {
                    return i;
                }
            }
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_th))) {
            //TH
            final String[] languageNameValues = getResources().getStringArray(R.array.preferences_language_values_th);
            for (int i = 0, size = languageNameValues.length; i < size; i++) {
                final String languageName = languageNameValues[i];
                if (TextUtils.equals(currentLanguage, languageName)) {
                    return i;
                }
            }
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_id))) {
            //ID
            final String[] languageNameValues = getResources().getStringArray(R.array.preferences_language_values_id);
            for (int i = 0, size = languageNameValues.length; i < size; i++) {
                final String languageName = languageNameValues[i];
                if (TextUtils.equals(currentLanguage, languageName)) {
                    return i;
                }
            }
        }
        // Regions without their own list, such as FR or the English-only regions, end here, which
        // matches their one-entry lists.
        return 0;
    }

    /**
     * Maps a language code to the label sent with the "Languages" analytics event; any code that
     * matches no branch is reported as "English".
     */
    private String getLanguageGATitle(String language) {
        String result = "English";
        if (language.equalsIgnoreCase(getString(R.string.pref_language_val_fr))) {
            result = "French";
        } else if (language.equalsIgnoreCase(getString(R.string.pref_language_val_ar))) {
            result = "Arabic";
        } else if (language.equalsIgnoreCase(getString(R.string.pref_language_val_es))) {
            result = "Spanish";
        } else if (language.equalsIgnoreCase(getString(R.string.pref_language_val_th))) {
            result = "Thai";
        } else if (language.equalsIgnoreCase(getString(R.string.pref_language_val_id))) {
            result = "Indonesian";
        }
        return result;
    }

    /**
     * Maps a region code to the label sent with the "Editions" analytics event; an unmatched code
     * defaults to "Middle East and Africa", the same label as the MENA branch.
     */
    private String getRegionGATitle(String region) {
        String result = "Middle East and Africa";
        if (region.equalsIgnoreCase(getString(R.string.pref_region_val_fr))) {
            result = "France";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_us))) {
            result = "USA";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_mena))) {
            result = "Middle East and Africa";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_id))) {
            result = "Indonesia";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_th))) {
            result = "Thailand";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_ca))) {
            result = "Canada";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_au))) {
            result = "Australia";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_hk))) {
            result = "Hong Kong";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_nz))) {
            result = "New Zeland";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_my))) {
            result = "Malaysia and Singapore";
        } else if (region.equalsIgnoreCase(getString(R.string.pref_region_val_phi))) {
            result = "Philippines";
        }
        return result;
    }


    /**
     * Rebuilds the language list for a region and selects an entry through getIndexForRegion. FR
     * and the English-only regions get a single disabled entry, while US, MENA, ID and TH get
     * their arrays and stay editable. A region matching no branch leaves the list as it was. Entry
     * values are set before setValueIndex because the index is read against the new values.
     */
    protected void checkLangAvailability(String pRegionCode) {
        if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_fr))) {
            mLanguagePref.setEnabled(false);
            mLanguagePref.setEntries(new String[]{getString(R.string.pref_lang_fr)});
            mLanguagePref.setEntryValues(new String[]{getString(R.string.pref_language_val_fr)});
            // getIndexForRegion gives 0 for FR, the only valid index of this one-entry list.
            mLanguagePref.setValueIndex(getIndexForRegion(pRegionCode));
        } else if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_us))) {
            mLanguagePref.setEnabled(true);
            mLanguagePref.setEntries(R.array.preferences_language_names_us);
            mLanguagePref.setEntryValues(getResources().getStringArray(R.array.preferences_language_values_us));
            mLanguagePref.setValueIndex(getIndexForRegion(pRegionCode));
        } else if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_mena))) {
            mLanguagePref.setEnabled(true);
            mLanguagePref.setEntries(R.array.preferences_language_names_mena);
            mLanguagePref.setEntryValues(getResources().getStringArray(R.array.preferences_language_values_mena));
            mLanguagePref.setValueIndex(getIndexForRegion(pRegionCode));
        } else if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_id))) {
            mLanguagePref.setEnabled(true);
            mLanguagePref.setEntries(R.array.preferences_language_names_id);
            mLanguagePref.setEntryValues(getResources().getStringArray(R.array.preferences_language_values_id));
            mLanguagePref.setValueIndex(getIndexForRegion(pRegionCode));
        } else if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_th))) {
            mLanguagePref.setEnabled(true);
            mLanguagePref.setEntries(R.array.preferences_language_names_th);
            mLanguagePref.setEntryValues(getResources().getStringArray(R.array.preferences_language_values_th));
            mLanguagePref.setValueIndex(getIndexForRegion(pRegionCode));
        } else if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_au))
                || pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_ca))
                || pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_nz))
                || pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_hk))
                || pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_phi))
                || (pRegionCode.equals(getString(R.string.pref_region_val_my)))) {
            // These regions get English as their only, locked language.
            mLanguagePref.setEnabled(false);
            mLanguagePref.setEntries(new String[]{getString(R.string.pref_lang_en)});
            mLanguagePref.setEntryValues(new String[]{getString(R.string.pref_language_val_en)});
            mLanguagePref.setValueIndex(getIndexForRegion(pRegionCode));
        }
    }

    /**
     * Returns the list's current selection, which can differ from the stored language.
     */
    public String getCurrentLanguage() {
        return mLanguagePref.getValue();
    }

    /**
     * In a connect build for MENA the stored region is returned, because the region preference is
     * disabled in connect builds; every other case reads the list's current value.
     */
    public String getCurrentRegion() {
        if (AppHelper.isConnectBuild()) {
            if (AppHelper.isMena()) {
                return PreferenceHelper.getRegion();
            } else {
                return mRegionPref.getValue();
            }
        }
        return mRegionPref.getValue();

    }

    /**
     * True when the language or the region differs, case-insensitively, from the values saved in
     * onViewCreated; the region side uses the same connect/MENA rule as getCurrentRegion.
     */
    public boolean isLocaleChanged() {
        return !startLanguage.equalsIgnoreCase(mLanguagePref.getValue()) || !startRegion.equalsIgnoreCase(AppHelper.isConnectBuild() && AppHelper.isMena() ? PreferenceHelper.getRegion() : mRegionPref.getValue());
    }

    /**
     * Empty here; being protected, these hooks let a subclass supply the actions for the
     * KEY_PERSONAL and KEY_MY_ALERT entries.
     */
    protected void startPersonal() {
    }

    protected void startManageAlerts() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FAQ_ACTIVITY:
                // An OK result from FaqActivity is passed on to the host with an empty intent and
                // the host is finished, so the whole settings screen closes.
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides and unchecks the notification switch for the TH, ID, HK and PHI regions and shows it
     * for any other region.
     */
    private void checkNotificationAvailability(String pRegionCode) {
        if (pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_th)) || pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_id))
                || pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_hk)) ||
                pRegionCode.equalsIgnoreCase(getString(R.string.pref_region_val_phi))) {
            switchPreference.setVisible(false);
            switchPreference.setChecked(false);
        } else {
            switchPreference.setVisible(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the switch follows any change the user made to
        // the app's notification permission in system settings.
        SwitchPreferenceCompat notifications = findPreference(getString(R.string.pref_key_notification));
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            // Notifications allowed: removing the listener restores normal switch behaviour.
            notifications.setOnPreferenceClickListener(null);
        } else {
            notifications.setChecked(false);
            notifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Unchecks again after the click so the switch cannot be turned on while the
                    // app's notifications are blocked; returning true marks the click as handled.
                    notifications.setChecked(false);
                    final Snackbar snackbar = Snackbar.make(getView(), R.string.settings_alert_enable_app_notifications, Snackbar.LENGTH_SHORT);
                    final View snackbarView = snackbar.getView();
                    final TextView snackTextView = snackbarView.findViewById(R.id.snackbar_text);
                    // Snackbar text is forced to white on the app's violet background.
                    snackTextView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.snackbar_violet_transparent));
                    snackbar.show();
                    return true;
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Transparent zero-height dividers remove the separators between entries.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
        // Saved before any preference below is touched, since isLocaleChanged and onDestroy
        // compare against these values.
        startLanguage = PreferenceHelper.getLanguage();
        startRegion = PreferenceHelper.getRegion();
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), AppHelper.isContentBuild() ? android.R.color.white : R.color.drawer_back));

        mLanguagePref = findPreference(getString(R.string.preference_key_language));
        // Shows the stored language even if the preference's own saved value differs.
        mLanguagePref.setValue(startLanguage);
        mLanguagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Reports the newly picked language; returning true lets the preference store the
                // new value.
                AnalyticsHelper.trackEvent(getActivity(), "Languages", "SETTINGS", getLanguageGATitle((String) newValue));
                return true;
            }
        });

        switchPreference = findPreference(getString(R.string.pref_key_notification));
        switchPreference.setIconSpaceReserved(false);
        switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AnalyticsHelper.trackEvent(getActivity(), "Alerts", "SETTINGS", ((Boolean) newValue) ? "ON" : "OFF");
                return true;
            }
        });
        // Aligns the switch with the notification flag kept by PreferenceHelper.
        boolean isNotificationEnabled = PreferenceHelper.isNotification();
        if (switchPreference != null && switchPreference.isChecked() != isNotificationEnabled) {
            switchPreference.setChecked(isNotificationEnabled);
        }

        // The region entry is optional; the null check lets the XML omit it.
        mRegionPref = findPreference(getString(R.string.preference_key_region));
        if (mRegionPref != null) {
            mRegionPref.setValue(startRegion);

            // In a connect build the region cannot be changed; elsewhere a change rebuilds the
            // language list for the new region before the value is stored.
            if (AppHelper.isConnectBuild()) {
                if (mRegionPref != null) {
                    mRegionPref.setEnabled(false);
                }
            } else {
                if (mRegionPref != null) {
                    mRegionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Example: choosing an English-only region such as AU locks the
                            // language list to English.
                            checkLangAvailability((String) newValue);
                            AnalyticsHelper.trackEvent(getActivity(), "Editions", "SETTINGS", getRegionGATitle((String) newValue));
                            return true;
                        }
                    });
                }
            }
        }

        // The FAQ, terms and privacy entries are used without a null check, so the XML must define
        // them; the next three are optional.
        final Preference faq = findPreference(getString(R.string.pref_key_faq));
        faq.setIconSpaceReserved(false);
        final Preference cgu = findPreference(getString(R.string.pref_key_cgu));
        cgu.setIconSpaceReserved(false);
        final Preference pp = findPreference(getString(R.string.pref_key_pp));
        pp.setIconSpaceReserved(false);
        final Preference nielsen = findPreference(getString(R.string.pref_key_nielsen));
        final Preference personal = findPreference(KEY_PERSONAL);
        final Preference myAlert = findPreference(KEY_MY_ALERT);
        if (nielsen != null) {
            // The Nielsen entry is shown only when Nielsen analytics is enabled.
            nielsen.setVisible(AppHelper.isNielsenAnalytics());
            nielsen.setIconSpaceReserved(false);
        }
        if (personal != null) {
            personal.setIconSpaceReserved(false);
        }
        if (myAlert != null) {
            myAlert.setIconSpaceReserved(false);
        }
        // Connect builds hide the personal and alert entries.
        if (AppHelper.isConnectBuild()) {
            if (personal != null) {
                personal.setVisible(false);
            }
            if (myAlert != null) {
                myAlert.setVisible(false);
            }
        }
        // One listener serves every entry: FAQ, terms and privacy set a content type and the
        // analytics screen name, then go on to launch FaqActivity; personal, alerts and Nielsen
        // run their own action and return early.
        final Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AboutDataType type = null;
                switch (preference.getKey()) {
                    case KEY_FAQ:
                        type = AboutDataType.FAQ;
                        AnalyticsHelper.initTracker(getContext(), getString(R.string.ga_section_settings) + getString(R.string.ga_section_settings_faq));
                        break;
                    case KEY_CGU:
                        type = AboutDataType.TERMS_CONDITION;
                        AnalyticsHelper.initTracker(getContext(), getString(R.string.ga_section_settings) + getString(R.string.ga_section_settings_tc));
                        break;
                    case KEY_PP:
                        type = AboutDataType.PRIVACY_POLICY;
                        AnalyticsHelper.initTracker(getContext(), getString(R.string.ga_section_settings) + getString(R.string.ga_section_settings_pp));
                        break;
                    case KEY_PERSONAL:
                        startPersonal();
                        return true;
                    case KEY_MY_ALERT:
                        startManageAlerts();
                        return true;
                    case KEY_NIELSEN:
                        NielsenSettingsActivity.start(getActivity());
                        return true;
                    default:
                        break;
                }
                // Without a Wi-Fi connection the NO_INTERNET page opens instead of the requested
                // content; both use FAQ_ACTIVITY, so onActivityResult sees either result.
                if (AppHelper.isWifiConnected()) {
                    startActivityForResult(FaqActivity.getLaunchIntent(getActivity(), type), FAQ_ACTIVITY);
                } else {
                    startActivityForResult(FaqActivity.getLaunchIntent(getActivity(), AboutDataType.NO_INTERNET), FAQ_ACTIVITY);
                }
                return true;
            }
        };
        faq.setOnPreferenceClickListener(listener);
        cgu.setOnPreferenceClickListener(listener);
        pp.setOnPreferenceClickListener(listener);
        if (nielsen != null) {
            nielsen.setOnPreferenceClickListener(listener);
        }
        if (personal != null) {
            personal.setOnPreferenceClickListener(listener);
        }
        if (myAlert != null) {
            myAlert.setOnPreferenceClickListener(listener);
        }

        // Runs after the listeners are set and fills the language list for the stored region;
        // values set from code do not fire change listeners, so no analytics event is sent.
        checkLangAvailability(PreferenceHelper.getRegion());
        // Content builds never show the notification switch, whatever was set above.
        if (AppHelper.isContentBuild()) {
            switchPreference.setVisible(false);
        }
    }
}
