/*
 * Reads and writes strings in the private SharedPreferences file named prefsName, opening it on
 * each call.
 */
package org.cyvirix.lib.util;

import android.content.Context;

/**
 * String values in named SharedPreferences; the other preference helpers delegate here.
 */
public class PreferencesUtil {

    /** The stored value, or null when the key is absent. */
    public static String get(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String prefsName, String key, String value) {
        // apply() writes to disk in the background, but a following get already sees the new value
        // in the in-memory copy.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
