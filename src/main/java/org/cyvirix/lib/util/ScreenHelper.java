/*
 * Two pass-throughs to org.cyvirix.lib.screen.ScreenInfoUtil, which rounds both ways by adding 0.5
 * before truncating.
 */
package org.cyvirix.lib.util;

import android.content.Context;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * dp/px conversion; see ScreenInfoUtil.
 */
public class ScreenHelper {

    public static int dip2px(Context context, float dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return ScreenInfoUtil.px2dip(context, px);
    }
}
