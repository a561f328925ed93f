/*
 * read and getString are two names for PreferencesUtil.get and return the same value, which is
 * null when the key is absent.
 */
package org.cyvirix.lib.util;

import android.content.Context;

/**
 * Reads a string preference; see PreferencesUtil.
 */
public class PreferenceUtil {

    public static String read(Context context, String prefsName, String key) {
        return PreferencesUtil.get(context, prefsName, key);
    }

    public static String getString(Context context, String prefsName, String key) {
        return PreferencesUtil.get(context, prefsName, key);
    }
}
