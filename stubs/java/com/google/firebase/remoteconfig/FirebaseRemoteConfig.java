/*
 * Stand-in for Firebase Remote Config. There is no server: a fetch completes successfully with no
 * new values, activation moves fetched values into use, and unknown keys read as "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private boolean fetchedPending;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> fetch() {
        fetchedPending = true;
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (!fetchedPending) {
            return false;
        }
        active.putAll(fetched);
        fetchedPending = false;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
