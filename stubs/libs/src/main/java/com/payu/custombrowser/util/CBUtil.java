// Stand-in for the PayU CustomBrowser SDK (not served here): the one helper the app's copy of
// widgets/PayUProgressDialog calls.
package com.payu.custombrowser.util;

import java.util.Timer;

/** Small helpers for the payment browser screens. */
public class CBUtil {
    /** Stops the timer and drops its pending tasks; null is allowed. */
    public void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
