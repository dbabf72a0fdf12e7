/*
 * Shows a settings screen of checkboxes, one per fund, each stored under a "fund_performance_"
 * key. The fifteen core and lifecycle funds are always listed. Four index funds are added only
 * when the chart type passed to the constructor is "FUND_CHART", compared without regard to case.
 * The fragment registers as a preference-change listener while resumed and unregisters when
 * paused, but its change handler has an empty body.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import net.aldemex.tsptracker.R;

public final class FundPerformancePreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Chosen at construction and read only when the screen is built; changing it later does not
     * rebuild the list.
     */
    public String chartType;

    public FundPerformancePreferenceFragment(String chartType) {
        this.chartType = chartType;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this.getPreferenceManager().getContext());
        root.addPreference(createCheckBoxPreference("fund_performance_G", R.string.fund_name_g));
        root.addPreference(createCheckBoxPreference("fund_performance_F", R.string.fund_name_f));
        root.addPreference(createCheckBoxPreference("fund_performance_C", R.string.fund_name_c));
        root.addPreference(createCheckBoxPreference("fund_performance_S", R.string.fund_name_s));
        root.addPreference(createCheckBoxPreference("fund_performance_I", R.string.fund_name_i));
        root.addPreference(createCheckBoxPreference("fund_performance_L_Income", R.string.fund_name_l_income));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2025", R.string.fund_name_l_2025));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2030", R.string.fund_name_l_2030));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2035", R.string.fund_name_l_2035));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2040", R.string.fund_name_l_2040));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2045", R.string.fund_name_l_2045));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2050", R.string.fund_name_l_2050));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2055", R.string.fund_name_l_2055));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2060", R.string.fund_name_l_2060));
        root.addPreference(createCheckBoxPreference("fund_performance_L_2065", R.string.fund_name_l_2065));

        // A null chartType, or any other value, leaves out the four index-fund checkboxes.
        // "fund_chart" in any case adds them after the lifecycle funds.
        if (chartType != null && chartType.equalsIgnoreCase("FUND_CHART")) {
            root.addPreference(createCheckBoxPreference("fund_performance_US_AGG", R.string.fund_name_US_AGG));
            root.addPreference(createCheckBoxPreference("fund_performance_SP_500", R.string.fund_name_SP_500));
            root.addPreference(createCheckBoxPreference("fund_performance_DJ_TSM", R.string.fund_name_DJ_TSM));
            root.addPreference(createCheckBoxPreference("fund_performance_MSCI_EAFE", R.string.fund_name_MSCI_EAFE));
        }

        setPreferenceScreen(root);
    }

    /**
     * Builds an unchecked-by-default checkbox bound to key and titled from titleId. Each key is
     * separate, so a fund's checkbox state is kept apart from every other fund's.
     */
    public final CheckBoxPreference createCheckBoxPreference(String key, int titleId) {
        CheckBoxPreference pref = new CheckBoxPreference(requireContext(), null);
        // Removes the blank icon column so titles sit at the left edge.
        pref.setIconSpaceReserved(false);
        pref.setKey(key);
        pref.setTitle(titleId);

        return pref;
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {}
}
