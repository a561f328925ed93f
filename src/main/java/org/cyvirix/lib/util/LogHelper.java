/*
 * Forwards log to LogUtil.log and logError to LogUtil.error, with the same tag and message.
 */
package org.cyvirix.lib.util;

import com.miribex.potogrid.util.LogUtil;

/**
 * Logging under the library's names; see LogUtil.
 */
public class LogHelper {

    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtil.error(tag, msg);
    }
}
