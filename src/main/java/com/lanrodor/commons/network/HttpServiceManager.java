/*
 * Posts a Command synchronously over HttpURLConnection and returns the whole response body, as
 * UTF-8 text from call or as bytes from callByte and getBosOfURL. The command becomes JSON, is
 * URL-encoded and sent as the form field command, and the body is read fully into memory before
 * the connection closes. Any failure is reported by error mail and rethrown as IOException.
 */
package com.lanrodor.commons.network;

import android.os.StrictMode;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Provides a method to run server request using {@link HttpURLConnection}
 * Network access is permitted on the calling thread, which may be the main thread.
 */
public class HttpServiceManager {

    static {
        // The policy applies only to the thread that first loads this class, letting network calls
        // on that thread pass StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * start http connection and get response from server
     */
    public static String call(String urlStr, Command command) throws IOException {
        // Slot 0 of the returned array holds the response stream; slot 1 is never filled.
        ByteArrayOutputStream bos = (ByteArrayOutputStream) callByte(urlStr, command)[0];
        return new String(bos.toByteArray(), 0, bos.size(), StandardCharsets.UTF_8);
    }

    /**
     * start http connection and get bytes from response
     */
    public static Object[] callByte(String urlStr, Command command) throws IOException {
        // With no command the body is an empty JSON object, sent as command=%7B%7D.
        JSONObject jsonObject = new JSONObject() ;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if(command != null){
            jsonObject =  command.formatCommandToJson();
        }
        Object[] retVal = new Object[2];
        retVal[0] = bos;
        URL url = new URL(urlStr);
        // Wrapped for Firebase Performance monitoring before the cast to HttpURLConnection.
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        OutputStream os = null;
        BufferedWriter writer = null;
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Two-minute connect limit; the read timeout is not set and keeps the connection's
        // default.
        conn.setConnectTimeout(120000);
        try {
            // The JSON is URL encoded and written after "command=".
            String encoded = "command=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
            // URLEncoder output is ASCII, so the byte length equals the text length; e.g.
            // "command=%7B%7D" is 14 bytes.
            conn.setRequestProperty("Content-Length", String.valueOf(encoded.getBytes(StandardCharsets.UTF_8).length));
            // Asks the server to close the connection after this response instead of keeping it
            // open for reuse.
            conn.setRequestProperty("Connection", "close");
            os = conn.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(encoded);
            writer.flush();
            // getOutputStream has already opened the connection, so this call has no further
            // effect; the body must be written before the response is read.
            conn.connect();
            // For an HTTP error status getInputStream throws, so the error body is not read and
            // the catch below handles it.
            InputStream is = conn.getInputStream();
            byte[] buf = new byte[1024];
            int l;
            while ((l = is.read(buf)) != -1) {
                bos.write(buf, 0, l);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            // IOExceptions pass through unchanged and anything else is wrapped, so callers only
            // need to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // Closing the writer also closes os; disconnect then releases the connection whether
            // or not the request succeeded.
            if (writer != null) writer.close();
            if (os != null) {
                os.close();
            }
            conn.disconnect();
        }
        return retVal;
    }

    /**
     * start http connection and get bytes from response
     */
    public static ByteArrayOutputStream getBosOfURL(String urlStr, Command command) throws IOException {
        // Sends the same request as callByte and returns the stream itself; failures are reported
        // with an empty extra-info map.
        JSONObject jsonObject = new JSONObject() ;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if(command != null){
            jsonObject =  command.formatCommandToJson();
        }
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection)  FirebasePerfUrlConnection.instrument(url.openConnection());
        OutputStream os = null;
        BufferedWriter writer = null;
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(120000);
        try {
            String encoded = "command=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(encoded.getBytes(StandardCharsets.UTF_8).length));
            conn.setRequestProperty("Connection", "close");
            os = conn.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(encoded);
            writer.flush();
            conn.connect();
            InputStream is = conn.getInputStream();
            byte[] buf = new byte[1024];
            int l;
            while ((l = is.read(buf)) != -1) {
                bos.write(buf, 0, l);
            }
            if (conn.getResponseCode() == HttpStatusCodes.NOT_FOUND) {
                JSONObject jObj = new JSONObject(new String(bos.toByteArray(), 0, bos.size(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Map<String, String> extraInfo = new HashMap<>();
            ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extraInfo, TenoPhotoConstant.defaultDisplay);
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (writer != null) writer.close();
            if (os != null) {
                os.close();
            }
            conn.disconnect();
        }
        return bos;
    }
}
