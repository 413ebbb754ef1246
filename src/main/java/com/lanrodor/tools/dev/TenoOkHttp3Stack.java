/*
 * Adapts Volley's HTTP stack to OkHttp. executeRequest turns a Volley request into an OkHttp
 * request, runs it through the Firebase Performance wrapper and converts the response back into
 * Volley's HttpResponse. setConnectionParametersForRequest maps Volley's method codes to OkHttp
 * methods and bodies, and hasResponseBody decides whether a body stream is handed back. Timeouts
 * are set per call on a derived client, so the client given to the constructor is left unchanged.
 */
package com.lanrodor.tools.dev;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TenoOkHttp3Stack extends BaseHttpStack {

    /**
     * Lower bound of the 1xx informational range, used by hasResponseBody.
     */
    private static final int HTTP_CONTINUE = 100;

    private final OkHttpClient client;

    public TenoOkHttp3Stack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        String url = request.getUrl();
        int timeoutMs = request.getTimeoutMs();

        // newBuilder copies the shared client's configuration. The request timeout applies to all
        // three phases; for example, 2500 ms gives 2500 ms each to connect, read and write.
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        URL parsedUrl = new URL(url);
        okhttp3.Request.Builder okHttpRequestBuilder =
                new okhttp3.Request.Builder().url(parsedUrl);

        // Request headers go in first and additionalHeaders second, so on a duplicate name the
        // additional value wins. Entries with null values are skipped.
        Map<String, String> headers = new HashMap();
        headers.putAll(request.getHeaders());
        headers.putAll(additionalHeaders);

        Set<String> headersKeys = headers.keySet();
        for (String headerName : headersKeys) {
            if (headers.get(headerName) != null) {
                okHttpRequestBuilder.addHeader(headerName, headers.get(headerName));
            }
        }

        // Must run before build, because it sets the HTTP method and body on the builder.
        setConnectionParametersForRequest(okHttpRequestBuilder, request);

        okhttp3.Request okHttpRequest = okHttpRequestBuilder.build();
        Call okHttpCall = clientBuilder.build().newCall(okHttpRequest);
        // Executes synchronously on the calling thread, with Firebase Performance recording the
        // call.
        Response okHttpResponse = FirebasePerfOkHttpClient.execute(okHttpCall);

        int code = okHttpResponse.code();

        // A code of -1 means no status could be read; this is reported as an IOException instead
        // of a response.
        if (code == /* invalid */ -1) {
            throw new IOException("Could not retrieve response code");
        }

        Headers responseHeaders = okHttpResponse.headers();
        // Headers are copied by index, so repeated names such as several Set-Cookie lines each
        // keep their own entry.
        List<Header> responseHeadersList = new ArrayList<>();
        int responseHeadersCount = responseHeaders.size();
        for (int i = 0; i < responseHeadersCount; i++) {
            String headerKey = responseHeaders.name(i);
            String headerValue = responseHeaders.value(i);
            responseHeadersList.add(new Header(headerKey, headerValue));
        }

        // Without a body only the status and headers are returned, for example for any HEAD
        // request or a 204 or 304 response.
        if (!hasResponseBody(request.getMethod(), code)) {
            return new HttpResponse(code, responseHeadersList);
        }

        ResponseBody body = okHttpResponse.body();
        // contentLength is -1 when the length is unknown and is passed on as is. The byte stream
        // stays open for Volley to read, so the body is not closed here.
        return new HttpResponse(
                code,
                responseHeadersList,
                (int) Objects.requireNonNull(body).contentLength(),
                body.byteStream());
    }

    /**
     * Opens a connection with Firebase Performance instrumentation and copies the global
     * HttpURLConnection redirect setting onto this instance.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    @SuppressWarnings("deprecation")
    static void setConnectionParametersForRequest(
            okhttp3.Request.Builder builder, Request<?> request)
            throws IOException, AuthFailureError {
        // Every known Volley method code maps to one OkHttp method; an unknown code throws
        // IllegalStateException, so no request goes out with a guessed method.
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null body is a
                // GET.
                byte[] postBody = request.getPostBody();
                // When getPostBody returns null the builder keeps its default GET; otherwise the
                // body is sent as POST with the post content type.
                if (postBody != null) {
                    builder.post(
                            RequestBody.create(
                                    MediaType.parse(request.getPostBodyContentType()),
                                    postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Used for POST, PUT and PATCH, which OkHttp requires to carry a body.
     */
    private static RequestBody createRequestBody(Request request) throws AuthFailureError {
        final byte[] body = request.getBody();
        if (body == null) {
            // Null means no body was supplied by the request; an empty body is sent instead.
            return RequestBody.create(null, new byte[0]);
        }

        return RequestBody.create(
                MediaType.parse(request.getBodyContentType()), body);
    }

    /**
     * True unless the request is HEAD or the code is 1xx, 204 or 304. For example, GET with 200
     * gives true, while GET with 100 or 204 gives false.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return requestMethod != Request.Method.HEAD
                && !(HTTP_CONTINUE <= responseCode && responseCode < HttpURLConnection.HTTP_OK)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }
}
