/*
 * Keeps one shared instance whose value map starts empty and is replaced by each successful
 * fetchAndActivate, the listener being called before that method returns. Unlike Firebase, whose
 * fetchAndActivate returns a Task and whose getAll maps keys to FirebaseRemoteConfigValue objects,
 * this stub uses a listener and maps to strings.
 */
package com.google.firebase.remoteconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Replacement for the Firebase Remote Config service, which cannot be reached here: only the members
 * RemoteConfigManager calls. The service's store is a JSON object of key/value pairs in the file
 * named by the system property "remoteconfig.file" (default stubs/remoteconfig.json, relative to the
 * working directory). A fetch reads it and activates its values; a failed fetch keeps the last ones.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private Map<String, String> values = Collections.emptyMap();

    public interface OnCompleteListener {
        void onComplete(boolean activated);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void fetchAndActivate(OnCompleteListener listener) {
        Map<String, String> fetched = new HashMap<>();
        try {
            String file = System.getProperty("remoteconfig.file", "stubs/remoteconfig.json");
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.getString(key));
            }
        } catch (IOException | JSONException e) {
            listener.onComplete(false);
            return;
        }
        boolean activated = !fetched.equals(values);
        values = fetched;
        listener.onComplete(activated);
    }

    public Map<String, String> getAll() {
        return values;
    }
}
