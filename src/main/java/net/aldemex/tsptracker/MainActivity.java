/*
 * Hosts the main screen with a navigation drawer that opens the other screens. On create it sets
 * up the drawer, writes preference defaults on the first launch only, and copies each fund's chart
 * color from preferences into ChartColors. Every resume resets shared selection state in several
 * fragments and in FundRepository, so those screens start from their first tab and an unset date
 * range. Between onStart and onStop it can register for in-app update events, showing an install
 * snackbar once an update has downloaded.
 */
package net.aldemex.tsptracker;

import app.ui.AccountInfoTabsFragment;
import app.ui.AccountSetupTabFragment;
import app.ui.FundChartFragment;
import app.ui.FundReturnTabsFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import base.InstallAction;
import base.UpdateSuccessListener;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import app.portfolio.FundRepository;
import app.fund2.ChartColors;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InstallStateUpdatedListener {

    /**
     * Created in onStart only when update checks are enabled and it is still null; it stays null
     * otherwise, so each use checks for null.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * Zero, the value of Context.MODE_PRIVATE, passed as the preference file mode.
     */
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // toggle and drawer linkage. Handled by activity ActionBarDrawerToggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer button to the drawer, and syncState makes the icon
        // match whether the drawer is open.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // set item selection listener
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Preference default values, set only once
        String sharedPref = getPackageName() + "_preferences";
        SharedPreferences defaultValuesFlagPrefs
                = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        // The flag lives in its own file, so rewriting the main preferences does not make this
        // block run again.
        if (!defaultValuesFlagPrefs.getBoolean("_has_set_default_values", false)) {
            PreferenceManager defaults = new PreferenceManager(this);
            defaults.setSharedPreferencesName(sharedPref);
            defaults.setSharedPreferencesMode(DEFAULT_MODE);
            // Inflating the preference XML against that file brings in its default values; the
            // flag is set only after this returns, so a failure here retries on the next launch.
            defaults.inflateFromResource(this, R.xml.root_preferences, null); // reading default values
            defaultValuesFlagPrefs.edit().putBoolean("_has_set_default_values", true).apply();
        }

        // set defined colors from the preference
        sharedPref = getPackageName() + "_preferences";
        SharedPreferences prefs = getSharedPreferences(sharedPref, Context.MODE_PRIVATE);

        // fund color
        ChartColors.putColor("GFUND", prefs.getInt("fund_color_G", ChartColors.gFundColor));
        ChartColors.putColor("FFUND", prefs.getInt("fund_color_F", ChartColors.fFundColor));
        ChartColors.putColor("CFUND", prefs.getInt("fund_color_C", ChartColors.cFundColor));
        ChartColors.putColor("SFUND", prefs.getInt("fund_color_S", ChartColors.sFundColor));
        ChartColors.putColor("IFUND", prefs.getInt("fund_color_I", ChartColors.iFundColor));

        // lifecycle funds
        ChartColors.putColor("LINCOME", prefs.getInt("fund_color_L_Income", -14583775));
        ChartColors.putColor("L2025", prefs.getInt("fund_color_L_2025", -6703573));
        ChartColors.putColor("L2030", prefs.getInt("fund_color_L_2030", -5006328));
        ChartColors.putColor("L2035", prefs.getInt("fund_color_L_2035", -2325546));
        ChartColors.putColor("L2040", prefs.getInt("fund_color_L_2040", -1074534));
        ChartColors.putColor("L2045", prefs.getInt("fund_color_L_2045", -15293255));
        ChartColors.putColor("L2050", prefs.getInt("fund_color_L_2050", -11418120));
        ChartColors.putColor("L2055", prefs.getInt("fund_color_L_2055", -8933638));
        ChartColors.putColor("L2060", prefs.getInt("fund_color_L_2060", ChartColors.lifecycle2060Color));
        ChartColors.putColor("L2065", prefs.getInt("fund_color_L_2065", ChartColors.lifecycle2065Color));

        // others
        ChartColors.putColor("CONTRIB", prefs.getInt("fund_color_contribution", -16759553));

        ChartColors.putColor("USAGG", prefs.getInt("fund_color_US_AGG", ChartColors.usAggColor));
        ChartColors.putColor("SP500", prefs.getInt("fund_color_SP_500", ChartColors.sp500Color));
        ChartColors.putColor("DJTSM", prefs.getInt("fund_color_DJ_TSM", ChartColors.djtsmColor));
        ChartColors.putColor("EAFE", prefs.getInt("fund_color_MSCI_EAFE", ChartColors.eafeColor));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Static fields shared with the fragments; resetting them on every return here makes the
        // next visit start from the first tab, chart or page. refreshCount goes back to 1 and the
        // repository's date range is cleared.
        FundReturnTabsFragment.selectedTab = 0;
        FundChartFragment.selectedChart = 0;
        AccountInfoTabsFragment.selectedTab = 0;
        AccountSetupTabFragment.selectedPageIndex = 0;
        FundRepository.refreshCount = 1;
        FundRepository.startDate = null;
        FundRepository.endDate = null;
    }


    @Override
    public final void onStart() {
        super.onStart();
        // check for updates
        boolean checkForUpdates = FundRepository.getPrefBoolean("enable_check_update");

        // update is checked only on API 21+ and only if option is set true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && checkForUpdates) {
            // Created once; a manager already set (a test's fake) is kept.
            if (appUpdateManager == null) {
                appUpdateManager = AppUpdateManagerFactory.create(this);
            }

            // Before starting an in-app update, register a listener for updates.
            appUpdateManager.registerListener(this);
            // UpdateSuccessListener handles the result on the main thread; registering here pairs
            // with the unregistration in onStop.
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            UpdateSuccessListener successListener = new UpdateSuccessListener(this);
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        }
    }

    // Create a listener to track request state updates.
    @Override
    public final void onStateUpdate(InstallState state) {

        // Called on install progress; only DOWNLOADED and INSTALLED are acted on, and other states
        // are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, show a notification
            // and request user confirmation to install it.
            showUpdateSnackbar();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            // When status updates are no longer needed, unregister the listener.
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(this);
            }
        }
    }

    public final void showUpdateSnackbar() {
        View rootLayout = findViewById(R.id.main_root_layout);
        // The snackbar stays until dismissed or acted on, and its Install action runs
        // InstallAction with this activity.
        Snackbar snackbar = Snackbar.make(rootLayout, "New version is available.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", new InstallAction(MainActivity.this, 0));
        snackbar.show();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Drawer items open the screens no other screen opens.
        int id = item.getItemId();
        // An id matching no branch starts nothing, but the drawer still closes and the item counts
        // as handled.
        Intent intent = null;

        if (id == R.id.nav_price_history) {
            intent = new Intent(this, PriceHistoryActivity.class);
        } else if (id == R.id.nav_fund_performance) {
            intent = new Intent(this, FundPerformanceActivity.class);
        } else if (id == R.id.nav_rates_of_return) {
            intent = new Intent(this, FundReturnSummaryActivity.class);
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
        } else if (id == R.id.nav_info) {
            intent = new Intent(this, InfoActivity.class);
            // InfoActivity reads these two extras for its title and text.
            intent.putExtra("InfoTitle", getString(R.string.app_name));
            intent.putExtra("InfoText", getString(R.string.info_text));
        }
        if (intent != null) {
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Opening holdings does not return true, so the superclass still sees the item and its
        // result is returned.
        if (id == R.id.action_holdings) {
            Intent accountInfoIntent = new Intent(this, AccountSetupActivity.class);
            startActivity(accountInfoIntent);
        }

        return super.onOptionsItemSelected(item);
    }

}
