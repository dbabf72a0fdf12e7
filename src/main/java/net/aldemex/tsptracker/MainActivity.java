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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.f_2;

import update.AppUpdateManager;
import update.UpdateManagerHolder;
import update.UpdateManagerProvider;
import update.UpdateModule;
import listener.UpdateStateListener;
import base.InstallAction;
import base.UpdateSuccessListener;
import host.DrawerToggle;
import host.FragmentActivityHost;
import app.portfolio.FundRepository;
import app.fund2.ChartColors;
import tasks.ResultTask;
import tasks.TaskRunners;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;

/**
 * Main screen: hosts the navigation drawer, loads saved chart colors and runs the in-app update
 * check.
 */
public class MainActivity extends FragmentActivityHost implements NavigationView.a_2, UpdateStateListener {

    public AppUpdateManager appUpdateManager;

    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // toggle and drawer linkage. Handled by activity DrawerToggle
        DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // set item selection listener
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Preference default values, set only once
        String sharedPref = f_2.c(this);
        SharedPreferences localSharedPreferences
                = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
        // The flag is kept in its own preferences file, so defaults are written once per install
        // and later user changes are not overwritten.
        if (!localSharedPreferences.getBoolean("_has_set_default_values", false)) {
            f_2 defaults = new f_2(this);
            defaults.f = sharedPref;
            defaults.g = DEFAULT_MODE;
            defaults.c = null;
            defaults.f(this); // reading default values
            localSharedPreferences.edit().putBoolean("_has_set_default_values", true).apply();
        }

        // set defined colors from the preference
        sharedPref = f_2.c(this);
        SharedPreferences prefs = getSharedPreferences(sharedPref, Context.MODE_PRIVATE);

        // fund color
        ChartColors.putColor("GFUND", prefs.getInt("fund_color_G", ChartColors.gFundColor));
        ChartColors.putColor("FFUND", prefs.getInt("fund_color_F", ChartColors.fFundColor));
        ChartColors.putColor("CFUND", prefs.getInt("fund_color_C", ChartColors.cFundColor));
        ChartColors.putColor("SFUND", prefs.getInt("fund_color_S", ChartColors.sFundColor));
        ChartColors.putColor("IFUND", prefs.getInt("fund_color_I", ChartColors.iFundColor));

        // lifecycle funds
        ChartColors.putColor("LINCOME", prefs.getInt("LINCOME", -14583775));
        ChartColors.putColor("L2025", prefs.getInt("L2025", -6703573));
        ChartColors.putColor("L2030", prefs.getInt("L2030", -5006328));
        ChartColors.putColor("L2035", prefs.getInt("L2035", -2325546));
        ChartColors.putColor("L2040", prefs.getInt("L2040", -1074534));
        ChartColors.putColor("L2045", prefs.getInt("L2045", -15293255));
        ChartColors.putColor("L2050", prefs.getInt("L2050", -95304200));
        ChartColors.putColor("L2055", prefs.getInt("L2055", -8933638));
        ChartColors.putColor("L2060", prefs.getInt("L2060", ChartColors.lifecycle2060Color));
        ChartColors.putColor("L2065", prefs.getInt("L2065", ChartColors.lifecycle2065Color));

        // others
        ChartColors.putColor("CONTRIB", prefs.getInt("fund_color_contribution", -16759553));

        ChartColors.putColor("USAGG", prefs.getInt("USAGG", ChartColors.usAggColor));
        ChartColors.putColor("SP500", prefs.getInt("SP500", ChartColors.sp500Color));
        ChartColors.putColor("DJTSM", prefs.getInt("DJTSM", ChartColors.djtsmColor));
        ChartColors.putColor("EAFE", prefs.getInt("EAFE", ChartColors.eafeColor));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Every return to the main screen resets the tab and chart positions and the repository
        // date range, so child screens start from their defaults.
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
        if (Build.VERSION.SDK_INT >= 21 && checkForUpdates) {
            UpdateManagerProvider provider;
            // Locked so only one provider is created, even if several activities start at once.
            synchronized (UpdateManagerHolder.class) {
                if (UpdateManagerHolder.instance == null) {
                    Context applicationContext = getApplicationContext();
                    // Falls back to the activity when the application context is null.
                    UpdateModule module = new UpdateModule(applicationContext == null
                            ? this
                            : applicationContext);
                    UpdateManagerHolder.instance = new UpdateManagerProvider(module);
                }
                provider = UpdateManagerHolder.instance;
            }

            appUpdateManager = (AppUpdateManager) provider.managerProvider.get();

            // Before starting an in-app update, register a listener for updates.
            appUpdateManager.register(this);
            ResultTask appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            UpdateSuccessListener successListener = new UpdateSuccessListener(this);
            // The success listener runs on the main thread because it may touch the UI.
            appUpdateInfoTask.addOnSuccessListener(TaskRunners.mainThread, successListener);
        }
    }

    // Create a listener to track request state updates.
    @Override
    public final void onStateUpdate(Object o) {
        InstallState state = (InstallState) o;

        // Status 11 means the update has been downloaded and status 4 means it has been installed,
        // matching Play Core InstallStatus.
        if (state.c() == 11) {
            // After the update is downloaded, show a notification
            // and request user confirmation to install it.
            showUpdateSnackbar();
        } else if (state.c() == 4) {
            // When status updates are no longer needed, unregister the listener.
            if (appUpdateManager != null) {
                AppUpdateManager manager = appUpdateManager;
                manager.unregister(this);
            }
        } else {
            state.c();
        }
    }

    public final void showUpdateSnackbar() {
        View rootLayout = findViewById(R.id.main_root_layout);
        Snackbar snackbar = Snackbar.make(rootLayout, "New version is available.", Snackbar.LENGTH_INDEFINITE);
        // The indefinite snackbar stays on screen until the user acts on it or it is dismissed.
        snackbar.setAction("Install", new InstallAction(MainActivity.this, 0));
        snackbar.show();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (appUpdateManager != null) {
            AppUpdateManager manager = appUpdateManager;
            manager.unregister(this);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // When the drawer is open, back closes it instead of leaving the activity.
        if (drawer.n()) {
            drawer.b();
        } else {
            super.onBackPressed();
        }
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

        if (id == R.id.action_holdings) {
            Intent accountInfoIntent = new Intent(this, AccountSetupActivity.class);
            startActivity(accountInfoIntent);
        }

        return super.onOptionsItemSelected(item);
    }

}
