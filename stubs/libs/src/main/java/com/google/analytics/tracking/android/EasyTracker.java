// Stand-in for Google Analytics v3 (not served here): hits are written to the device log, nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** The app's one tracker; an activity stop ends its screen time. */
public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStop(Activity activity) {
        set("&cd", null);
    }
}
