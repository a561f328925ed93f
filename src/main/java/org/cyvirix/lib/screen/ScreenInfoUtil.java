/*
 * Converts between dp and pixels and reports the screen size, all from the DisplayMetrics read
 * again from the context's resources on every call. The dp sizes reuse the pixel sizes through
 * px2dip, and the get… methods are plain aliases of screenWidth and screenHeight.
 */
package org.cyvirix.lib.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion; the other screen helpers delegate here.
 */
public class ScreenInfoUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Adding 0.5 before the cast rounds the result: at density 2.75, 10 dp gives 27.5 + 0.5, so 28
     * px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The pixel width is divided by the density and rounded: at density 2.75, 1080 px gives 392.7
     * + 0.5, so 393 dp.
     */
    public static int screenWidthDp(Context context) {
        return px2dip(context, screenWidth(context));
    }

    public static int screenHeightDp(Context context) {
        return px2dip(context, screenHeight(context));
    }

    public static int getScreenWidth(Context context) {
        return screenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return screenHeight(context);
    }

    public static int getScreenWidthPx(Context context) {
        return screenWidth(context);
    }

    public static int getScreenHeightPx(Context context) {
        return screenHeight(context);
    }
}
