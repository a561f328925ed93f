/*
 * Writes debug messages with the caller's tag and errors at error level, under the "PotoGrid" tag
 * when none is given.
 */
package com.miribex.potogrid.util;

import android.util.Log;

/**
 * Debug and error logging.
 */
public class LogUtil {

    private static final String TAG = "PotoGrid";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
