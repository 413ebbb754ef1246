/*
 * Supplies shared helpers for request builders: one fills a header map with the signed-in user's
 * id and token plus app, OS, device and network details, another makes sure a form or URL
 * parameter map exists and logs it, and a third turns parameters into a URL-encoded key=value
 * string. The two include methods take a map, create one when given null, and return it, so
 * callers can pass null and use the result directly. All header names come from the nested
 * constant interface, so callers use the same keys.
 */
package com.lanrodor.questionbank.network;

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
import java.util.Map;

public abstract class BaseWebRequestManager {

    /**
     * Adds the default headers to the given map in place, or to a fresh HashMap when null is
     * passed. Existing entries under the same keys are overwritten, and the same map is returned.
     */
    Map<String, String> includeDefaultHeaderParam(Map<String, String> header) {
        if(header==null)
            header = new HashMap<>();

        // Identity values are read from UserManager on every call, so they reflect whoever is
        // signed in when the request is built.
        header.put(WebRequestParameter.ACCESS_KEY, UserManager.getInstance().getUserId());
        header.put(WebRequestParameter.ACCESS_TOKEN, UserManager.getInstance().getAccessToken());

        // VERSION_NAME and APP_VERSION_NAME carry the same Helper.getAppVersionName() value under
        // two header names.
        header.put(WebRequestParameter.VERSION_NAME, Helper.getAppVersionName());
        header.put(WebRequestParameter.SOURCE, "android");
        header.put(WebRequestParameter.OS_VERSION, Build.VERSION.RELEASE);
        header.put(WebRequestParameter.DEVICE_MODEL, Build.MODEL);
        header.put(WebRequestParameter.BRAND, Build.BRAND);
        header.put(WebRequestParameter.APP_VERSION_NAME, Helper.getAppVersionName());
        header.put(WebRequestParameter.APP_VERSION_CODE, String.valueOf(Helper.getAppVersionCode()));
        // The network type is looked up from the application context each time, so it matches the
        // connection at build time.
        header.put(WebRequestParameter.NETWORK_TYPE, NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
        header.put(WebRequestParameter.ANDROID_ID, Helper.getUdid());
        return header;

    }

    /**
     * Returns the given parameter map unchanged, or a new empty HashMap when null, after logging
     * its contents under the "request" tag.
     */
    Map<String, String> includeDefaultFormOrURLParam(Map<String, String> params) {
        if(params==null)
        {
            try {
                params = new HashMap<>();
            }
            catch (Exception e)
            {
                HashMap<String, String> nameValue = new HashMap<>();
                nameValue.put("command", params.toString());
                ErrorReportProvider.logError(e,nameValue);
            }
        }
        Log.d("request",params.toString());
        return params;
    }

    /**
     * Encodes each key and value with the named charset and follows every pair, the last included,
     * with '&'. For example, {a=1, b="x y"} gives "a=1&b=x+y&". Pair order follows the map's
     * iteration order.
     */
    String encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name is rethrown unchecked, so callers need no checked-exception
            // handling.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Header names used as map keys by includeDefaultHeaderParam and available to other request
     * code.
     */
    public interface WebRequestParameter {
        String VERSION_NAME = "x-version-name";
        String SOURCE = "x-source";
        String OS_VERSION = "x-os-version";
        String DEVICE_MODEL = "x-device-model";
        String BRAND = "x-brand";
        String APP_VERSION_NAME = "x-app-version-name";
        String APP_VERSION_CODE = "x-app-version-code";
        String NETWORK_TYPE = "x-network-type";
        String ANDROID_ID = "x-android-id";
        String ACCESS_KEY = "access-key";
        String ACCESS_TOKEN = "access-token";
        String ACCESS_TOKEN_TENO_JAVA = "accessToken";
        String AUTHORIZATION = "Authorization";
    }

}
