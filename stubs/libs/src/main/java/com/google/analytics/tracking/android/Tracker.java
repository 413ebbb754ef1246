// Stand-in for Google Analytics v3 (not served here): hits are written to the device log, nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Keeps fields set once (such as the screen name "&cd") and adds them to every hit it sends. */
public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    /** Sends the hit with the tracker's fields; fields of the hit win over them. */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(fields);
        if (hit != null) {
            all.putAll(hit);
        }
        Log.d("Analytics", "hit " + all);
    }
}
