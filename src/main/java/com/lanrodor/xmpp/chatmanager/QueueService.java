/*
 * Uploads a file to the attachment service in 1024-byte pieces, one multipart POST per piece. The
 * inner AsyncTask's doInBackground calls uploadFileToServer repeatedly with a growing start
 * offset. After each call it passes the fileId returned by the server into the next request. Any
 * failed request cancels the task, which ends the loop and leads AsyncTask to call onCancelled.
 */
package com.lanrodor.xmpp.chatmanager;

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

    /**
     * @param name Used to name the worker thread, important only for debugging.
     */
    public QueueService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

    }


    private class DownloadWebPageTask extends AsyncTask<String, Integer, String> {

        /**
         * The source file; its length decides how many pieces are sent.
         */
        File file;

        public DownloadWebPageTask(File file) {
            this.file = file;
        }

        @Override
        protected String doInBackground(String... urls) {
            // byteSize bounds the loop. A 2500-byte file sends start 0, 1024 and 2048; end then
            // becomes 3072 and the loop stops. An empty file still sends one request, because the
            // loop body runs before the test.
            long byteSize = file.length();

            int end = 0;
            int size = 1024;
            String fileId = null;
            do {
                // The first request sends no fileid. If a request fails, the task is cancelled and
                // no further part is sent.
                fileId = uploadFileToServer(file, end, size, fileId);
                end = end + size;
            } while (end < byteSize && !isCancelled());

            return "";
        }

        /**
         * AsyncTask calls this on the main thread instead of onPostExecute, once doInBackground
         * returns after cancel(true).
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            showErrorInUpload();
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            System.out.println(values[0]);
        }

        /**
         * Sends bytes [start, start+length) of sourceFile as one multipart request and returns the
         * server's "fileId". It cancels the task and returns null when any step throws, including
         * a reply that lacks fileId. A "responseCode" of "error" also cancels the task, but the
         * fileId is still returned.
         */
        public String uploadFileToServer(File sourceFile, int start, int length, String fileid) {
            String fileName;
            HttpURLConnection conn;
            DataOutputStream dos;
            int bytesRead = -1;
            byte[] buffer;
            FileInputStream stream = null;
            int maxBufferSize = 1024;
            try {
                fileName = sourceFile.getName();
                // A fresh stream is opened on each call and skip(start) later positions it, so
                // each piece is read independently of earlier calls.
                stream = new FileInputStream(sourceFile);
                URL url = new URL(TenoUrls.TENO_JAVA_ATTACHMENT_SERVICE);

                // Open a HTTP  connection to  the URL
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setDoInput(true); // Allow Inputs
                conn.setDoOutput(true); // Allow Outputs
                conn.setUseCaches(false); // Don't use a Cached Copy
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                conn.setRequestProperty("uploaded_file", fileName);
                conn.setRequestProperty("Transfer-Encoding", "chunked");

                // A random boundary per request keeps the delimiter from matching file bytes by
                // chance.
                String boundary = "Boundary-" + UUID.randomUUID().toString();
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary="
                                +boundary);
                String lastSession = UserManager.getInstance().getValue("accessToken");
                // Only a read timeout is set; the connect timeout keeps the connection's default.
                conn.setReadTimeout(30000);

                dos = new DataOutputStream(conn.getOutputStream());

                // Every text field has the same shape: a "--boundary" line, a Content-Disposition
                // header, a blank line, then the value and CRLF. The accessToken field is sent
                // only when a token is stored.
                if (lastSession != null) {
                    dos.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                    dos.write(("Content-Disposition: form-data; name=\"accessToken\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    dos.write((lastSession + "\r\n").getBytes(StandardCharsets.UTF_8));
                }



                dos.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                dos.write(("Content-Disposition: form-data; name=\"start\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                dos.write((start + "\r\n").getBytes(StandardCharsets.UTF_8));

                dos.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                dos.write(("Content-Disposition: form-data; name=\"length\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                dos.write((length + "\r\n").getBytes(StandardCharsets.UTF_8));


                if (fileid != null) {
                    dos.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                    dos.write(("Content-Disposition: form-data; name=\"fileid\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    dos.write((fileid + "\r\n").getBytes(StandardCharsets.UTF_8));
                }



                    if (sourceFile != null) {
                        // For example, length 1024 gives a 1024-byte buffer, and a shorter length
                        // shrinks the buffer to match.
                        int bytesInChunk = maxBufferSize < length ? maxBufferSize : length;
                        buffer = new byte[bytesInChunk];
                        dos.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                        dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + "\r\n").getBytes(StandardCharsets.UTF_8));
                        // Despite its name, this first holds the file extension taken from the
                        // path; the next step maps it to a MIME type.
                        String mimeType = MimeTypeMap.getFileExtensionFromUrl(sourceFile.getAbsolutePath());
                        if (mimeType != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
                        }
                        dos.write(("Content-Type: " + mimeType + "\r\n" + "\r\n" ).getBytes(StandardCharsets.UTF_8));

                        int totalChunkDownloaded = 0;
                        // Reading stops at length bytes or at end of file. So the last piece of a
                        // 2500-byte file (start 2048, length 1024) carries 452 bytes.
                        stream.skip(start);
                        do {
                            bytesRead = stream.read(buffer, 0, Math.min(bytesInChunk, length - totalChunkDownloaded));
                            if (bytesRead == -1) {
                                break;
                            }
                            dos.write(buffer, 0, bytesRead);
                            totalChunkDownloaded += bytesRead;
                        } while (totalChunkDownloaded < length);
                        // The leading CRLF ends the file part, and the trailing "--" closes the
                        // whole multipart body.
                        dos.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                        stream.close();
                    }


                dos.flush();
                dos.close();


                // The whole response body is buffered, decoded as UTF-8, and parsed as one JSON
                // object.
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] bodyBuffer = new byte[1024];



                while((bytesRead = is.read(bodyBuffer)) != -1){
                    bo.write(bodyBuffer, 0, bytesRead);
                }

                String responseMessage = new String(bo.toByteArray(), 0, bo.size(), StandardCharsets.UTF_8);
                final JSONObject jsnob = new JSONObject(responseMessage);
                Iterator<String> allkeys = jsnob.keys();
                // Prints every top-level value of the reply to standard output.
                while (allkeys.hasNext()){
                    String key = allkeys.next();
                    System.out.println(jsnob.get(key));
                }
                if("error".equals(jsnob.getString("responseCode"))){
                    this.cancel(true);
                }
                return jsnob.getString("fileId");

            } catch (FileNotFoundException e) {
                // Each catch below cancels the task, mails the stack trace, and falls through to
                // return null.
                this.cancel(true);
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } catch (MalformedURLException e) {
                this.cancel(true);
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } catch (IOException e) {
                this.cancel(true);
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } catch (JSONException e) {
                this.cancel(true);
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } catch (Exception e) {
                this.cancel(true);
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
            return null;
        }

        private void showErrorInUpload() {

        }

    }

}
