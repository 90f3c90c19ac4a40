// Stand-in for Firebase Remote Config (not served by Maven Central): no Firebase project is reached, so only the
// in-app defaults answer; a key without a default reads as an empty string, as on a device that never fetched.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        Object value = defaults.get(key);
        return new FirebaseRemoteConfigValue(value == null ? "" : String.valueOf(value));
    }
}
