/*
 * Saves and reads one int, the shadow slider's progress, in the "collage_shadow" preferences of
 * the application context. The value is 0 when nothing was saved.
 */
package com.miribex.potogrid.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.miribex.potogrid.app.PotoGridApplication;

/**
 * The collage shadow slider's last progress, kept in the app's preferences.
 */
public class ShadowPrefs {
    private static final String PREFS_NAME = "collage_shadow";
    private static final String KEY_PROGRESS = "progress";

    public static int getShadowProgress() {
        return prefs().getInt(KEY_PROGRESS, 0);
    }

    public static void setShadowProgress(int progress) {
        // apply writes in the background, so the call does not wait for the disk.
        prefs().edit().putInt(KEY_PROGRESS, progress).apply();
    }

    private static SharedPreferences prefs() {
        return PotoGridApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
