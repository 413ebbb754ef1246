/*
 * Sends one Volley request and hands the parsed result, or the error, to a listener together with
 * the caller's taskId, which is also the request's tag. The body is either the given JSON object
 * as UTF-8 text or, without one, Volley's form encoding of formParams. The response text is
 * decoded with the charset from its headers and parsed by Gson into the given Type. A
 * ResponseWrapperEntity is unwrapped to its data before delivery.
 */
package com.lanrodor.commons.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.lanrodor.diary.entities.ResponseWrapperEntity;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose response body is turned into T by Gson. A JSON body is sent as
 * application/json; otherwise the form parameters are sent as a form.
 */
public class NetworkRequestHelper<T> extends Request<T> {

    private final Type type;
    private final String taskId;
    private final Map<String, String> headers;
    private final Map<String, String> formParams;
    private final JSONObject body;
    private final NetworkResponseListener<T> listener;
    private final Gson gson = new Gson();

    public NetworkRequestHelper(int method, Type type, String taskId, String url, Map<String, String> headers,
                                Map<String, String> formParams, JSONObject body, final NetworkResponseListener<T> listener) {
        // The error listener captures the constructor's listener and taskId parameters, because
        // fields can't be read before super returns. A null listener drops errors.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(taskId, error);
                }
            }
        });
        this.type = type;
        this.taskId = taskId;
        this.headers = headers;
        this.formParams = formParams;
        this.body = body;
        this.listener = listener;
        // Tagging with taskId lets AppController.cancelPendingRequests(taskId) cancel this
        // request.
        setTag(taskId);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map sends no extra headers.
        return headers != null ? headers : new HashMap<String, String>();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Read only by Volley's default getBody, which this class reaches when no JSON body is
        // set.
        return formParams;
    }

    @Override
    public String getBodyContentType() {
        return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body != null) {
            return body.toString().getBytes(StandardCharsets.UTF_8);
        }
        return super.getBody();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Without a charset in the Content-Type header, the bytes are read as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Object parsed = gson.fromJson(json, type);
            // Callers pass the envelope's type (ResponseWrapperEntity<X>) and listen for X: hand on its data.
            @SuppressWarnings("unchecked")
            T result = (T) (parsed instanceof ResponseWrapperEntity ? ((ResponseWrapperEntity<?>) parsed).data : parsed);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccessResponse(taskId, response);
        }
    }
}
