/*
 * Receives a broadcast and reads the Intent.EXTRA_CHOSEN_COMPONENT entry from its extras, which
 * the platform supplies when a chooser reports the app that was picked.
 */
package com.lanrodor.tenoprime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AppChoosedEventReceiver extends BroadcastReceiver {
    public AppChoosedEventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String.valueOf(bundle.get(Intent.EXTRA_CHOSEN_COMPONENT));
    }
}
