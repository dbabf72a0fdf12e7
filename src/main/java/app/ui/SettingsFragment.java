package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.c;
import androidx.preference.f_2;

import app.portfolio.FundRepository;

import net.aldemex.tsptracker.R;

/**
 * Builds the settings screen in code and mirrors switch changes into the repository.
 */
public class SettingsFragment extends c implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void O() {
        F = true;
        // Unregistering on pause and registering on resume keeps change callbacks limited to the
        // visible fragment.
        W.e().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void P() {
        F = true;
        W.e().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void o0(String rootKey) {
        f_2 preferenceManager = W;
        Context context = preferenceManager.a;
        PreferenceScreen screen = preferenceManager.a(context);

        SwitchPreferenceCompat showAllocPref = new SwitchPreferenceCompat(context, null);
        // Preferences are not persisted by the framework; their values reach storage only through
        // the change listener below.
        showAllocPref.v = false;
        showAllocPref.I();
        showAllocPref.J("show_contribution_allocation_return");
        showAllocPref.K(R.string.settings_allocation_return_summary);
        showAllocPref.W(R.string.settings_allocation_return_summary);
        showAllocPref.X(R.string.settings_allocation_return_summary);
        showAllocPref.N(R.string.settings_allocation_return);
        screen.R(showAllocPref);

        // The update-check switch is added only on API 21 and later; the listener still handles
        // its key if present.
        if (Build.VERSION.SDK_INT >= 21) {
            SwitchPreferenceCompat checkUpdatePref = new SwitchPreferenceCompat(context, null);
            checkUpdatePref.v = false;
            checkUpdatePref.I();
            checkUpdatePref.J("enable_check_update");
            checkUpdatePref.K(R.string.settings_check_update_summary);
            checkUpdatePref.W(R.string.settings_check_update);
            checkUpdatePref.X(R.string.settings_check_update);
            checkUpdatePref.N(R.string.settings_check_update);
            screen.R(checkUpdatePref);
        }

        Object lock = FundRepository.LOCK;
        Preference resetPref = new Preference(context, null);
        resetPref.I();
        resetPref.J("reset_data");
        resetPref.K(R.string.settings_reset_data_summary);
        resetPref.N(R.string.settings_reset_data);
        // Tapping reset opens the confirmation dialog from ResetDataClickListener.
        resetPref.g = new ResetDataClickListener(this);
        screen.R(resetPref);
        p0(screen);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than these three are ignored; a missing value is stored as false.
        if (key.equals("show_contribution_allocation_return")) {
            FundRepository.setPrefBoolean("show_contribution_allocation_return", sharedPreferences.getBoolean(key, false));
        } else if (key.equals("enable_check_update")) {
            FundRepository.setPrefBoolean("enable_check_update", sharedPreferences.getBoolean(key, false));
        } else if (key.equals("enable_notify_price_update")) {
            FundRepository.setPrefBoolean("enable_notify_price_update", sharedPreferences.getBoolean(key, false));
        }
    }
}
