/*
 * A class of the same name in another package that forwards each call to
 * org.cyvirix.lib.screen.ScreenInfoUtil, so it must spell that class out in full. getScreenWidth
 * and getScreenHeight return pixels, and screenWidthDp returns the width converted to dp.
 */
package org.cyvirix.lib.util;

import android.content.Context;

/**
 * Screen size and dp to px, under the names of this package; see org.cyvirix.lib.screen.ScreenInfoUtil.
 */
public class ScreenInfoUtil {

    public static int dip2px(Context context, float dp) {
        return org.cyvirix.lib.screen.ScreenInfoUtil.dip2px(context, dp);
    }

    /** Screen width in dp, the unit of the item widths its caller (BottomBar) sets. */
    public static int screenWidthDp(Context context) {
        return org.cyvirix.lib.screen.ScreenInfoUtil.screenWidthDp(context);
    }

    public static int getScreenWidth(Context context) {
        return org.cyvirix.lib.screen.ScreenInfoUtil.screenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return org.cyvirix.lib.screen.ScreenInfoUtil.screenHeight(context);
    }
}
