/*
 * Forwards to PreferencesUtil.get, so a missing key in the named private file gives null.
 */
package org.cyvirix.lib.util;

import android.content.Context;

/**
 * Reads a string preference; see PreferencesUtil.
 */
public class PreferenceStore {

    public static String get(Context context, String prefsName, String key) {
        return PreferencesUtil.get(context, prefsName, key);
    }
}
