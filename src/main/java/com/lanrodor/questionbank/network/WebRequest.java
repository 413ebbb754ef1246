/*
 * Adapts Volley's Request to a typed call. It carries caller-supplied headers and form params or a
 * JSON body, and decodes the response body into T with an optional Codec or with JSONParser
 * against the given Type. Results go to a WebResponseListener, tagged with a Task id. Error
 * responses of 401 and 409 that have a body are parsed into a TenoError and delivered through
 * onTenoErrorResponse; every other error goes to onErrorResponse. The latest response or error
 * response is kept in the public networkResponse field.
 */
package com.lanrodor.questionbank.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.HttpStatusCodes;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.worksheets.interfaces.Codec;
import com.lanrodor.xmpp.utils.JSONParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WebRequest<T> extends Request<T> {

    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final WebResponseListener<T> webResponseListener;
    /**
     * Target type for JSONParser when no codec is set. It is a Type so that generic types can be
     * described.
     */
    private final Type clazz;
    private final Task taskId;
    private final String jsonBody;
    public NetworkResponse networkResponse;
    private Codec<T> codec;

    /**
     * Volley's own error listener is null because errors are routed through the overridden
     * deliverError instead.
     */
    WebRequest(int method, Type clazz, Task task, String url, Map<String, String> header,
               Map<String, String> params, String jsonBody, WebResponseListener<T> listener) {
        super(method, url, null);
        this.headers = header;
        this.params = params;
        this.webResponseListener = listener;
        this.clazz = clazz;
        this.taskId = task;
        this.jsonBody = jsonBody;
        // The first attempt has a 10 s timeout and is retried once. With backoff multiplier 1,
        // Volley grows the timeout by 10000 * 1, so the retry waits 20 s.
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
    }

    /**
     * Optional. When set before the response arrives, it replaces JSONParser in jsonToEntity.
     */
    public void setCodec(Codec<T> codec) {
        this.codec = codec;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            if (jsonBody != null && jsonBody.length() > 0 && (getMethod() == Method.POST
                    || getMethod() == Method.PUT)) {
                return jsonBody.getBytes();
            }
        } catch (Exception ex) {

        }
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        // Kept in step with getBody: POST and PUT declare JSON, while other methods keep Volley's
        // form content type.
        if (getMethod() == Method.POST || getMethod() == Method.PUT) {
            return "application/json; charset=utf-8";
        } else {
            return super.getBodyContentType();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (headers != null) {
            if (getMethod() == Method.GET) {
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            } else if (getMethod() == Method.POST || (getMethod() == Method.DELETE) || getMethod() == Method.PUT) {
                headers.put("Content-Type", "application/json; charset=utf-8");
            }

            return headers;
        }
        return super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString;
        try {
            networkResponse = response;
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Every status code reaching here is decoded into T the same way.
            switch (response.statusCode) {
                case HttpStatusCodes.OK:
                case HttpStatusCodes.CREATED:
                case HttpStatusCodes.ACCEPTED:
                case HttpStatusCodes.NO_CONTENT:
                case HttpStatusCodes.PARTIAL_CONTENT:
                    return Response.success(jsonToEntity(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                default:
                    return Response.success(jsonToEntity(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            }


        } catch (Exception e) {
            // Charset or decoding failures become a ParseError, which Volley then passes to
            // deliverError.
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * A codec, when set, takes precedence over JSONParser's parse by clazz.
     */
    private T jsonToEntity(String jsonString) throws JSONException {
        T entity;
        if (codec == null) {
            entity = JSONParser.getFromJSON(jsonString, clazz, true);
        } else {
            entity = codec.fromJson(jsonString);
        }
        return entity;
    }

    @Override
    protected void deliverResponse(T response) {
        webResponseListener.onSuccessResponse(taskId, response);
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            networkResponse = error.networkResponse;
            Response.error(error);
            // Only errors that carry a response body are dispatched by status. Errors without a
            // networkResponse or body data go straight to onErrorResponse.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                switch (error.networkResponse.statusCode) {
                    // 401 and 409 bodies are decoded into TenoError, so the listener receives the
                    // server's error payload along with the status.
                    case HttpStatusCodes.UNAUTHORIZED:
                    case HttpStatusCodes.CONFLICT:
                        webResponseListener.onTenoErrorResponse(taskId, parseErrorNetworkResponse(error.networkResponse));
                        break;
                    case HttpStatusCodes.SERVICE_UNAVAILABLE:
                        webResponseListener.onErrorResponse(taskId, error);
                        break;
                    default:
                        webResponseListener.onErrorResponse(taskId, error);
                        break;
                }
            } else {
                webResponseListener.onErrorResponse(taskId, error);
            }
        } catch (Exception ex) {
            // If building the TenoError throws, the exception is logged and the raw Volley error
            // is delivered to onErrorResponse.
            ErrorReportProvider.logError(ex);
            webResponseListener.onErrorResponse(taskId, error);
        }
    }

    /**
     * Decodes an error body into TenoError and stamps the HTTP status on it. An unsupported
     * charset returns null. A NullPointerException, such as JSONParser yielding null, is logged
     * with the raw body, status and network time, then rethrown to deliverError's catch.
     */
    private TenoError parseErrorNetworkResponse(NetworkResponse response) {
        TenoError error = null;
        String jsonString = null;
        try {
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            error = JSONParser.getFromJSON(jsonString, TenoError.class);
            error.httpStatusCode = response.statusCode;
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
            ErrorReportProvider.logError(e);
        } catch (NullPointerException nul) {
            HashMap<String, String> map = new HashMap<>();
            map.put("parsedResponse", jsonString);
            map.put("responseStatusCode", String.valueOf(response.statusCode));
            map.put("networkTimeMs", String.valueOf(response.networkTimeMs));
            ErrorReportProvider.logError(nul, map);
            throw nul;
        }

        return error;
    }
}
