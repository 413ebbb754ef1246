/*
 * Wraps one Volley request: the constructor builds a WebRequest with its final URL and headers,
 * and processRequest adds it to the request queue from AppController. Outcomes reach the
 * WebResponseListener given at construction.
 */
package com.lanrodor.questionbank.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.lanrodor.commons.network.AppController;
import com.lanrodor.worksheets.interfaces.Codec;

import java.lang.reflect.Type;
import java.util.Map;

public class WebRequestManager<T> extends BaseWebRequestManager {
    private final RequestQueue mRequestQueue;
    private final WebRequest<T> networkRequest;

    public WebRequestManager(int requestMethod, Type resposneType, Task taskId, String apiUrl, Map<String, String> headers,
                             Map<String, String> reqParams, String requestBody, WebResponseListener<T> responseListener) {
        mRequestQueue = getRequestQueue();
        String endApiUrl = apiUrl;
        // Only GET and DELETE with non-null reqParams get a query string: apiUrl "/items" becomes
        // "/items?" plus the encoded, default-augmented parameters; other methods keep the URL as
        // given.
        if(requestMethod == Request.Method.GET || requestMethod == Request.Method.DELETE) {
            if (reqParams != null) {
                endApiUrl = endApiUrl + "?" + encodeParameters(includeDefaultFormOrURLParam(reqParams), "UTF-8");
            }
        }
        Map<String, String> allHeaders = includeDefaultHeaderParam(headers);
        networkRequest = new WebRequest<>(requestMethod, resposneType, taskId, endApiUrl, allHeaders, reqParams, requestBody, responseListener);
    }


    public void setCodec(Codec<T> formatter) {
        networkRequest.setCodec(formatter);
    }

    public void processRequest() {
        mRequestQueue.add(networkRequest);
    }


    private RequestQueue getRequestQueue() {
        return AppController.getInstance().getRequestQueue();
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The filter accepts every request, so everything in that queue is cancelled, including
     * requests this manager did not add.
     */
    public void cancelAllPendingRequests() {
        mRequestQueue.cancelAll(request -> true);
    }

}
