/*
 * Registers this device's Firebase push token in three places: the account-device endpoint through
 * AuthRepository, the "add-device" command service, and CleverTap. checkGCMRegistration starts all
 * three in order, and getRegistrationId just calls it. Their results arrive later through
 * asynchronous callbacks. Persisted flags stop repeat sends: ConfigSettings' token-saved flag
 * guards the first path, and the UserManager booleans "registrationComplete" and
 * "sentTokenToServer" guard the second. Other static helpers remove the device, check Google Play
 * services and decide whether registration must be redone, and one instance method sends an
 * upstream message.
 */
package com.lanrodor.commons.cloudmessaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.Command;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.AccountCacheManager;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.registration.AuthRepository;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CloudMessagingHelper {

    /**
     * Request code handed to the Play services error dialog; the resolving activity reports back
     * with it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * One try covers all three steps. A synchronous exception, for example from
     * checkFCMRegistration, which has no catch of its own, skips the CleverTap step and is only
     * printed.
     */
    public static void checkGCMRegistration() {
        try {

            sendTokenToNewSystem();

            checkFCMRegistration();
            sendTokenToClevertap();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private static void sendTokenToNewSystem() {
        try {
            if (AccountCacheManager.INSTANCE.getAccountId() != null) {
                if (isTokenSavedToNewSystem()) {
                    return;
                }

                AuthRepository.INSTANCE.saveAccountDeviceDetails()
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> setIsTokenSavedToNewSystem(true), e -> {

                        });
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Only success is handled, so if the token fetch fails, CleverTap is told nothing.
     */
    private static void sendTokenToClevertap() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {

                    CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(TenoContext.getInstance());
                    cleverTapAPI.pushFcmRegistrationId(token, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each token, marks local registration complete, then sends the token to the command
     * service unless "sentTokenToServer" is already true.
     */
    private static void checkFCMRegistration() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(final String token) {
                if (!isRegistered()) {
                    Log.d("Teno", " the token is received");
                    setRegistered(true);
                }
                if (isRegistered() && !isRegisteredOnServer()) {
                    registerOnServer(token, "FirebaseInstanceIdService");
                }


            }
        });

    }

    public static boolean isRegistered() {
        return UserManager.getInstance().getBooleanValue("registrationComplete");
    }

    public static boolean isRegisteredOnServer() {
        return UserManager.getInstance().getBooleanValue("sentTokenToServer");
    }

    public static void registerOnServer(final String registrationid, final String callFrom) {
        // registrationid must be non-null, because isEmpty is called outside the try. A logged-out
        // user, an empty token or an already sent token makes the call do nothing.
        if (UserManager.getInstance().isLoggin() && !registrationid.isEmpty()
                && !isRegisteredOnServer()) {
            try {

                final SharedPreferences pref = TenoContext.getInstance().getSharedPreferences(
                        "loggedInUserMap", Context.MODE_MULTI_PROCESS);

                // The command carries the token, the userId stored in the "loggedInUserMap"
                // preferences (null if absent) and the caller tag, and is posted as JSON under the
                // single form key "command".
                final Command command = new Command("add-device");
                command.setParameter("deviceId", registrationid);

                command.setParameter("userId", pref.getString("userId", null));
                command.setParameter("deviceType", "androidfcm");
                command.setParameter("callFrom", callFrom);
                final JSONObject dataJson = command.formatCommandToJson();
                final Map<String, String> map = new HashMap<>();
                map.put("command", dataJson.toString());

                // The reply goes to a DeviceIdResponseHandler built with the same token.
                new ServiceRequestManager("gcm_register",
                        TenoUrls.TENO_JAVA_SERVICE, map, new DeviceIdResponseHandler(registrationid)).execute();
            } catch (Exception e) {
                Map<String, String> extraInfo = new HashMap<>();
                extraInfo.put("registrationid", registrationid);
                // Failures while building or sending are mailed as a stack trace rather than
                // rethrown.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    public static void unRegisterDevice(String userId, String registrationid) {

        try {

            // Nothing is sent for a logged-out user.
            if (!UserManager.getInstance().isLoggin()) {
                return;
            }

            final Command command = new Command("remove-device");
            command.setParameter("userId", userId);
            command.setParameter("deviceId", registrationid);
            command.setParameter("deviceType", "androidfcm");
            command.setParameter("callFrom", "gcmIntentService");
            final JSONObject dataJson = command.formatCommandToJson();
            final Map<String, String> map = new HashMap<>();
            map.put("command", dataJson.toString());

            // The anonymous handler adds no overrides, so the reply gets only
            // AbstractTaskResponseHandler's default handling.
            new ServiceRequestManager("remove-device",
                    TenoUrls.TENO_JAVA_SERVICE, map, new AbstractTaskResponseHandler() {
            }).execute();
        } catch (Throwable e) {
            // Catching Throwable keeps even errors from escaping; they are only logged.
            ErrorReportProvider.logError(e);
        }
    }

    public static void setRegisteredOnServer(final boolean isRegisteredOnServer) {
        UserManager.getInstance().setBooleanValue("sentTokenToServer", isRegisteredOnServer);
    }

    public static void setRegistered(final boolean registrationcomplete) {
        UserManager.getInstance().setBooleanValue("registrationComplete", registrationcomplete);
    }

    public static void setIsTokenSavedToNewSystem(boolean state) {
        ConfigSettings.getInstance().setIsTokenSavedToNewSystem(state);
    }

    public static boolean isTokenSavedToNewSystem() {
        return ConfigSettings.getInstance().getIsTokenSavedToNewSystem();
    }

    public static boolean isTokenRegistrationRequired() {
        UserManager userManager = UserManager.getInstance();
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // True when the stored addDeviceVersionCode is not 1086 or the remote config flag
        // need_token_registration is set. A stored 1085 gives true whatever the flag; a stored
        // 1086 with the flag false gives false.
        return 1086 != userManager.getIntValue("addDeviceVersionCode") || firebaseRemoteConfig.getBoolean
                ("need_token_registration");
    }

    public static boolean checkPlayServices(AppCompatActivity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // Any result other than SUCCESS returns false. User-resolvable errors also show Play
        // services' own dialog, and all other errors are only logged.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {

                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("RegIntentService", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static void getRegistrationId() {
        checkGCMRegistration();
    }

    public void sendFCMMessage(HashMap<String, String> hm) throws Throwable{
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // Builds an upstream message with a random UUID id and a time-to-live of 60*60*24 = 86400
        // seconds, one day, then copies every map entry into its data payload.
        RemoteMessage.Builder builder =new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                .setMessageId(UUID.randomUUID().toString()).setTtl(60 * 60 * 24);
        for (Map.Entry<String, String> entry:hm.entrySet()){
            builder.addData(entry.getKey(),entry.getValue());
        }
        fm.send(builder.build());

    }
}
