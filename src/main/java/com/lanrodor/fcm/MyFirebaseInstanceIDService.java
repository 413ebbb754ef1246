/*
 * Reacts to a refreshed Firebase messaging token by registering the device again with the app's
 * backend and with CleverTap. onTokenRefresh compares the new token with the device ID stored in
 * UserManager and does nothing when they match and a server registration is recorded. Otherwise it
 * unregisters the old ID, stores the new token, resets the registration flags and registers again.
 */
package com.lanrodor.fcm;

import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanrodor.CloudMessagingHelper.CloudMessagingHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.UserManager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        UserManager um = UserManager.getInstance();

        Log.d(TAG, "Refreshed token received");
        String previousToken = um.getDeviceID();
        // A null stored ID or a missing server registration also counts as a change, so a first
        // start registers too.
        boolean isSameToken = previousToken != null && previousToken.equals(refreshedToken)
                && CloudMessagingHelper.isRegisteredOnServer();
        if (!isSameToken) {
            //devices ID is null, be treated as first time
            //unregister with older one, register with new one
            String userId = um.getUserId();
            String deviceId = um.getDeviceID();
            // The old ID is read before setDeviceID overwrites it; unRegisterDevice receives null
            // when none was stored.
            CloudMessagingHelper.unRegisterDevice(userId, deviceId);
            um.setDeviceID(refreshedToken);
            CloudMessagingHelper.setRegistered(true);
            // Marked false before registerOnServer runs, so the comparison above fails until the
            // flag is set true again.
            CloudMessagingHelper.setRegisteredOnServer(false);
            sendRegistrationToServer(refreshedToken);

            // CleverTap
            updateFCMTokenToCleverTap(refreshedToken);

        }
    }

    private void updateFCMTokenToCleverTap(String registrationToken) {
        try {
            // The token goes to CleverTap only for a logged-in user; missing CleverTap metadata or
            // permissions are logged, not thrown.
            boolean isLoggedIn = UserManager.getInstance().isLoggin();
            if (isLoggedIn){
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getInstance(this);
                clevertapDefaultInstance.data.pushFcmRegistrationId(registrationToken, true);
            }
        } catch (CleverTapMetaDataNotFoundException e) {
            ErrorReportProvider.logError(e);
        } catch (CleverTapPermissionsNotSatisfied e) {
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * Registers the token with the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        CloudMessagingHelper.registerOnServer(token, "FirebaseInstanceIdService");
    }
}
