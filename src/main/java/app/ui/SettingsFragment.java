/*
 * Settings screen built in code rather than from XML. It holds an allocation-return switch, an
 * update-check switch on API 21 and later, and a reset-data entry. While the fragment is resumed
 * it listens to its shared preferences and copies known boolean keys into FundRepository's own
 * preferences. The listener is registered in onResume and removed in onPause, so changes made
 * while the screen isn't resumed aren't copied.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.portfolio.FundRepository;

import net.aldemex.tsptracker.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Registering on every resume without that would
        // stack nothing extra, since the same listener object is used, but copying only happens
        // between these two calls.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        Context context = preferenceManager.getContext();
        PreferenceScreen screen = preferenceManager.createPreferenceScreen(context);

        SwitchPreferenceCompat showAllocPref = new SwitchPreferenceCompat(context, null);
        // The switch persists into the default preferences; the change listener below mirrors it
        // into FundRepository's preferences.
        showAllocPref.setDefaultValue(false);
        showAllocPref.setIconSpaceReserved(false);
        showAllocPref.setKey("show_contribution_allocation_return");
        showAllocPref.setSummary(R.string.settings_allocation_return_summary);
        // Both the on and off summaries are set to the same string as the base summary, so the
        // text stays the same whichever way the switch is set.
        showAllocPref.setSummaryOn(R.string.settings_allocation_return_summary);
        showAllocPref.setSummaryOff(R.string.settings_allocation_return_summary);
        showAllocPref.setTitle(R.string.settings_allocation_return);
        screen.addPreference(showAllocPref);

        // On versions below Lollipop the update-check switch is never added, so the screen has no
        // way to change "enable_check_update".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SwitchPreferenceCompat checkUpdatePref = new SwitchPreferenceCompat(context, null);
            checkUpdatePref.setDefaultValue(false);
            checkUpdatePref.setIconSpaceReserved(false);
            checkUpdatePref.setKey("enable_check_update");
            checkUpdatePref.setSummary(R.string.settings_check_update_summary);
            checkUpdatePref.setSummaryOn(R.string.settings_check_update);
            checkUpdatePref.setSummaryOff(R.string.settings_check_update);
            checkUpdatePref.setTitle(R.string.settings_check_update);
            screen.addPreference(checkUpdatePref);
        }

        Preference resetPref = new Preference(context, null);
        resetPref.setIconSpaceReserved(false);
        resetPref.setKey("reset_data");
        resetPref.setSummary(R.string.settings_reset_data_summary);
        resetPref.setTitle(R.string.settings_reset_data);
        // The click listener keeps a reference to this fragment for its context and dialog colors.
        resetPref.setOnPreferenceClickListener(new ResetDataClickListener(this));
        screen.addPreference(resetPref);
        setPreferenceScreen(screen);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each matching key is copied with false as its fallback; keys not listed here are not
        // copied. "enable_notify_price_update" has no control on this screen and is copied only if
        // something else changes it while the listener is registered.
        if (key.equals("show_contribution_allocation_return")) {
            FundRepository.setPrefBoolean("show_contribution_allocation_return", sharedPreferences.getBoolean(key, false));
        } else if (key.equals("enable_check_update")) {
            FundRepository.setPrefBoolean("enable_check_update", sharedPreferences.getBoolean(key, false));
        } else if (key.equals("enable_notify_price_update")) {
            FundRepository.setPrefBoolean("enable_notify_price_update", sharedPreferences.getBoolean(key, false));
        }
    }
}
