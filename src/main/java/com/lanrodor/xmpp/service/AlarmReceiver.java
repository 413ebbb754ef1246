/*
 * Broadcast receiver that, for each intent it receives, only writes a debug log entry tagged
 * AlarmReceiver and starts no work.
 */
package com.lanrodor.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        Log.d(TAG, "onReceive: ");

    }
}
