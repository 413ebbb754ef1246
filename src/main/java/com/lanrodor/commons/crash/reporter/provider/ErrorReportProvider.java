/*
 * Routes errors to the log and to the crash-reporting singleton, attaching context as custom keys.
 * Both logError overloads print the stack trace, record the throwable and then call logCrashData.
 * logCrashData sets user identity, extra values, preference key names, the base URL and the
 * network type as keys. The static SendErrorMail instance is only a fallback that mails a stack
 * trace when gathering that context throws. The deprecated sendErrorMail methods send no mail;
 * they set the same keys and log the message.
 */
package com.lanrodor.commons.crash.reporter.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.Crashlytics;
import com.lanrodor.commons.crash.reporter.mail.SendErrorMail;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ErrorReportProvider {
    /**
     * Shared by all static methods; only the two catch blocks below send through it.
     */
    private static final SendErrorMail gmailSender = new SendErrorMail();

    @Deprecated
    public static void sendErrorMail(final String mailBody, final Display display) {
        logCrashData();
        Log.e("Error", mailBody);
    }

    /**
     * Same steps as the two-argument form with no extras, but logged under the tag Error.
     */
    public static void logError(Throwable Ex) {
        Log.e("Error", Helper.getStackTrace(Ex));
        Crashlytics.INSTANCE.recordException(Ex);
        logCrashData();
    }

    private static boolean ignoredExceptions(Throwable Ex) {
        return Ex instanceof UnknownHostException ||
                Ex instanceof ExecutionException;
    }

    /**
     * extraInfo may be null; when given, its entries are moved into custom keys and the map is
     * left empty.
     */
    public static void logError(Throwable Ex, final Map<String, String> extraInfo) {
        Log.e("ErrorReportProvider", "logError: " + Helper.getStackTrace(Ex));
        Crashlytics.INSTANCE.recordException(Ex);
        logCrashData(extraInfo);
    }

    @Deprecated
    public static void sendErrorMailWithExtraInfo(final String message, final Map<String, String> extraInfo,
                                                  final Display display) {
        logCrashData(extraInfo);
        Log.e("Error", message);
    }

    public static void logCrashData() {
        logCrashData(null);
    }

    /**
     * Any exception while collecting keys stops the remaining keys from being set, and the stack
     * trace of that exception is mailed instead.
     */
    public static void logCrashData(final Map<String, String> extraInfo) {
        try {
            UserManager userManager = UserManager.getInstance();
            // The name key is set only when both parts are non-null; type, userId and phone go
            // through putCrashlyticsValue, which skips null values.
            if (userManager.isLoggin()) {
                if (userManager.getFirstName() != null && userManager.getLastName() != null)
                    Crashlytics.INSTANCE.setCustomKey("name", userManager.getFirstName() + " " + userManager
                            .getLastName());
                if (userManager.getEmail() != null)
                    Crashlytics.INSTANCE.setCustomKey("email", userManager.getEmail());
                // The user id is set both as the report's user identifier and, below, as the
                // userId custom key.
                Crashlytics.INSTANCE.setUserId(userManager.getUserId());
                putCrashlyticsValue("type", userManager.getType());
                putCrashlyticsValue("userId", userManager.getUserId());
                putCrashlyticsValue("phone", userManager.getMobileNumber());
            }
            if(extraInfo != null)
                moveExtraInfoToCustomKeys(extraInfo);
            SharedPreferences pref = TenoContext.getInstance().getSharedPreferences("loggedInUserMap",
                    Context.MODE_MULTI_PROCESS);
            if(pref != null)
            Crashlytics.INSTANCE.setCustomKey("SharedPref: ",pref.getAll().keySet().toString());
            Crashlytics.INSTANCE.setCustomKey("Server Domain", TenoUrls.BASE_URL);
            Crashlytics.INSTANCE.setCustomKey("Network Connection Type", getNetworkTypeInfo());
        } catch (Exception ignore) {
            gmailSender.send(Helper.getStackTrace(ignore), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns an empty string when the lookup throws, after mailing the trace; Throwable is caught
     * here, wider than the Exception caught in logCrashData.
     */
    private static String getNetworkTypeInfo() {
        String networkConnectionType = "";
        try {
            networkConnectionType = NetworkConnectionUtils.getNetworkConnectionType(TenoContext.getInstance());
        } catch (Throwable ignore) {
            gmailSender.send(Helper.getStackTrace(ignore), TenoPhotoConstant.defaultDisplay);
        }
        return networkConnectionType;
    }

    /**
     * Entries are removed as they are copied, emptying the caller's map.
     */
    private static void moveExtraInfoToCustomKeys(Map<String, String> extraInfo) {
        Iterator<Map.Entry<String, String>> it = extraInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            Crashlytics.INSTANCE.setCustomKey(pair.getKey(), pair.getValue());
            it.remove(); // avoids a ConcurrentModificationException
        }
    }

    private static void putCrashlyticsValue(String key, String value) {
        if (key != null && value != null)
            Crashlytics.INSTANCE.setCustomKey(key, value);
    }
}
