/*
 * Forwards to ScreenInfoUtil.dip2px, passing the int dp as a float, so it rounds the same way.
 */
package org.cyvirix.lib.util;

import android.content.Context;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * dp to px; see ScreenInfoUtil.
 */
public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }
}
