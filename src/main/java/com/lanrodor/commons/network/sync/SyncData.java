/*
 * Completion listener for the remote-config fetch. On a successful fetch it activates the fetched
 * values. Whether or not the fetch succeeded, it then runs a background sync for a logged-in user,
 * which refreshes push-token registration and sends a daily active ping.
 */
package com.lanrodor.commons.network.sync;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;

public class SyncData implements OnCompleteListener {

    @Override
    public void onComplete(@NonNull Task task) {
        Log.d("Job", "onComplete Called "
                + Helper.timeStampToDateTime(System.currentTimeMillis()));

        if (task.isSuccessful()) {
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.activate();
        }

        // Called outside the success check, so a failed fetch still lets the sync run.
        performBackgroundSync();
    }

    private void performBackgroundSync() {
        try {
            if (!UserManager.getInstance().isLoggin()) {
                return;
            }

            // Both flags are reset before checkGCMRegistration runs, so the check sees the token
            // as neither registered nor saved.
            if (CloudMessagingHelper.isTokenRegistrationRequired()) {
                CloudMessagingHelper.setRegisteredOnServer(false);
                CloudMessagingHelper.setIsTokenSavedToNewSystem(false);
            }

            CloudMessagingHelper.checkGCMRegistration();

            // ping the server at most once a day
            if (System.currentTimeMillis() - UserManager.getInstance().getLastActivePingTime() >= 86400000L) {
                // 86400000 ms is 24 hours; a last ping at 08:00 yesterday checked at 07:00 today
                // gives 23 hours, so no ping is sent.
                SyncHelper.sendActivePingToserver();
            }

            Log.d("SyncData", "sync Completed");
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
            Log.d("SyncData", "sync Exception occured");
        }
    }
}
