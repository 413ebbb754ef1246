/*
 * Reports on the device's active network through ConnectivityManager, as a boolean or as a text
 * label. isNetworkConnected gives the yes/no answer. The two string methods both read the active
 * NetworkInfo and differ only in the label they build for a connected network. One maps the type
 * and subtype codes to fixed text through describeConnectionSpeed, and the other joins the
 * platform's own type and subtype names. Both string methods log any exception through
 * ErrorReportProvider and return "" rather than throwing. The int constants supply mobile subtype
 * codes that the switch uses next to TelephonyManager's own.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

public class NetworkConnectionUtils {
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * True only when an active network exists and reports itself connected; unlike the string
     * methods, nothing here is caught, so an exception from the lookup reaches the caller.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns one of three kinds of result: a label from describeConnectionSpeed when connected, "No
     * NetWork Access" when not, and "" when the lookup throws. A connected network of a type other
     * than Wi-Fi or mobile also gives "", so "" alone does not mean failure.
     */
    public static String getNetworkConnectionType(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isConnected()) {
                // Only the numeric type and subtype are passed on, so the label depends on nothing
                // else in NetworkInfo.
                return describeConnectionSpeed(activeInfo.getType(), activeInfo.getSubtype());
            } else {
                return "No NetWork Access";
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return "";
        }
    }

    public static String getNetworkConnType(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isConnected()) {
                // The label has the form "<type name> _ <subtype name>", both taken straight from
                // the platform, so its wording is not controlled by this class.
                return activeInfo.getTypeName()+" _ "+activeInfo.getSubtypeName();
            } else {
                return "No NetWork Access";
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return "";
        }
    }

    /**
     * Returns a description string. Only Wi-Fi and mobile are
     * recognised, and every other type gives "". The speed figures are fixed text and are not
     * measured.
     */
    public static String describeConnectionSpeed(int type, int subType){
        if(type== ConnectivityManager.TYPE_WIFI){
            // The Wi-Fi case ignores subType and also prints the label to standard output before
            // returning it.
            System.out.println("CONNECTED VIA WIFI");
            return "CONNECTED VIA WIFI";
        }else if(type==ConnectivityManager.TYPE_MOBILE){
            // Each listed subtype returns its own fixed label; the switch has no fall-through
            // because every case returns.
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "NETWORK TYPE 1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "NETWORK TYPE CDMA (3G) Speed: 2 Mbps";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "NETWORK TYPE EDGE (2.75G) Speed: 100-120 Kbps";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "NETWORK TYPE EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "NETWORK TYPE EVDO_A";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "NETWORK TYPE GPRS (2.5G) Speed: 40-50 Kbps";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "NETWORK TYPE HSDPA (4G) Speed: 2-14 Mbps";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "NETWORK TYPE HSPA (4G) Speed: 0.7-1.7 Mbps";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "NETWORK TYPE HSUPA (3G) Speed: 1-23 Mbps";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "NETWORK TYPE UMTS (3G) Speed: 0.4-7 Mbps";
                case NETWORK_TYPE_EHRPD:
                    return "NETWORK TYPE EHRPD";
                case NETWORK_TYPE_EVDO_B:
                    return "NETWORK_TYPE_EVDO_B";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "NETWORK TYPE HSPA+ (4G) Speed: 10-20 Mbps";
                case NETWORK_TYPE_IDEN:
                    return "NETWORK TYPE IDEN";
                case NETWORK_TYPE_LTE:
                    return "NETWORK TYPE LTE (4G) Speed: 10+ Mbps";
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "NETWORK TYPE UNKNOWN";
                // A mobile subtype missing from the list gives "", the same result as a non-mobile
                // type, so callers cannot tell the two apart.
                default:
                    return "";
            }
        }
        return "";
    }
}
