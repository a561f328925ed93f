/*
 * Each recommend button reads its package name from the "config" preferences. isRecommendEnabled
 * and shouldShowVideo decide whether a button is visible, and the open methods send the same name
 * to its store page.
 */
package com.miribex.potogrid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miribex.potogrid.app.ConfigStore;

import org.cyvirix.lib.util.PreferencesUtil;

/**
 * The recommend buttons: each shows only when the stored configuration names the recommended
 * app's package, and opens that app's store page. Off by default.
 */
public class ConfigUtils {

    public static final String KEY_RECOMMEND_PACKAGE = "recommend_package";
    public static final String KEY_VIDEO_PACKAGE = "video_package";

    private static String read(Context context, String key) {
        String value = PreferencesUtil.get(context, ConfigStore.PREFS_NAME, key);
        // An empty stored value counts as absent, so an empty setting hides its button and opens
        // nothing.
        return value == null || value.isEmpty() ? null : value;
    }

    private static void openStorePage(Context context, String packageName) {
        // With no stored package, nothing is opened.
        if (packageName == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed because the context may not be an activity, and starting an activity from any
        // other context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isRecommendEnabled(Context context) {
        return read(context, KEY_RECOMMEND_PACKAGE) != null;
    }

    public static void openRecommend(Context context) {
        openStorePage(context, read(context, KEY_RECOMMEND_PACKAGE));
    }

    public static boolean shouldShowVideo(Context context) {
        return read(context, KEY_VIDEO_PACKAGE) != null;
    }

    public static void openSlideshowRecommend(Context context) {
        openStorePage(context, read(context, KEY_VIDEO_PACKAGE));
    }
}
