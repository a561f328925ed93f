/*
 * start asks the remote-config library to fetch and activate. It then copies every value the
 * library reports into the "config" preferences under the same key, where ConfigStore and
 * ConfigUtils read them. A setting takes effect only if its remote key matches the key those
 * readers use.
 */
package com.miribex.potogrid.app;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cyvirix.lib.util.LogHelper;
import org.cyvirix.lib.util.PreferencesUtil;

import java.util.Map;

/**
 * Fetches the app's remote settings (the ad rates and recommend switches) from the remote-config
 * service and stores them where ConfigStore and ConfigUtils read them. CallServiceReceive asks for
 * a new fetch.
 */
public class RemoteConfigManager {

    private static final String TAG = "RemoteConfigManager";

    private static RemoteConfigManager instance;

    private final Context context;

    private RemoteConfigManager(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigManager(context);
        }
        return instance;
    }

    public void start() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate(new FirebaseRemoteConfig.OnCompleteListener() {
            @Override
            public void onComplete(boolean activated) {
                // Copied whether or not the fetch activated anything new. Keys missing from the
                // remote values keep whatever was stored before.
                Map<String, String> values = config.getAll();
                LogHelper.log(TAG, "fetched " + values.size() + " remote settings");
                for (Map.Entry<String, String> value : values.entrySet()) {
                    PreferencesUtil.save(context, ConfigStore.PREFS_NAME, value.getKey(), value.getValue());
                }
            }
        });
    }
}
