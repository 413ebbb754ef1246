/*
 * Wraps one Volley string request per instance: the constructor builds a ServiceRequest, and
 * makeRequest queues it on the shared AppController queue under a tag, so it can later be
 * cancelled by that tag. For GET, the caller's params plus a fixed set of app and device fields
 * are URL-encoded into the query string. ServiceRequest adds those same fields in getParams for
 * GET and DELETE, sets Content-Type by method, attaches the stored access token on every
 * getHeaders call, and sends a JSON body for POST once setBody has been called. The default fields
 * come from includeDefaultParameters for maps and includeDefaultBody for JSON objects.
 */
package com.lanrodor.xmpp.service;

import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AppController;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FutureRequestManager {

    /**
     * Per-attempt timeout in milliseconds (10 seconds) given to each ServiceRequest's retry
     * policy.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 10000;
    /**
     * Built once in the constructor; makeRequest queues this same object, so one instance stands
     * for a single request.
     */
    public ServiceRequest volleyStringRequest;
    /**
     * Set by makeRequest from the tag's toString; this string is what cancelPendingRequests must
     * be given to cancel the request.
     */
    public String responseTag = null;
    public Map<String, String> header = null;
    /**
     * Caller's map kept by reference; when it is not null, includeDefaultParameters writes the
     * default fields into it, so the caller's map gains them too.
     */
    public Map<String, String> params = null;
    private final UserManager um = UserManager.getInstance();

    /**
     * String Type Request for Volley
     */
    public FutureRequestManager(int method, String requestUrl, Map<String, String> params, Map<String, String> header, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        this.params = params;
        this.header = header;

        // Only GET puts a query in the URL; other methods use the URL as given. The query is the
        // params plus default fields, URL-encoded
        // as UTF-8 and ending with '&', e.g. {q: "a b"} gives "?q=a+b&versionName=...&".
        if (method == Request.Method.GET) {
            // includeDefaultParameters adds into this.params in place when it is non-null;
            // getParams later repeats the same puts, which only overwrite the same keys with the
            // same values.
            String strURL = requestUrl + "?" + encodeParameters(includeDefaultParameters(this.params), "UTF-8");
            volleyStringRequest = new ServiceRequest(Request.Method.GET, strURL, responseListener, errorListener);
        } else {
            volleyStringRequest = new ServiceRequest(method, requestUrl, responseListener, errorListener);
        }

        // Caller headers are copied into ServiceRequest's own map, where getHeaders later
        // overwrites any Content-Type or accessToken entries the caller supplied.
        if (header != null) {
            volleyStringRequest.addHeaders(header);
        }
    }
    /**
     * The tag must not be null, since toString is called on it. Caching is turned off, so the
     * request is not answered from Volley's cache.
     */
    public void makeRequest(Object tag) {

        responseTag = tag.toString();
        if (volleyStringRequest != null) volleyStringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(volleyStringRequest, responseTag);
    }

    public void cancelPendingRequests(String tag) {
        AppController.getInstance().cancelPendingRequests(tag);
    }

    public void cancelAllPendingRequests() {
        AppController.getInstance().cancelAllPendingRequests();
    }

    /**
     * Thin pass-through to JsonObjectRequest; with this four-argument constructor Volley uses POST
     * when jsonRequest is non-null and GET otherwise.
     */
    private class JsonRequest extends JsonObjectRequest {
        public JsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }
    }

    /**
     * StringRequest whose params, headers and body come from the enclosing manager's params, the
     * access token stored in UserManager, and an optional JSON body.
     */
    public class ServiceRequest extends StringRequest {

        private final HashMap<String, String> headers = new HashMap<String, String>();
        private String bodyContentType;
        private JSONObject body;

        public ServiceRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            // Keeps Volley's default retry count and backoff multiplier but uses the 10 second
            // timeout.
            setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {

            // GET and DELETE return the caller params merged with the default fields; if params is
            // null, a fresh map holding only the defaults is returned. Other methods fall back to
            // Volley's default.
            if (getMethod() == Request.Method.GET) {
                return includeDefaultParameters(params);
            } else if (getMethod() == Method.DELETE) {
                return includeDefaultParameters(params);
            }
            return super.getParams();
        }

        @Override
        protected String getParamsEncoding() {
            return super.getParamsEncoding();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Every call writes into the same map, so entries persist between calls and later puts
            // replace earlier ones. Methods other than GET, POST and DELETE get no Content-Type
            // here. The token is read from UserManager on each call, so the value stored at send
            // time is used.
            if (headers != null) {
                if (getMethod() == Request.Method.GET) {
                    headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                } else if (getMethod() == Request.Method.POST || getMethod() == Request.Method.DELETE) {
                    headers.put("Content-Type", "application/json; charset=utf-8");
                }

                // Attach Authentication
                headers.put("accessToken", um.getValue("accessToken"));
                return headers;
            }

            return super.getHeaders();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {

            try {
                // The JSON body is used only for POST, and only after setBody gave a non-empty
                // object; otherwise Volley's default body built from getParams applies. Any
                // exception is logged and falls back to that default.
                if (body != null && body.length() > 0) {
                    if (getMethod() == Method.POST) {

                        body.toString().getBytes(Charset.defaultCharset());
                        return body.toString().getBytes();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }

            return super.getBody();
        }

        @Override
        public String getBodyContentType() {
            // Declares JSON for POST to match getBody; other methods keep Volley's default form
            // content type.
            if (getMethod() == Request.Method.POST) {
                return "application/json; charset=utf-8";
            }
            return super.getBodyContentType();
        }

        @Override
        public Object getTag() {
            return super.getTag();
        }

        @Override
        public void cancel() {
            super.cancel();
        }

        void addHeaders(Map<String, String> header) {
            headers.putAll(header);
        }

        /**
         * The default fields are put into the object passed in, which is changed in place and then
         * stored.
         */
        public void setBody(JSONObject body) {
            this.body = includeDefaultBody(body);
        }

        public void setBodyContentType(String bodyContentType) {
            this.bodyContentType = bodyContentType;
        }
    }

    /**
     * Puts nine fixed app and device fields, overwriting any existing keys with those names, so a
     * second call leaves the map unchanged. If a lookup throws, the fields added before it stay,
     * the error is logged with the map's contents, and the partly filled map is still returned.
     */
    private Map<String, String> includeDefaultParameters(Map<String, String> params) {

        try {
            if (params == null) {
                params = new HashMap<String, String>();
            }

            UserManager um = UserManager.getInstance();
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
            HashMap<String, String> map = new HashMap<>();
            map.put("command", params.toString());
            ErrorReportProvider.logError(e, map);
        }
        Log.d("request", params.toString());
        return params;

    }

    /**
     * Adds the same default fields as includeDefaultParameters, directly into the JSON object,
     * then logs it under the request tag.
     */
    private JSONObject includeDefaultBody(JSONObject body) {
        try {
            UserManager um = UserManager.getInstance();
            body.put("versionName", Helper.getAppVersionName());
            body.put("source", "android");
            body.put("osVersion", Build.VERSION.RELEASE);
            body.put("deviceModel", Build.MODEL);
            body.put("brand", Build.BRAND);
            body.put("appVersionName", Helper.getAppVersionName());
            body.put("appVersionCode", String.valueOf(Helper.getAppVersionCode()));
            body.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
            body.put("androidId", Helper.getUdid());
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("command", body.toString());
            ErrorReportProvider.logError(e, map);
        }
        Log.d("request", body.toString());
        return body;
    }

    /**
     * Joins entries as key=value& with no escaping, e.g. {a: "b c"} gives "a=b c&"; the order
     * follows the map's iteration order.
     */
    private String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            encodedParams.append(entry.getKey());
            encodedParams.append('=');
            encodedParams.append(entry.getValue());
            encodedParams.append('&');
        }

        return encodedParams.toString();
    }

    /**
     * Form-encodes each key and value with URLEncoder, so a space becomes '+' and '&' becomes %26;
     * an unknown charset name is rethrown as an unchecked exception.
     */
    private String encodeParameters(Map<String, String> params, String paramsEncoding) {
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
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
