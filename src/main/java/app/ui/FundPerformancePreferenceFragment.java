package app.ui;

import android.content.SharedPreferences;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceScreen;

import net.aldemex.tsptracker.R;

/**
 * Settings screen of checkboxes choosing which funds appear in a performance chart.
 */
public final class FundPerformancePreferenceFragment extends androidx.preference.c implements SharedPreferences.OnSharedPreferenceChangeListener {
    public String chartType;

    public FundPerformancePreferenceFragment(String chartType) {
        this.chartType = chartType;
    }

    @Override
    public void O() {
        F = true;
        this.W.e().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void P() {
        F = true;
        this.W.e().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void o0(String rootKey) {
        PreferenceScreen root = this.W.a(this.W.a);
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_G", R.string.fund_name_g));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_F", R.string.fund_name_f));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_C", R.string.fund_name_c));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_S", R.string.fund_name_s));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_I", R.string.fund_name_i));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_Income", R.string.fund_name_l_income));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2025", R.string.fund_name_l_2025));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2030", R.string.fund_name_l_2030));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2035", R.string.fund_name_l_2035));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2040", R.string.fund_name_l_2040));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2045", R.string.fund_name_l_2045));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2050", R.string.fund_name_l_2050));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2055", R.string.fund_name_l_2055));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2060", R.string.fund_name_l_2060));
        net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_L_2065", R.string.fund_name_l_2065));

        // The four index funds are offered only for the fund chart type, compared ignoring case; a
        // null type omits them.
        if (chartType != null && chartType.equalsIgnoreCase("FUND_CHART")) {
            net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_US_AGG", R.string.fund_name_US_AGG));
            net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_SP_500", R.string.fund_name_SP_500));
            net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_DJ_TSM", R.string.fund_name_DJ_TSM));
            net.aldemex.tsptracker.R(createCheckBoxPreference("fund_performance_MSCI_EAFE", R.string.fund_name_MSCI_EAFE));
        }

        p0(root);
    }

    public final CheckBoxPreference createCheckBoxPreference(String key, int titleId) {
        CheckBoxPreference pref = new CheckBoxPreference(l(), null);
        pref.I();
        pref.J(key);
        pref.N(titleId);

        return pref;
    }

    /**
     * Changes need no immediate action here.
     */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {}
}
