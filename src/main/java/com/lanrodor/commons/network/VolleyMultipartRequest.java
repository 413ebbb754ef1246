/*
 * Sends a request whose listener receives the raw NetworkResponse, unparsed, after Volley has read
 * its cache headers. The caller's header map also supplies the body's content type. Its
 * Content-Type entry is returned by getBodyContentType and removed from the headers actually sent.
 */
package com.lanrodor.commons.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that hands back the raw NetworkResponse, with the caller's headers; the
 * Content-Type header, when given, is the body's content type.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final Map<String, String> headers;
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Map<String, String> headers,
                                  Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A null map becomes empty so the lookups below need no null checks.
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.listener = listener;
    }

    /** Queues the request on the app's Volley queue under tag. */
    public void makeRequest(String tag) {
        AppController.getInstance().addToRequestQueue(this, tag);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Works on a copy so the stored map keeps Content-Type for getBodyContentType.
        Map<String, String> copy = new HashMap<>(headers);
        copy.remove("Content-Type");
        return copy;
    }

    @Override
    public String getBodyContentType() {
        String type = headers.get("Content-Type");
        // The key is matched exactly, so a "content-type" entry stays a plain header and the
        // default type is used.
        return type != null ? type : super.getBodyContentType();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
