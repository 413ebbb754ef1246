/*
 * Uploads a local attachment file to a pre-signed URL issued by the server, then records it as a
 * stored attachment. The constructor immediately posts a request for the URL; only when that
 * succeeds does the task execute with the returned URL. In the background a video may first be
 * swapped for a smaller compressed copy, then the file is streamed with an HTTP PUT while progress
 * is published. On HTTP 200 the file is renamed to the server key and the attachment is saved.
 * Finally the callback gets the result and key. The progressDialog field is replaced between the
 * request phase and the upload phase.
 */
package com.lanrodor.diary.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.diary.databaseUtils.AttachmentMaster;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.entities.CompressionMetaDTO;
import com.lanrodor.tools.dev.FirestoreManager;
import com.lanrodor.videocompressor.VideoController;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentUploadTask extends AsyncTask<String, Long, Boolean> {

    private final AttachmnetUploadInterface attachmnetUploadInterface;
    private final Context context;
    private final String fileExtension;
    private final AttachmentData attachmentData;
    public static HashMap<Long, AttachmentUploadTask> uploadTaskMap = new HashMap<>();
    private File file = null;
    /**
     * Written by the upload loop on the background thread and again by onProgressUpdate on the UI
     * thread.
     */
    public long progressInBytes = 0;
    public int progressInPercentage = 0;
    /**
     * Byte length of the file to upload, set in doInBackground after any compression; it is the
     * denominator for the percent figures.
     */
    private int size;
    private UserManager um = UserManager.getInstance();
    /**
     * Stays null until an upload succeeds, so the pre-sign request always sends null here and a
     * failed task reports a null key to the callback.
     */
    private String s3Key = null;
    private String s3KeyFromServer;
    public int chatId;
    public long rawSentTime;
    public String grpId;
    private ProgressDialog progressDialog;
    private String url = null;
    /**
     * Both sizes stay 0 unless compression produced a strictly smaller file; compressedSize > 0 is
     * what later triggers recordCompression.
     */
    private long originalFileSize = 0;
    private long compressedSize = 0;

    /**
     * Starts the pre-sign network request and shows a dialog, so it needs a context that can
     * display a ProgressDialog and must run on the main thread, since execute is called from the
     * response handler.
     */
    public AttachmentUploadTask(Context context, File file, AttachmentData data, AttachmnetUploadInterface attachmnetUploadInterface) throws JSONException {
        this.context = context;
        this.file = file;
        this.attachmentData = data;
        this.attachmnetUploadInterface = attachmnetUploadInterface;
        fileExtension = Helper.getFileExtension(file);
        getPreSignUrl();
    }

    /**
     * Requests the upload key and pre-signed URL for the current school and user role while an
     * indeterminate, non-cancellable dialog blocks the screen.
     */
    private void getPreSignUrl() {
        JSONObject body = new JSONObject();
        try {
            body.put("s3Key", s3Key);
            body.put("schoolId", um.getSchoolId());
            body.put("roleName", um.getType());

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            StringRequestManager requestManager = new StringRequestManager(Request.Method.POST, TenoUrls
                    .TENO_JAVA_ATTACHMENT, null, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String content) {
                    try {
                        super.serviceSuccessResponse(responseTag, content);
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject data = jsonObject.getJSONObject("data");
                        s3KeyFromServer = data.getString("s3Key");
                        url = data.getString("preSignURL");
                        progressDialog.dismiss();
                        // The task starts only here. On a server or network error it never runs,
                        // and the callback is told the upload failed.
                        AttachmentUploadTask.this.execute(url);
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String
                        error) {
                    super.serviceErrorResponse(responseTag, requestParams, error);
                    try {
                        JSONObject jsonObject = new JSONObject(error);
                        String errorCode = jsonObject.getString("errorCode");
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        ErrorReportProvider.logError(e);
                    }
                    // The caller is told of failure whether or not the error body parsed as JSON.
                    attachmnetUploadInterface.uploadStatus(false, null);
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                    progressDialog.dismiss();
                    attachmnetUploadInterface.uploadStatus(false, null);
                }
            });
            requestManager.volleyStringRequest.setBody(body);
            requestManager.makeRequest("get-preSigned-url");
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Replaces the request dialog with a horizontal 0 to 100 dialog that stays indeterminate until
     * the first progress update arrives.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMax(100);
            progressDialog.setMessage("Uploading attachment. Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

            um = UserManager.getInstance();
            Helper.scanMedia(file);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Streams the file with PUT in 8 KB chunks and returns true only for a 200 response; any
     * exception, another status code or a cancel yields false.
     */
    public boolean uploadFileToServer() {
        boolean isUploaded = false;
        FileInputStream inputStream = null;
        DataOutputStream dataOutputStream = null;
        HttpURLConnection connection = null;
        try {

            inputStream = new FileInputStream(file);
            URL uploadTo = new URL(url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uploadTo.openConnection());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // With no extension the Content-Type header is an empty string.
            String mimeType = "";
            if (fileExtension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            }
            connection.setRequestProperty("Content-Type", mimeType);
            // The body length is fixed in advance so the connection streams instead of buffering
            // the whole file in memory.
            connection.setFixedLengthStreamingMode(file.length());
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            byte[] buffer = new byte[8192];
            int len;
            long bytesUploaded = 0;
            long percent;
            // Progress is published only when percent reaches this threshold, which then moves to
            // percent + 4. For a 100000 byte file the first 8192 byte chunk gives 8 percent, which
            // is at least 4, so it publishes and the threshold becomes 12; after 16384 bytes it
            // gives 16 and publishes again.
            long percentProgress = 4;
            boolean cancelled = false;
            // An empty file ends the loop before the first read, so the division by size never
            // runs.
            while ((len = inputStream.read(buffer)) != -1) {
                dataOutputStream.write(buffer, 0, len);
                bytesUploaded += len;
                percent = 100 * bytesUploaded / size;
                if (percentProgress <= percent) {
                    percentProgress = percent + 4;
                    publishProgress(bytesUploaded, percent);
                }
                progressInPercentage = (int) percent;
                progressInBytes = bytesUploaded;
                // Cancellation is checked after each chunk, so up to one more chunk is written
                // before the loop stops.
                if (isCancelled()) {
                    cancelled = true;
                    break;
                }
            }
            // A cancelled upload is reported as failed without waiting for a response.
            if (cancelled) {
                return false;
            }
            dataOutputStream.flush();
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                isUploaded = true;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            isUploaded = false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }
            } catch (Throwable e) {
                // Do nothing actually.
            }
        }
        return isUploaded;
    }

    /**
     * Runs off the main thread. If the extension maps to no known MIME type, startsWith throws and
     * the catch reports the upload as failed.
     */
    @Override
    protected Boolean doInBackground(String... uploadTo) {
        url = uploadTo[0];
        String mimeType;
        Boolean isUploaded = false;
        try {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (mimeType.startsWith("video/")) {
                compressVideoIfRequired();
            }
            // Measured after compression so the percent math matches the file actually sent.
            size = (int) file.length();
            isUploaded = uploadFileToServer();
            if (isUploaded) {
                // Order matters here: the key is stored first, the file is renamed to that key,
                // and only then is filePath read from the renamed file before the record is saved.
                s3Key = s3KeyFromServer;
                attachmentData.s3Key = s3Key;
                attachmentData.name = s3Key + "." + fileExtension;
                renameFileWithS3KeyFromServer();
                attachmentData.filePath = file.getAbsolutePath();
                AttachmentMaster.getInstance().addNewAttachment(attachmentData);
                progressDialog.dismiss();
                // True only for a video that compression actually shrank.
                if (isUploaded && mimeType.startsWith("video/") && compressedSize > 0) {
                    recordCompression();
                }
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            ErrorReportProvider.logError(e);
            isUploaded = false;
        }
        return isUploaded;
    }

    /**
     * Sends the original size, compressed size, stored key and MIME type to Firestore; a failure
     * is only logged and does not affect the upload result.
     */
    private void recordCompression() {

        try {

            CompressionMetaDTO metaDTO = new CompressionMetaDTO(
                    originalFileSize,
                    compressedSize,
                    null,
                    s3Key,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            );

            FirestoreManager.INSTANCE.sendCompressionData(metaDTO);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Moves the file into the sent document directory as key.extension. The file field points at
     * the new path whether or not renameTo succeeded.
     */
    private void renameFileWithS3KeyFromServer() {
      try {
          String filePath = s3Key + "." + fileExtension;
          String directory = Helper.getSentDocumentDirectoryPath();
          File newFile = new File(directory, filePath);
          boolean isRenamed = file.renameTo(newFile);
          file = newFile;
      }catch (Exception ex){
          ErrorReportProvider.logError(ex);
      }
    }

    /**
     * Converts the video into a uniquely named temp file in the sent document directory and keeps
     * it only if the conversion reports success and the result is strictly smaller. For example, a
     * 50 MB original with a 20 MB temp sets compressedSize to 20 MB, moves the temp to the
     * original path and updates fileSize. Any throwable is logged and the original file is
     * uploaded unchanged.
     */
    private void compressVideoIfRequired() {

        try {
            originalFileSize = file.length();
            final String tempPath =
                    Helper.getSentDocumentDirectoryPath() +
                    File.separator +
                    String.format("temp_%s.%s", UUID.randomUUID().toString(), fileExtension);
            boolean isSuccess = VideoController.getInstance().convertVideo(file.getAbsolutePath(), tempPath, null);

            File temp = new File(tempPath);
            if (isSuccess && temp.length() < file.length()) {

                compressedSize = temp.length();

                // DELETE file
                final String previousPath = file.getAbsolutePath();
                file.deleteOnExit();
                // rename temp to file
                file = new File(previousPath);
                temp.renameTo(file);

                // update media size when compression
                // is done.
                attachmentData.fileSize = file.length();
            } else {
                // delete tmp
                temp.deleteOnExit();
            }
        } catch (Throwable th) {
            ErrorReportProvider.logError(th);
        }
    }

    /**
     * Runs on the UI thread with values[0] as the bytes sent and values[1] as the percent; the
     * first call switches the dialog to determinate.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        try {
            long bytesUploaded = values[0];
            long percent = values[1];
            progressInBytes = bytesUploaded;
            progressInPercentage = (int) percent;
            progressDialog.setIndeterminate(false);
            // Once the bar reads 100 it is no longer changed.
            if (progressDialog.getProgress() != 100) {
                progressDialog.setProgress(progressInPercentage);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Reports the background result together with the key, which is null unless the upload
     * succeeded.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        progressDialog.dismiss();
        attachmnetUploadInterface.uploadStatus(result, s3Key);
    }

    /**
     * Receives false and null on pre-sign server or network errors, otherwise the task result and
     * key from onPostExecute.
     */
    public interface AttachmnetUploadInterface {

        void uploadStatus(boolean isSuccess, String s3Key);
    }
}
