package com.lanrodor.network;

import android.os.Build;
import android.os.StrictMode;

import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpServiceManager {

   
    static {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Calls service specified by 'urlOfSvc' passing command in 'cmd' object. The
     * response is returned as a String.
     * 
     * @param urlOfSvc
     *            String URL of the service to be called.
     * @param cmd
     *            Command Object to be passed as the input to the service.
     * @return String Response from the server.
     * @throws IOException
     */
    public static String call(String urlOfSvc, Command cmd) throws IOException {
        ByteArrayOutputStream baos = (ByteArrayOutputStream) callByte(urlOfSvc,
                cmd)[0];
        String response = new String(baos.toByteArray(), 0, baos.size(),
                "UTF-8");
        return response;
    }
    
    /**
     * Calls service specified by 'urlOfSvc' passing command in 'cmd' object. The
     * response bytes are returned in the first element of the array.
     * 
     * @param urlOfSvc
     *            String URL of the service to be called.
     * @param cmd
     *            Command Object to be passed as the input to the service.
     * @return Object[] whose first element is a ByteArrayOutputStream with the response.
     * @throws IOException
     */
    public static Object[] callByte(String urlOfSvc, Command cmd)
            throws IOException {

        Object[] resObject = new Object[2];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resObject[0] = baos;

        JSONObject jObj = new JSONObject();
        if (cmd != null) {
            jObj = cmd.formatCommandToJson();
        }
        URL url = new URL(urlOfSvc);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setConnectTimeout(120000);
        OutputStream out = null;
        BufferedWriter writer = null;
        try {
            String data = "command=" + URLEncoder.encode(jObj.toString(), "UTF-8");
            httpConn.setRequestProperty("Content-Length",
                    String.valueOf(data.length()));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                /* close the connection after the request */
                httpConn.setRequestProperty("Connection", "close");
            }
            out = httpConn.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(data);
            writer.flush();
            httpConn.connect();
            
            InputStream is = httpConn.getInputStream();
            byte[] b = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(b)) != -1) {
                baos.write(b, 0, bytesRead);
            }
            

        } catch (Exception ex) {

            String errStackTrace = Helper.getStackTrace(ex);
            ErrorReportProvider.sendErrorMail(errStackTrace,
                    TenoPhotoConstant.defaultDisplay);
            throw new IOException(ex.getMessage(), ex);

        } finally {
            if (writer != null)
                writer.close();
            if (out != null)
                out.close();
            httpConn.disconnect();
        }

        return resObject;
    }
    
    /**
     * Calls service specified by 'urlOfSvc' passing command in 'cmd' object. The
     * response bytes are returned.
     * 
     * @param urlOfSvc
     *            String URL of the service to be called.
     * @param cmd
     *            Command Object to be passed as the input to the service.
     * @return ByteArrayOutputStream:  byte array.
     * @throws IOException
     */
    public static ByteArrayOutputStream getBosOfURL(String urlOfSvc, Command cmd)
            throws IOException {
       
      
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JSONObject jObj = new JSONObject();
        if (cmd != null) {
            jObj = cmd.formatCommandToJson();
        }
        URL url = new URL(urlOfSvc);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setConnectTimeout(120000);
        OutputStream out = null;
        BufferedWriter writer = null;
        try {
            String data = "command=" + URLEncoder.encode(jObj.toString(), "UTF-8");
            httpConn.setRequestProperty("Content-Length",
                    String.valueOf(data.length()));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                /* close the connection after the request */
                httpConn.setRequestProperty("Connection", "close");
            }
            out = httpConn.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            writer.write(data);
            writer.flush();
            httpConn.connect();
           
            InputStream is = httpConn.getInputStream();
            byte[] b = new byte[1024];
            int bytesRead = 0;
            int responseLength = 0;
            while ((bytesRead = is.read(b)) != -1) {
                responseLength = responseLength + bytesRead;
                baos.write(b, 0, bytesRead);
            }
            
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                String response = new String(baos.toByteArray(), 0, baos.size(),
                        "UTF-8");
                // parsed only to report a non-JSON 404 body
                new JSONObject(response);
            }

        } catch (Exception ex) {

            String errStackTrace = Helper.getStackTrace(ex);

            HashMap<String, String> req = new HashMap<String, String>();
            ErrorReportProvider.sendErrorMailWithExtraInfo(errStackTrace, req, TenoPhotoConstant.defaultDisplay);
            throw new IOException(ex.getMessage(), ex);

            
        } finally {
            if (writer != null)
                writer.close();
            if (out != null)
                out.close();
            httpConn.disconnect();
        }
        
       return baos;
    }
    
}
