// Stand-in for Fabric Crashlytics (not served here): nothing is sent anywhere; the exception goes to the log.
package com.crashlytics.android;

import android.util.Log;

/** Records non-fatal exceptions: here, in the device log under the tag "Crashlytics". */
public class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
