/*
 * Routes app errors to Crashlytics. logError records the throwable, and logCrashData then sets
 * custom keys for user identity, caller-supplied entries, preference key names, network type,
 * traffic totals and Volley cache disk figures. The deprecated entry points record no exception
 * and only attach that data. If a Crashlytics step throws, that failure's stack trace is posted
 * through the single shared SendErrorMail instance instead, so reporting problems never propagate
 * to callers.
 */
package com.lanrodor.mobile.error.reporter.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.view.Display;

import com.crashlytics.android.Crashlytics;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.mail.SendErrorMail;
import com.lanrodor.util.Connectivity;
import com.lanrodor.util.UserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ErrorReportProvider {

    /**
     * Shared by every static method here as the fallback channel when a Crashlytics step throws.
     */
    private static SendErrorMail gmailSender = new SendErrorMail();

    /**
     * Use logError(Throwable e) instead
     */
    @Deprecated
    public static void sendErrorMail(String errorMessage, Display display) {
        logCrashData();
    }

    /**
     * Use logError(Throwable e, HashMap<String, String> errorLogs) instead
     */
    @Deprecated
    public static void sendErrorMailWithExtraInfo(String errorMessage, HashMap<String, String> errorLogs, Display display) {
        logCrashData(errorLogs);
    }

    public static void logError(Throwable e) {
        Crashlytics.logException(e);
        logCrashData();
    }

    public static void logError(Throwable e, HashMap<String, String> errorLogs) {
        Crashlytics.logException(e);
        logCrashData(errorLogs);
    }

    public static void logCrashData() {
        logCrashData(null);
    }

    /**
     * A null map only skips the extra entries; a non-null map is emptied as its entries become
     * custom keys.
     */
    public static void logCrashData(HashMap<String, String> errorLogs) {
        try {
            UserManager um = UserManager.getInstance();
            // Name is set only when both parts are non-null and email only when present; type,
            // userId and phone go through putCrashlyticsValue, which drops nulls.
            if (um.isLoggin()) {
                if (um.getFirstName() != null && um.getLastName() != null)
                    Crashlytics.setUserName(um.getFirstName() + " " + um.getLastName());
                if (um.getEmail() != null)
                    Crashlytics.setUserEmail(um.getEmail());

                putCrashlyticsValue("type", um.getType());
                putCrashlyticsValue("userId", um.getUserId());
                putCrashlyticsValue("phone", um.getMobileNumber());
            }

            if (errorLogs != null) {
                moveExtraInfoToCustomKeys(errorLogs);
            }
            SharedPreferences settings = TenoContext.getInstance().getSharedPreferences("loggedInUserMap", Context.MODE_MULTI_PROCESS);
            if (settings != null) {
                Map<String, ?> keys = settings.getAll();
                // Key names only, in HashMap-dependent order, e.g. a map holding userId and email
                // gives a string like "[userId, email]".
                Crashlytics.setString("SharedPref: ", keys.keySet().toString());
            }
            Crashlytics.setString("Server Domain", "https://service.example");
            Crashlytics.setString("Network Connection Type", getNetworkTypeInfo());
            putNetworkUsageDetails();
            putVolleyCacheSize();

        } catch (Exception e) {
            // An exception here stops the remaining keys from being set; its stack trace is mailed
            // with the default display.
            gmailSender.send(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns an empty string when the connectivity lookup throws anything, including Errors, so
     * the key is still set after the failure is mailed.
     */
    private static String getNetworkTypeInfo() {
        String networkType = "";
        try {
            networkType = Connectivity.getNetworkConnectionType(TenoContext.getInstance());
        } catch (Throwable e) {
            gmailSender.send(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return networkType;
    }

    /**
     * Each entry becomes a string key, with key and value cast to String, and is removed through
     * the iterator, leaving the caller's map empty.
     */
    private static void moveExtraInfoToCustomKeys(HashMap<String, String> errorLogs) {
        Iterator it = errorLogs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            Crashlytics.setString((String) pair.getKey(), (String) pair.getValue());
            it.remove();
        }
    }

    /**
     * Skips the key when either argument is null, so a logged-in user with no phone number simply
     * gets no phone key.
     */
    private static void putCrashlyticsValue(String key, String value) {
        if (key != null && value != null)
            Crashlytics.setString(key, value);
    }

    /**
     * Free, usable and total space describe the partition holding the cache directory, not the
     * directory's contents; all figures are in bytes.
     */
    private static void putVolleyCacheSize() {
        try {
            File cacheDir = new File(TenoContext.getInstance().getCacheDir(), "volley");
            Crashlytics.setLong("VolleyCacheFreeSpace", cacheDir.getFreeSpace());
            Crashlytics.setLong("VolleyCacheUsableSpace", cacheDir.getUsableSpace());
            Crashlytics.setLong("VolleyCacheTotalSpace", cacheDir.getTotalSpace());
            Crashlytics.setLong("VolleyCacheLength", cacheDir.length());
            Crashlytics.setString("VolleyCache", cacheDir.toString());
        } catch (Exception e) {
            gmailSender.send(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * TrafficStats gives device-wide byte counts since boot, or UNSUPPORTED when the device cannot
     * provide them.
     */
    private static void putNetworkUsageDetails() {
        try {
            Crashlytics.setLong("TotalRxBytes", TrafficStats.getTotalRxBytes());
            Crashlytics.setLong("TotalTxBytes", TrafficStats.getTotalTxBytes());
        } catch (Exception e) {
            gmailSender.send(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }
}
