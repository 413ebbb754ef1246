/*
 * Fills in the values every request carries and encodes form maps; NetworkRequestManager extends
 * it and calls these while building a request. Header maps get the stored access token, form or
 * URL maps and JSON bodies get app, device and network fields, and encodeParameters turns a map
 * into query text. The include methods add to the object passed in and return that same object, so
 * callers see the added keys in their own map.
 */
package com.lanrodor.commons.network;

import android.os.Build;
import android.util.Log;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

abstract class BaseRequestManager {
    /**
     * Includes default header param in request header
     *
     * @param headerParams Header parameter map.
     * @return The header parameters
     */
    Map<String, String> includeDefaultHeaderParam(Map<String, String> headerParams) {

        // A null map is replaced so callers may pass none; a non-null map is changed in place.
        if (headerParams == null) {
            headerParams = new HashMap<>();
        }
        // Overwrites any accessToken the caller put in the header map.
        headerParams.put("accessToken", UserManager.getInstance().getValue("accessToken"));
        headerParams.put("accessToken", UserManager.getInstance().getValue("accessToken"));
        return headerParams;
    }

    /**
     * Includes default form and URL param in request
     *
     * @param params Form or URL parameter map.
     * @return The parameters
     */
    Map<String, String> includeDefaultFormOrURLParam(Map<String, String> params) {

        // If a helper throws, the fields already put stay, the error is logged with the map so
        // far, and the map is still returned.
        try {
            if (params == null) {
                params = new HashMap<>();
            }

            UserManager.getInstance();
            // Each put replaces a caller value under the same key.
            params.put("versionName", Helper.getAppVersionName());
            params.put("source", "android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("deviceModel", Build.MODEL);
            params.put("brand", Build.BRAND);
            params.put("appVersionName", Helper.getAppVersionName());
            params.put("appVersionCode", String.valueOf(Helper.getAppVersionCode()));
            params.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
            params.put("androidId", Helper.getUdid());
        } catch (Exception e) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("command", params.toString());
            ErrorReportProvider.logError(e, extraInfo);
        }
        Log.d("request", params.toString());
        return params;
    }

    /**
     * Includes default body param in request
     *
     * @param params Body parameter map.
     * @return The parameters
     */
    JSONObject includeDefaultBody(JSONObject params) {

        // Unlike the map version there is no null check here, so a body object must be supplied.
        try {
            UserManager.getInstance();
            params.put("versionName", Helper.getAppVersionName());
            params.put("source", "android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("deviceModel", Build.MODEL);
            params.put("brand", Build.BRAND);
            params.put("appVersionName", Helper.getAppVersionName());
            params.put("appVersionCode", String.valueOf(Helper.getAppVersionCode()));
            params.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
            params.put("androidId", Helper.getUdid());
        } catch (Exception e) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("command", params.toString());
            ErrorReportProvider.logError(e, extraInfo);
        }
        Log.d("request", params.toString());
        return params;
    }

    /**
     * Builds key=value& for each entry, URL-encoding both with the given charset, so the result
     * ends with '&' and follows the map's iteration order; e.g. {q="a b"} gives "q=a+b&", and an
     * empty map gives an empty string.
     */
    String encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            Iterator i = params.entrySet().iterator();
            Map.Entry entry;
            while (i.hasNext()) {
                entry = (Map.Entry) i.next();
                encodedParams.append(URLEncoder.encode((String) entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode((String) entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name surfaces as an unchecked RuntimeException.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
