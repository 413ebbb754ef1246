/*
 * Broadcast receiver that starts MessageSyncService with an explicit intent on every broadcast it
 * receives, ignoring the received intent's action and extras.
 */
package com.lanrodor.commons.network.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncTriggerListner extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, MessageSyncService.class);
        context.startService(myIntent);
    }

}
