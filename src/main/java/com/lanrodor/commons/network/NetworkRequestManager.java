package com.lanrodor.commons.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements custom request manager for network operations
 *
 * @param <T> Type to which the network response to be converted by Gson.
 */
public class NetworkRequestManager<T> extends BaseRequestManager {
    private final RequestQueue mRequestQueue;
    private final NetworkRequestHelper<T> networkRequestHelper;

    /**
     * Takes all the request arguments and handle the request for various request types.
     * For GET and DELETE requests the form parameters, with the default ones, are appended to the URL.
     */
    public NetworkRequestManager(int requestType, Type type, String taskId, String url, Map<String, String> headerParams, Map<String, String> formParams, JSONObject jsonObject, NetworkResponseListener<T> eventListenerParam) {
        mRequestQueue = getRequestQueue();
        String urlParam = "";
        // For GET and DELETE, formParams gets the defaults added in place before being passed on.
        // For other methods it is passed on unchanged.
        if (requestType == Request.Method.GET || requestType == Request.Method.DELETE) {
            // The query always ends with '&'; for example, url u with {a=1} becomes "u?a=1&...&".
            urlParam = url + "?" + encodeParameters(includeDefaultFormOrURLParam(formParams), "UTF-8");
        } else {
            urlParam = url;
        }
        Map<String, String> defaultHeaderParams = includeDefaultHeaderParam(headerParams);
        networkRequestHelper = new NetworkRequestHelper<>(requestType, type, taskId, urlParam, defaultHeaderParams, formParams, jsonObject, eventListenerParam);
    }

    /**
     * Adds request to the queue.
     * See reference {@link RequestQueue} for more understanding.
     */
    public void processRequest() {
        mRequestQueue.add(networkRequestHelper);
    }

    private RequestQueue getRequestQueue() {
        // The queue is the app-wide singleton shared by every manager.
        return AppController.getInstance().getRequestQueue();

    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAllPendingRequests() {
        // Cancels every request in the shared queue, not only this manager's.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(final Request<?> request) {
                return true;
            }
        });
    }
}
