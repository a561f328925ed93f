/*
 * downloadConfig fetches the sticker config text on a new thread and checks that it parses as JSON
 * with a "data" array. Only then does it store the text, replacing any earlier copy. A failed
 * fetch or parse is logged and leaves the stored config as it was.
 */
package com.miribex.potogrid.config;

import android.content.Context;

import com.miribex.potogrid.R;
import com.miribex.potogrid.app.PotoGridApplication;
import com.miribex.potogrid.util.LogUtil;

import java.nio.charset.StandardCharsets;

import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.util.PreferencesUtil;
import org.json.JSONObject;

/**
 * The online sticker config, {"data":[{"group_name","res_base_url","end_number","image_type"}]}:
 * downloadConfig fetches it and stores it under PREFS_NAME/CONFIG_KEY, where StickerLoader2 reads
 * it. CONFIG_URL is the setting R.string.sticker_config_url.
 */
public class StickerConfig {
    public static String PREFS_NAME = "sticker_config";
    public static String CONFIG_KEY = "config_json";
    /**
     * Read once when the class loads, so the application must already have stored its context.
     */
    public static String CONFIG_URL = PotoGridApplication.getAppContext().getString(R.string.sticker_config_url);

    private static StickerConfig instance;

    public static synchronized StickerConfig getInstance() {
        if (instance == null) {
            instance = new StickerConfig();
        }
        return instance;
    }

    /** Fetches the config off the main thread; a text without a "data" list is not stored. */
    public void downloadConfig(Context context, final String url) {
        // The thread captures only the application context, not the caller's.
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                String json = new String(OnlineImageLoader.fetch(url), StandardCharsets.UTF_8);
                // The result is unused. The call throws when the text isn't JSON or lacks a "data"
                // array, and that skips the save.
                new JSONObject(json).getJSONArray("data");
                PreferencesUtil.save(appContext, PREFS_NAME, CONFIG_KEY, json);
            } catch (Exception e) {
                LogUtil.log("StickerConfig", "downloadConfig: " + e);
            }
        }).start();
    }
}
