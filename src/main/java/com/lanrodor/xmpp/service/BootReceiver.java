/*
 * Broadcast receiver whose handler ignores every intent; the public no-argument constructor lets
 * the system instantiate it.
 */
package com.lanrodor.xmpp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver() {
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
    }
}
