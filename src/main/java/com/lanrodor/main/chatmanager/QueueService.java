/*
 * Uploads a local file to the attachment service as a series of multipart POST requests, each
 * carrying one 1024-byte slice. DownloadWebPageTask.doInBackground drives the loop and calls
 * uploadFileToServer with the slice offset and the file id from the previous call, so the calls
 * must run in order. Each request also sends the stored access token when present, and the fileId
 * in the JSON reply feeds the next request. Any exception or an "error" response code cancels the
 * task, which ends the loop and sends completion to onCancelled instead of onPostExecute.
 */
package com.lanrodor.main.chatmanager;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueService extends IntentService {
    public QueueService() {
        super("QueueService");
    }

    public QueueService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private class DownloadWebPageTask extends AsyncTask<String, Integer, String> {
        File file =null;
        public DownloadWebPageTask(File file){
            this.file = file;
        }
        @Override
        protected String doInBackground(String... params) {
            long fileLen = file.length();
            String fileid = null;
            int i =0;
            // upload the file in 1024 byte chunks, passing back the file id returned by the server
            do{
                // The first call passes null, so no fileid part is sent; later calls pass back the
                // id from the previous reply. For a 2500-byte file the offsets are 0, 1024 and
                // 2048, and the loop stops when i reaches 3072. A failed call returns null and has
                // already cancelled the task, so isCancelled() ends the loop before that null is
                // reused. An empty file still gets one request, because the test comes after the
                // body.
                fileid = uploadFileToServer(file, i, 1024, fileid);
                i+=1024;
            } while(i<fileLen && !isCancelled());

            // The result is always an empty string, so the last file id never reaches
            // onPostExecute.
            return "";
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            showErrorInUpload();
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            System.out.println(progress[0]);
        }

        /**
         * Sends one multipart POST with the fields accessToken (if stored), start, length and
         * fileid (if non-null), plus a file part of up to length bytes read from offset, then
         * returns the fileId from the reply. On any exception it cancels the enclosing task, mails
         * the stack trace and returns null.
         */
        public String uploadFileToServer(File file, int offset, int length, String fileid) {

                try {
                    String fileName =  file.getName();
                    FileInputStream fileInputStream = new FileInputStream(file);

                    String fileSourceUrl = TenoUrls.TENO_JAVA_ATTACHMENT_SERVICE;
                    URL url = new URL(fileSourceUrl);

                    // Firebase Performance Monitoring wraps the connection so the request is
                    // measured. The wrapper is cast back to HttpURLConnection so the POST options
                    // can be set.
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("uploaded_file", fileName);
                    connection.setRequestProperty("Transfer-Encoding", "chunked");
                    // Each request gets a new random boundary. Every part below opens with "--"
                    // plus this value, and the body closes with it followed by "--".
                    String boundary = "Boundary-" + UUID.randomUUID().toString();
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    String accessToken = UserManager.getInstance().getValue("accessToken");


                    // The read timeout is 30000 ms. A reply that stalls longer throws a timeout,
                    // which the IOException catch handles.
                    connection.setReadTimeout(30000);

                    // Opening the output stream starts the request, so every request property and
                    // the timeout must already be set above.
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

                    if (accessToken != null) {
                        /* Add Token*/
                        outputStream.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                        outputStream.write(("Content-Disposition: form-data; name=\"" + "accessToken" + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        outputStream.write((accessToken + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }

                    /* Add offset */
                    outputStream.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                    outputStream.write(("Content-Disposition: form-data; name=\"" + "start" + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    outputStream.write((offset + "\r\n").getBytes(StandardCharsets.UTF_8));

                    /* Add length */
                    outputStream.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                    outputStream.write(("Content-Disposition: form-data; name=\"" + "length" + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    outputStream.write((length + "\r\n").getBytes(StandardCharsets.UTF_8));

                    if (fileid != null) {

                        /* Add file id */
                        outputStream.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                        outputStream.write(("Content-Disposition: form-data; name=\"" + "fileid" + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        outputStream.write((fileid + "\r\n").getBytes(StandardCharsets.UTF_8));

                    }

                    // create a buffer of length and read file into it...
                    if (file != null) {

                        // The buffer is capped at 1024 bytes, and the loop below passes length
                        // bytes through it in turns.
                        int lenToWrite = Math.min(1024, length);
                        byte b[] = new byte[lenToWrite];
                        int currSent = 0;
                        int currLen;
                        outputStream.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                        outputStream.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n").getBytes(StandardCharsets.UTF_8));

                        // The extension comes from the path and is looked up in the platform MIME
                        // table to fill the file part's Content-Type.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
                        String mimeType = null;
                        if (extension != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        }
                        outputStream.write(("Content-Type: " + mimeType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));

                        /* Skip till offset */
                        fileInputStream.skip(offset);

                        // Stops after length bytes or at end of file. At offset 2048 of a
                        // 2500-byte file, read returns 452 bytes and then -1, so 452 bytes are
                        // sent.
                        do {
                            int toRead = Math.min(lenToWrite, length - currSent);
                            currLen = fileInputStream.read(b, 0, toRead);
                            if (currLen == -1) {
                                break;
                            }
                            outputStream.write(b, 0, currLen);
                            currSent = currSent + currLen;
                        } while (currSent < length);

                        // The leading CRLF ends the file bytes, and the trailing "--" marks the
                        // last boundary of the body.
                        outputStream.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                        //close file stream
                        fileInputStream.close();

                        //close output stream
                        outputStream.flush();
                        outputStream.close();
                    }

                    // HttpURLConnection throws here when the reply has an HTTP error status, which
                    // sends control to the catch blocks.
                    InputStream responseStream = connection.getInputStream();
                    ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

                    byte buf[] = new byte[1024];
                    int letti = 0;

                    while ((letti = responseStream.read(buf)) != -1) {
                        arrayOutputStream.write(buf, 0, letti);
                    }

                    String TeArray = new String(arrayOutputStream.toByteArray(), 0, arrayOutputStream.size(), StandardCharsets.UTF_8);

                    JSONObject jsonObject = new JSONObject(TeArray);

                    Iterator<String> iterator = jsonObject.keys();

                    while (iterator.hasNext()) {
                        String currentDynamicKey = iterator.next();
                        Object currentDynamicValue = jsonObject.get(currentDynamicKey);
                        System.out.println(currentDynamicValue);
                    }

                    // An "error" code cancels the task, but fileId is still read and returned; the
                    // loop stops anyway because it checks isCancelled(). A missing responseCode or
                    // fileId key throws JSONException, which is handled below.
                    if ("error".equals(jsonObject.getString("responseCode"))) {
                        cancel(true);
                    }

                    return jsonObject.getString("fileId");
                } catch (FileNotFoundException e) {
                    cancel(true);
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                } catch (MalformedURLException e) {
                    cancel(true);
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                } catch (IOException e) {
                    cancel(true);
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                } catch (JSONException e) {
                    cancel(true);
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                } catch (Exception e) {
                    cancel(true);
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }

                return null;
            }

        private void showErrorInUpload() {

        }
    }
}
