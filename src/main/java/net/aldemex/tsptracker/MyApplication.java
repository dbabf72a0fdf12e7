/*
 * Runs once per process before any activity. It gives AppSettings and FundRepository the
 * application context and the tablet flag, installs Joda-Time's bundled time zone data with a
 * receiver for system zone changes, and applies dark mode from preferences.
 */
package net.aldemex.tsptracker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatDelegate;
import app.portfolio.AppSettings;
import app.portfolio.FundRepository;
import net.danlew.android.joda.ResourceZoneInfoProvider;
import net.danlew.android.joda.TimeZoneChangedReceiver;

import java.io.IOException;

import org.joda.time.DateTimeZone;
import org.joda.time.JodaTimePermission;

public class MyApplication extends Application {

    /** Set once the time zone data is installed, so it is installed once per process. */
    private static boolean timeZoneInitialized;

    @Override
    public final void onCreate() {
        super.onCreate();

        AppSettings.getInstance();
        Context applicationContext = getApplicationContext();
        AppSettings.context = applicationContext;
        // specify if it is tablet (set in resource)
        AppSettings.isTablet = applicationContext.getResources().getBoolean(R.bool.isTablet);

        // Initialize data repository singleton.
        FundRepository.getInstance();
        FundRepository.context = getApplicationContext();

        // set timezone
        if (!timeZoneInitialized) {
            timeZoneInitialized = true;

            try {
                ResourceZoneInfoProvider zoneInfoProvider = new ResourceZoneInfoProvider(this);
                // When a security manager exists, the permission check runs before the provider is
                // replaced, so a denial throws before anything changes.
                SecurityManager securityManager = System.getSecurityManager();
                if (securityManager != null) {
                    securityManager.checkPermission(new JodaTimePermission("DateTimeZone.setProvider"));
                }
                // replace Joda's default zone provider with the bundled one
                DateTimeZone.setProvider(zoneInfoProvider);
            } catch (IOException e) {
                // Failing to read the bundled zone data aborts application start with an unchecked
                // exception.
                throw new RuntimeException("Could not read ZoneInfoMap. You are probably using Proguard wrong.", e);
            }

            Context context = getApplicationContext();
            TimeZoneChangedReceiver timeZoneReceiver = new TimeZoneChangedReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            // The receiver is registered once, on the application context, so it lasts for the
            // whole process and keeps Joda's default zone in step with the device.
            context.registerReceiver(timeZoneReceiver, intentFilter);
        }

        // Apply night mode
        boolean nightMode = FundRepository.getPrefBoolean("enable_dark_mode");
        // Only a true preference changes the mode; false leaves the default night mode as it was.
        if (nightMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
}
