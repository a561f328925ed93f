/*
 * Stores the application context for static helpers and keeps process-wide flags and counters as
 * public statics, which other code reads and updates.
 */
package com.miribex.potogrid.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * The application: its context, the low-memory flag and the count of interstitials shown
 * against their cap.
 */
public class PotoGridApplication extends Application {

    private static Context appContext;

    /** Interstitials shown in this process. */
    public static int interstitialsShown = 0;
    /** At most this many interstitials per process. */
    public static int maxCount = 3;
    /** True on a low-RAM device or once the system reported low memory. */
    public static boolean lowMemory = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getAppContext returns null, so static helpers that use it must not run
        // earlier.
        appContext = getApplicationContext();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        lowMemory = manager != null && manager.isLowRamDevice();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Never reset here, so once set it stays true for the rest of the process.
        lowMemory = true;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
