/*
 * Forwards to org.cyvirix.lib.screen.ScreenInfoUtil under several names. dip2px and dpToPx are the
 * same conversion, and screenWidthPx and getScreenWidth both return the pixel width. The Dp
 * methods divide the pixel sizes by the density and round.
 */
package org.cyvirix.lib.util;

import android.content.Context;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * Screen size and dp to px under the collage screens' names; see ScreenInfoUtil.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenInfoUtil.dip2px(context, dp);
    }

    public static int screenWidthPx(Context context) {
        return ScreenInfoUtil.screenWidth(context);
    }

    public static int screenHeightPx(Context context) {
        return ScreenInfoUtil.screenHeight(context);
    }

    public static int screenWidthDp(Context context) {
        return ScreenInfoUtil.screenWidthDp(context);
    }

    public static int screenHeightDp(Context context) {
        return ScreenInfoUtil.screenHeightDp(context);
    }

    public static int getScreenWidth(Context context) {
        return ScreenInfoUtil.screenWidth(context);
    }
}
