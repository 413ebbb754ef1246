/*
 * Enqueues a single run of MessageSyncJobService with WorkManager on each start, then stops
 * itself.
 */
package com.lanrodor.commons.network.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Started by SyncTriggerListner; hands the sync to MessageSyncJobService through WorkManager
 * and stops.
 */
public class MessageSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WorkManager.getInstance(getApplicationContext())
                .enqueue(new OneTimeWorkRequest.Builder(MessageSyncJobService.class).build());
        // Stops only if no newer start has arrived. START_NOT_STICKY keeps the system from
        // restarting the service after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
