/*
 * A WorkManager worker that starts a remote-config fetch and hands its completion to SyncData,
 * which activates the config and runs the background sync.
 */
package com.lanrodor.commons.network.sync;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrodor.commons.util.Helper;

public class MessageSyncJobService extends Worker {

    public MessageSyncJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d("Job", "onStartJob Started "
                + Helper.timeStampToDateTime(System.currentTimeMillis()));
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The fetch is asynchronous, so both log lines usually print before SyncData runs, and the
        // success returned below does not reflect the fetch or the sync.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new SyncData());
        Log.d("Job", "onStartJob Ended "
                + Helper.timeStampToDateTime(System.currentTimeMillis()));

        return Result.success();
    }
}
