/*
 * Process-wide settings holder, created lazily as a single instance; orientation is read from a
 * static Context.
 */
package app.portfolio;

import android.content.Context;
import android.content.res.Configuration;

public final class AppSettings {

    public static AppSettings instance;
    public static final Object LOCK = new Object();
    public static Context context;
    public static boolean isTablet;

    public static AppSettings getInstance() {
        // The check is repeated inside the lock so that two threads racing here still create only
        // one instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Requires the static context to have been assigned before the call.
     */
    public final boolean isPortrait() {
        final int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
