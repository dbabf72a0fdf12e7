/*
 * Builds a settings screen with one colour picker per fund, plus one for contributions, and pushes
 * each picked colour into ChartColors. The screen is built in code, not from XML. Each stored int
 * is keyed by a "fund_color_" string. While the fragment is resumed it listens for preference
 * changes. onSharedPreferenceChanged maps the changed key to a short fund code and a fallback
 * colour, then calls ChartColors.putColor. Each key's default here and its fallback in the
 * listener are written twice, so the two must be changed together.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import net.aldemex.tsptracker.R;

import yuku.ambilwarna.widget.AmbilWarnaXPreference;

import app.fund2.ChartColors;

public class FundColorPreferenceFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onPause() {
        super.onPause();
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        // Registering here and removing in onPause keeps exactly one registration while the screen
        // is visible.
        super.onResume();
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this.getPreferenceManager().getContext());
        root.addPreference(createColorPreference("fund_color_G", R.string.fund_name_g, ChartColors.gFundColor));
        root.addPreference(createColorPreference("fund_color_F", R.string.fund_name_f, ChartColors.fFundColor));
        root.addPreference(createColorPreference("fund_color_C", R.string.fund_name_c, ChartColors.cFundColor));
        root.addPreference(createColorPreference("fund_color_S", R.string.fund_name_s, ChartColors.sFundColor));
        root.addPreference(createColorPreference("fund_color_I", R.string.fund_name_i, ChartColors.iFundColor));
        // The lifecycle funds from Income to 2055 use literal colour ints rather than ChartColors
        // fields; each literal is repeated as the fallback in onSharedPreferenceChanged.
        root.addPreference(createColorPreference("fund_color_L_Income", R.string.fund_name_l_income, -14583775));
        root.addPreference(createColorPreference("fund_color_L_2025", R.string.fund_name_l_2025, -6703573));
        root.addPreference(createColorPreference("fund_color_L_2030", R.string.fund_name_l_2030, -5006328));
        root.addPreference(createColorPreference("fund_color_L_2035", R.string.fund_name_l_2035, -2325546));
        root.addPreference(createColorPreference("fund_color_L_2040", R.string.fund_name_l_2040, -1074534));
        root.addPreference(createColorPreference("fund_color_L_2045", R.string.fund_name_l_2045, -15293255));
        root.addPreference(createColorPreference("fund_color_L_2050", R.string.fund_name_l_2050, -11418120));
        root.addPreference(createColorPreference("fund_color_L_2055", R.string.fund_name_l_2055, -8933638));
        root.addPreference(createColorPreference("fund_color_L_2060", R.string.fund_name_l_2060, ChartColors.lifecycle2060Color));
        root.addPreference(createColorPreference("fund_color_L_2065", R.string.fund_name_l_2065, ChartColors.lifecycle2065Color));

        // The index funds and the contribution entry follow the lifecycle funds and use the same
        // key pattern.
        root.addPreference(createColorPreference("fund_color_US_AGG", R.string.fund_name_US_AGG, ChartColors.usAggColor));
        root.addPreference(createColorPreference("fund_color_SP_500", R.string.fund_name_SP_500, ChartColors.sp500Color));
        root.addPreference(createColorPreference("fund_color_DJ_TSM", R.string.fund_name_DJ_TSM, ChartColors.djtsmColor));
        root.addPreference(createColorPreference("fund_color_MSCI_EAFE", R.string.fund_name_MSCI_EAFE, ChartColors.eafeColor));

        root.addPreference(createColorPreference("fund_color_contribution", R.string.fund_name_contribution, -16759553));

        // The screen holds nothing until it is installed here.
        setPreferenceScreen(root);
    }

    /**
     * Creates one colour picker bound to key, titled from the string resource titleId. color is
     * shown until the user picks a colour under that key.
     */
    public final AmbilWarnaXPreference createColorPreference(String key, int titleId, int color) {
        AmbilWarnaXPreference colorPref = new AmbilWarnaXPreference(requireContext(), null);
        // The default is used when the key has no stored value yet.
        colorPref.setDefaultValue(color);
        // Removes the blank icon column so titles line up with the screen's left edge.
        colorPref.setIconSpaceReserved(false);
        colorPref.setKey(key);
        colorPref.setTitle(titleId);

        return colorPref;
    }

    /**
     * Maps each known key to a fund code, reading the new colour with the same fallback used when
     * the picker was created. For example, a change to "fund_color_S" reads an int, defaulting to
     * ChartColors.sFundColor, and stores it under "SFUND".
     */
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        int color;
        String fundName;

        if (key.equals("fund_color_G")) {
            color = preferences.getInt(key, ChartColors.gFundColor);
            fundName = "GFUND";
        } else if (key.equals("fund_color_F")) {
            color = preferences.getInt(key, ChartColors.fFundColor);
            fundName = "FFUND";
        } else if (key.equals("fund_color_C")) {
            color = preferences.getInt(key, ChartColors.cFundColor);
            fundName = "CFUND";
        } else if (key.equals("fund_color_S")) {
            color = preferences.getInt(key, ChartColors.sFundColor);
            fundName = "SFUND";
        } else if (key.equals("fund_color_I")) {
            color = preferences.getInt(key, ChartColors.iFundColor);
            fundName = "IFUND";
        } else if (key.equals("fund_color_L_Income")) {
            color = preferences.getInt(key, -14583775);
            fundName = "LINCOME";
        } else if (key.equals("fund_color_L_2025")) {
            color = preferences.getInt(key, -6703573);
            fundName = "L2025";
        } else if (key.equals("fund_color_L_2030")) {
            color = preferences.getInt(key, -5006328);
            fundName = "L2030";
        } else if (key.equals("fund_color_L_2035")) {
            color = preferences.getInt(key, -2325546);
            fundName = "L2035";
        } else if (key.equals("fund_color_L_2040")) {
            color = preferences.getInt(key, -1074534);
            fundName = "L2040";
        } else if (key.equals("fund_color_L_2045")) {
            color = preferences.getInt(key, -15293255);
            fundName = "L2045";
        } else if (key.equals("fund_color_L_2050")) {
            color = preferences.getInt(key, -11418120);
            fundName = "L2050";
        } else if (key.equals("fund_color_L_2055")) {
            color = preferences.getInt(key, -8933638);
            fundName = "L2055";
        } else if (key.equals("fund_color_L_2060")) {
            color = preferences.getInt(key, ChartColors.lifecycle2060Color);
            fundName = "L2060";
        } else if (key.equals("fund_color_L_2065")) {
            color = preferences.getInt(key, ChartColors.lifecycle2065Color);
            fundName = "L2065";
        } else if (key.equals("fund_color_US_AGG")) {
            color = preferences.getInt(key, ChartColors.usAggColor);
            fundName = "USAGG";
        } else if (key.equals("fund_color_SP_500")) {
            color = preferences.getInt(key, ChartColors.sp500Color);
            fundName = "SP500";
        } else if (key.equals("fund_color_DJ_TSM")) {
            color = preferences.getInt(key, ChartColors.djtsmColor);
            fundName = "DJTSM";
        } else if (key.equals("fund_color_MSCI_EAFE")) {
            color = preferences.getInt(key, ChartColors.eafeColor);
            fundName = "EAFE";
        } else if (key.equals("fund_color_contribution")) {
            color = preferences.getInt(key, -16759553);
            fundName = "CONTRIB";
        } else {
            // Changes to any other preference key are ignored, so ChartColors is left untouched.
            return;
        }

        // Only reached for one of the keys above, so fundName and color are always assigned here.
        ChartColors.putColor(fundName, color);
    }
}
