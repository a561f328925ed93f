/*
 * Reads remote-filled settings from the "config" preferences through PreferencesUtil. The one
 * shared instance holds no state of its own.
 */
package com.miribex.potogrid.app;

import android.content.Context;

import org.cyvirix.lib.util.PreferencesUtil;

/**
 * The app's stored configuration (SharedPreferences "config"), which the remote config fills.
 * Nothing is stored by default.
 */
public class ConfigStore {

    public static final String PREFS_NAME = "config";
    /** Percent chance (0-100, as text) of loading the interstitial shown when an editor is left. */
    public static final String KEY_AD_RATE = "ad_rate";

    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    /** The stored ad rate, or null when none is stored. */
    public String getAdRate(Context context) {
        return PreferencesUtil.get(context, PREFS_NAME, KEY_AD_RATE);
    }

    /**
     * Reads the same key as getAdRate, so both always return the same value.
     */
    public String getBackPopAdRate(Context context) {
        return getAdRate(context);
    }
}
