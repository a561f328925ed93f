package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase Remote Config service, which cannot be reached here: only the members
 * RemoteConfigManager calls. A fetch completes at once with nothing new, and no key has a value.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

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
        listener.onComplete(false);
    }

    public Map<String, String> getAll() {
        return Collections.emptyMap();
    }
}
