/*
 * Uploads one chat attachment with an HTTP PUT to a pre-signed URL, then stores the server-issued
 * key in the attachment JSON and sends the chat message. The constructor registers the task in
 * TenoContext.uploadTaskMap under the message's primaryKey, asks the server for a pre-signed URL,
 * and posts a thumbnail request. The success callback of that request calls execute with the URL,
 * so the task starts itself once the URL arrives. doInBackground may compress a video, streams the
 * file, swaps in the server key, updates the cache, renames the local file and sends the message.
 * Each stage is reported by broadcasting one shared Bundle with a different "subAction" value.
 */
package com.lanrodor.main.chatmanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.CompressionMetaDTO;
import com.lanrodor.main.MessageApi;
import com.lanrodor.main.SendMessagesResponseHandler;
import com.lanrodor.tools.dev.FirestoreManager;
import com.lanrodor.videocompressor.VideoController;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<String, Integer, String> {

    private final AppCompatActivity activity;
    private File file;
    /**
     * obj is the caller's message JSON and is modified here; attachmentObj is parsed from its
     * "attachmentDetails" string and written back into obj as a JSONObject after progress updates
     * and after upload.
     */
    private JSONObject obj = null, attachmentObj = null;
    /**
     * Updated on the worker thread by uploadFileToServer and read by onProgressUpdate on the UI
     * thread.
     */
    public int progressInBytes = 0, progressInPercentage = 0;
    private int size;
    private MessageListAdapter adapter;
    private final ListView chatListView;
    private final String fileExtension, primaryKey;
    /**
     * One Bundle is reused for every broadcast, so each broadcast carries the latest "subAction",
     * "s3Key" and progress keys that were put into it.
     */
    private final Bundle bundle = new Bundle();
    private UserManager um = UserManager.getInstance();
    public String grpId, rawSentTime;
    public int chatId;
    private String url = null;
    /**
     * s3Key starts as the local key from attachmentDetails; s3KeyFromServer is filled by the
     * pre-sign response and replaces s3Key only after a successful upload.
     */
    private String s3Key, s3KeyFromServer;
    private Integer userId = null;
    /**
     * Both stay 0 unless compression produced a smaller file, and compressedSize > 0 is what
     * triggers recordCompression.
     */
    private long originalFileSize = 0, compressedSize = 0;

    public UploadTask(File file, JSONObject editPostObject, AppCompatActivity activity) throws JSONException {
        this(file, editPostObject, activity, null, null);
    }

    public UploadTask(File file, JSONObject editPostObject, AppCompatActivity activity, MessageListAdapter adapter) throws JSONException {
        this(file, editPostObject, activity, adapter, null);
    }

    /**
     * editPostObject must hold "primaryKey" and an "attachmentDetails" JSON string containing
     * "progressInBytes", "s3Key" and "displayFileName", otherwise JSONException is thrown; a null
     * receiverId is stored as -1.
     */
    public UploadTask(File file, JSONObject editPostObject, AppCompatActivity activity, MessageListAdapter adapter, Integer receiverId) throws JSONException {
        this.file = file;
        this.obj = editPostObject;
        this.adapter = adapter;
        this.chatListView = adapter != null ? adapter.getListView() : null;
        primaryKey = editPostObject.getString("primaryKey");
        attachmentObj = new JSONObject(editPostObject.getString("attachmentDetails"));
        progressInBytes = attachmentObj.getInt("progressInBytes");
        this.activity = activity;
        grpId = editPostObject.optString("groupId");
        chatId = editPostObject.optInt("chatId");
        userId = receiverId != null ? receiverId : -1;

        // Registered before the pre-sign request is sent; markAndbradcastTaskCancelled removes the
        // entry again.
        TenoContext.uploadTaskMap.put(primaryKey, this);
        // s3Key has to be read here, before putDataToBundle copies it and getPreSignUrl sends it.
        s3Key = attachmentObj.getString("s3Key");
        putDataToBundle();
        taskStatus = TaskStatus.PENDING;
        getPreSignUrl();
        // The extension drives the MIME lookup, the Content-Type header and the final file name.
        fileExtension = Helper.getFileExtension(file);

        loadThumbnailAsyn();

        taskStatus = TaskStatus.PENDING;
    }

    /**
     * chatId, grpId and userId must already be assigned; these keys identify the message in every
     * later broadcast.
     */
    private void putDataToBundle() throws JSONException {
        bundle.putInt("chatId", chatId);
        bundle.putString("groupId", grpId);
        bundle.putInt("receiverId", userId);
        bundle.putString("action", "uploadTask");
        bundle.putString("displayFileName", attachmentObj.getString("displayFileName"));
        bundle.putString("primaryKey", primaryKey);
        bundle.putString("s3Key", s3Key);
    }

    /**
     * Only image or video files get a thumbnail, and only when an adapter was given; the request
     * goes to the adapter's thumbnail handler with the blur flag set.
     */
    private void loadThumbnailAsyn() throws JSONException {

        String contentType = Helper.getMimeType(file);

        if (!Helper.isImageFile(contentType) && !Helper.isVideoFile(contentType)) {
            return;
        }

        //call thumbnail loader
        if (adapter == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putBoolean("isBlurThumbnailRequired", true);
        data.putString("data", obj.toString());
        String primaryKey = obj.getString("primaryKey");

        // Message.obtain with a handler sets that handler as target, so sendToTarget delivers the
        // data on the handler's thread.
        Message msg = Message.obtain(adapter.getThumbnailThreadHandler());
        data.putSerializable("file", file);
        data.putString("primaryKey", primaryKey);
        data.putString("groupId", grpId);
        data.putInt("chatId", chatId);

        data.putInt("receiverId", userId);

        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            um = UserManager.getInstance();

            bundle.putString("subAction", "uploadInitiated");
            Helper.broadcastData(bundle);
            Helper.scanMedia(file);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    @Override
    protected String doInBackground(String... listurl) {

        // pass link
        url = listurl[0];

        try {
            taskStatus = TaskStatus.PENDING;

            // For example extension "mp4" maps to "video/mp4", so compression is attempted.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (mimeType != null && mimeType.startsWith("video/")) {
                compressVideoIfRequired();
            }

            // Read after compression so progress percentages are based on the size actually sent.
            size = (int) file.length();
            taskStatus = TaskStatus.RUNNING;
            boolean isAttachmentSent = uploadFileToServer();
            if (!isAttachmentSent) {
                if (isCancelled())
                    return null;

                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which
                // marks the task FAILED and shows the error toast.
                cancel(false);
                return null;
            }
            s3Key = s3KeyFromServer;
            bundle.putString("s3Key", s3Key);
            attachmentObj.put("s3Key", s3Key);
            attachmentObj.put("fileId", s3Key);

            // For example key "abc" with extension "jpg" gives the file name "abc.jpg".
            attachmentObj.put("fileName", s3Key + "." + fileExtension);
            attachmentObj.put("progressInBytes", progressInBytes);

            // A result of -1 skips the rename and the message send, leaving the upload done but
            // the message unsent.
            int updatedRecords = SyncHelper.updateAttachmentsToCache(attachmentObj);
            if (updatedRecords != -1) {

                // ------ Rename the existing file --------------------
                renameFileWithS3KeyFromServer();

                obj.put("attachmentDetails", attachmentObj);

                // One-to-one messages use sendChatMessageToServer; every other type goes through
                // sendMessageToServer with a SendMessagesResponseHandler.
                if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(obj.optString("type"))) {
                    MessageApi.sendChatMessageToServer(obj);
                } else {
                    MessageApi.sendMessageToServer(obj, new SendMessagesResponseHandler(obj));
                }
            }

            if (mimeType != null && mimeType.startsWith("video/") && compressedSize > 0) {
                recordCompression();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        // An empty string is returned on the normal path and after a caught exception, so
        // onPostExecute still runs; null is only returned after cancellation.
        return "";
    }

    /**
     * Sends original and compressed sizes, the message token, the final s3Key and the MIME type to
     * FirestoreManager; failures are only logged.
     */
    private void recordCompression() {
        try {
            CompressionMetaDTO dto = new CompressionMetaDTO(originalFileSize,
                    compressedSize,
                    obj.optString("token"),
                    attachmentObj.optString("s3Key"),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));

            FirestoreManager.INSTANCE.sendCompressionData(dto);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Converts the video into temp_<uuid>.<ext> in the sent-documents directory and keeps it only
     * when conversion succeeds and the result is smaller, e.g. 10 MB in and 4 MB out gives
     * compressedSize 4 MB, and the temp file is renamed onto the original path. Errors are logged
     * instead of thrown, so the upload continues.
     */
    private void compressVideoIfRequired() {

        try {
            originalFileSize = file.length();
            String tempFilePath = Helper.getSentDocumentDirectoryPath() + File.separator + String.format("temp_%s.%s", UUID.randomUUID().toString(), fileExtension);
            boolean res = VideoController.getInstance().convertVideo(file.getAbsolutePath(), tempFilePath, null);
            File compressedFile = new File(tempFilePath);

            if (!res || compressedFile.length() >= file.length()) {
                compressedFile.deleteOnExit();
                return;
            }

            compressedSize = compressedFile.length();

            // Delete the existing file and rename the temp file to the original file name
            String fileId = file.getAbsolutePath();
            file.deleteOnExit();
            file = new File(fileId);
            compressedFile.renameTo(file);

            // The new size is stored in the attachment and in the cache so both match the bytes
            // uploaded.
            attachmentObj.put("size", file.length());
            SyncHelper.updateAttachmentsFileSize(attachmentObj);
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Moves the file to <s3Key>.<ext> in the sent-documents directory; the file field changes only
     * if the rename succeeds, so onPostExecute reads the duration from whichever path holds the
     * file.
     */
    private void renameFileWithS3KeyFromServer() {
        try {
            File newFile = new File(Helper.getSentDocumentDirectoryPath(), s3Key + "." + fileExtension);
            if (file.renameTo(newFile)) {
                file = newFile;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        try {
            // Progress is mirrored into attachmentObj and obj so the message JSON carries the
            // current state if it is read elsewhere.
            attachmentObj.put("progressInBytes", progressInBytes);
            attachmentObj.put("progressInPercentage", progressInPercentage);

            obj.put("attachmentDetails", attachmentObj);

            bundle.putString("subAction", "updateProgress");
            bundle.putInt("progressInPercentage", progressInPercentage);
            Helper.broadcastData(bundle);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected void onCancelled(String strSuccess) {

        super.onCancelled(strSuccess);
        markAndbradcastTaskCancelled();
    }

    /**
     * Also called from the pre-sign error callbacks, before the task ever executes; it sets
     * FAILED, removes the map entry, broadcasts "taskCancelled" with the current s3Key and shows a
     * toast.
     */
    public void markAndbradcastTaskCancelled() {
        taskStatus = TaskStatus.FAILED;
        TenoContext.uploadTaskMap.remove(primaryKey);
        bundle.putString("s3Key", s3Key);
        bundle.putString("subAction", "taskCancelled");
        Helper.broadcastData(bundle);
        showErrorInUpload();
    }

    @Override
    protected void onPostExecute(String result) {

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

        if (Helper.isVideoFile(mimeType)) {
            bundle.putString("duration", Helper.getDuration(file));
        }

        bundle.putString("subAction", "taskCompleted");

        try {

            if (obj.has("xmppStatus") && obj.getInt("xmppStatus") == MessageStatus.SENT.value) {
                return;
            }

            Helper.broadcastData(bundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the file in 8 KB chunks as the body of a PUT and returns true only on HTTP 200; the
     * local progressInBytes shadows the field, which is copied over after each chunk.
     */
    public boolean uploadFileToServer() {
        FileInputStream fileInputStream = null;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        try {
            int bytesRead;
            byte[] buffer;
            int maxBufferSize = 8 * 1024;
            int progressInBytes = 0;

            fileInputStream = new FileInputStream(file);
            URL url = new URL(this.url);

            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");

            connection.setRequestProperty("Connection", "Keep-Alive");

            String contentType = fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) : "";
            connection.setRequestProperty("Content-Type", contentType);

            long chunkSize = file.length();
            // Fixed-length mode streams the body instead of buffering it, and the bytes written
            // must equal file.length().
            connection.setFixedLengthStreamingMode(chunkSize);

            outputStream = new DataOutputStream(connection.getOutputStream());

            // Progress is published when the percentage reaches this threshold, which then moves 4
            // points past it; e.g. with size 1,000,000 the fifth 8,192-byte chunk reaches 40,960
            // bytes = 4%, publishes, and the next threshold is 8.
            int previousPercentage = 4;

            // read file and write it into the request body
            buffer = new byte[maxBufferSize];
            while (true) {
                bytesRead = fileInputStream.read(buffer);
                if (bytesRead == -1)
                    break;

                outputStream.write(buffer, 0, bytesRead);
                progressInBytes += bytesRead;

                // The long multiplication avoids int overflow for files above about 21 MB
                // (Integer.MAX_VALUE / 100).
                int progressInPercent = (int) (((long) progressInBytes * 100) / size);
                if (previousPercentage <= progressInPercent) {
                    previousPercentage = progressInPercent + 4;
                    publishProgress(progressInBytes, progressInPercent);
                }

                this.progressInPercentage = progressInPercent;
                this.progressInBytes = progressInBytes;

                // a cancelled upload is abandoned without reading the response
                if (isCancelled())
                    return false;
            }
            outputStream.flush();

            // Set once the whole body is written, before the response code is known.
            taskStatus = TaskStatus.ATTACHMENT_SENT;
            // Blocks until the server answers; any code other than 200 falls through to return
            // false.
            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                return true;
            }

        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        } finally {
            // Errors while closing are ignored so they cannot change the returned result.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();

                if (connection != null)
                    connection.disconnect();

                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Throwable e) {
                // ignore..
            }
        }
        return false;
    }

    /**
     * POSTs the s3Key, school id and role name tagged "get-preSigned-url"; success stores the
     * server key and starts this task with the returned preSignURL, while service or network
     * errors mark it cancelled.
     */
    private void getPreSignUrl() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("s3Key", s3Key);
            obj.put("schoolId", um.getSchoolId());
            obj.put("roleName", um.getType());
            StringRequestManager stringRequest = new StringRequestManager(Request.Method.POST, TenoUrls.TENO_JAVA_ATTACHMENT, null,
                    new AbstractTaskResponseHandler() {

                        @Override
                        public void serviceSuccessResponse(String responseTag, String response) {
                            try {

                                super.serviceSuccessResponse(responseTag, response);

                                JSONObject jsonObj = new JSONObject(response);

                                jsonObj = jsonObj.getJSONObject("data");

                                s3KeyFromServer = jsonObj.getString("s3Key");

                                String url = jsonObj.getString("preSignURL");

                                // obj is set in the constructor before this request is made, so
                                // execute is skipped only if it was cleared.
                                if (UploadTask.this.obj == null)
                                    return;

                                UploadTask.this.execute(new String[]{url});
                            } catch (JSONException e) {
                                ErrorReportProvider.logError(e);
                            }
                        }

                        @Override
                        public void serviceErrorResponse(String responseTag, Map<String, String> responseObject, String erroBody) {
                            super.serviceErrorResponse(responseTag, responseObject, erroBody);

                            try {
                                // An error body that is not JSON or lacks "errorCode" is also
                                // logged before the task is marked cancelled.
                                JSONObject erroObj = new JSONObject(erroBody);
                                // getString throws JSONException when "errorCode" is absent, so
                                // both paths end in markAndbradcastTaskCancelled.
                                erroObj.getString("errorCode");

                                markAndbradcastTaskCancelled();

                            } catch (JSONException e) {
                                ErrorReportProvider.logError(e);
                                markAndbradcastTaskCancelled();
                            }

                        }

                        @Override
                        public void networkErrorResponse(String responseTag, VolleyError error) {
                            super.networkErrorResponse(responseTag, error);
                            markAndbradcastTaskCancelled();
                        }
                    });

            stringRequest.volleyStringRequest.setBody(obj);
            stringRequest.makeRequest("get-preSigned-url");
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Uses the TenoContext instance as the Toast context and centres the message on screen.
     */
    private void showErrorInUpload() {
        Toast toast = Toast.makeText(TenoContext.getInstance(), "File upload failed, Please retry", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Set to PENDING in the constructor, RUNNING when streaming starts, ATTACHMENT_SENT after the
     * body is written and FAILED on cancellation.
     */
    public TaskStatus taskStatus;
    public enum TaskStatus {
        PENDING(0),
        RUNNING(1),
        ATTACHMENT_SENT(2),
        MESSAGE_SENT(3),
        FAILED(4);

        /**
         * Numeric code for each state, from 0 for PENDING to 4 for FAILED.
         */
        public final int value;

        TaskStatus(int value) {
            this.value = value;
        }
    }
}
