/*
 * Uploads a group chat attachment to a presigned URL fetched from the backend, then stores the
 * server's key, renames the local file, and sends the message packet. The constructor registers
 * the task in the static uploadTaskMap, fills the shared bundle and posts the presigned-URL
 * request. Only the success callback of that request starts the AsyncTask, passing it the URL.
 * doInBackground may shrink a video first, streams the file with a PUT request while publishing
 * progress, and then updates the cache and sends the packet. Every state change is broadcast as
 * "uploadUpdates" from the same bundle, so keys set earlier stay in later broadcasts; any failure
 * ends in markAndBroadcastTaskCancelled.
 */
package com.lanrodor.xmpp.chatmanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.CompressionMetaDTO;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.tools.dev.FirestoreManager;
import com.lanrodor.videocompressor.VideoController;
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor;
import com.lanrodor.xmpp.mvp.presenter.GroupChatWindowPresenter;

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

public class GroupAttUploadTask extends AsyncTask<String, Long, String> {

    /**
     * Running tasks keyed by the entity's primary key; within this class an entry is removed only
     * in markAndBroadcastTaskCancelled.
     */
    public static HashMap<Long, GroupAttUploadTask> uploadTaskMap = new HashMap<>();
    public int chatId;
    public String grpId;
    public TaskStatus taskStatus;
    public int progressInPercentage;
    public long progressInBytes;
    public long rawSentTime;
    private File file = null;
    private GroupChatEntity groupChatEntity = null;
    private final String MUCId;

    private final int firstStartIndex = 0;
    private final long primaryKey;
    private int size;
    private UserManager um = UserManager.getInstance();
    private GroupChatWindowPresenter chatWindowPresenter;
    private String url = null;
    private final Bundle bundle = new Bundle();

    final private String fileExtension;
    private final int updateCount = 0;
    private long originalFileSize = 0;
    private long compressedSize = 0;

    private String s3KeyFromServer;
    private String s3Key;

    public GroupAttUploadTask(File file, GroupChatEntity groupChatEntity, String MUCId) throws JSONException {

        this.MUCId = MUCId;
        this.file = file;
        this.groupChatEntity = groupChatEntity;
        this.primaryKey = groupChatEntity.id;
        progressInBytes = groupChatEntity.progressInBytes;
        grpId = groupChatEntity.groupId;
        // Registered before the URL request starts, so the task can be found while it waits for
        // the response.
        uploadTaskMap.put(primaryKey, this);
        this.s3Key = groupChatEntity.s3Key;
        putDataToBundle();

        taskStatus = TaskStatus.PENDING;
        // Asynchronous: the task executes only when the presigned-URL response arrives, or is
        // marked cancelled if the request fails.
        getPreSignUrl();
        fileExtension = Helper.getFileExtension(file);
        this.taskStatus = TaskStatus.PENDING;
    }

    private void putDataToBundle() throws JSONException {
        bundle.putInt("chatId", chatId);
        bundle.putString("groupId", grpId);
        bundle.putString("action", "uploadUpdates");
        bundle.putString("displayFileName", groupChatEntity.fileName);
        bundle.putLong("primaryKey", primaryKey);
        bundle.putString("s3Key", this.s3Key);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {

            um = UserManager.getInstance();

            bundle.putString("subAction", "uploadInitiated");
            Helper.broadcastData("uploadUpdates", bundle);
            Helper.scanMedia(file);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected String doInBackground(String... url) {
        // The single argument is the presigned URL passed from the getPreSignUrl success callback.
        this.url = url[0];
        boolean success;
        try {
            taskStatus = TaskStatus.PENDING;
            if (groupChatEntity.mimeType.startsWith("video/")) {
                compressVideoIfRequired();
            }
            // Read after any compression, so progress percentages are measured against the bytes
            // actually uploaded.
            size = (int) file.length();
            taskStatus = TaskStatus.RUNNING;
            success = uploadFileToServer();
            // On a failed upload that was not already cancelled, cancel(false) makes AsyncTask
            // call onCancelled instead of onPostExecute, which broadcasts taskCancelled.
            if (!success) {
                if (isCancelled()) {
                    return null;
                }
                this.cancel(false);
                return null;
            }
            // The server-issued key replaces the local one in the bundle and the entity, so later
            // broadcasts and the cache carry it.
            this.s3Key = this.s3KeyFromServer;
            bundle.putString("s3Key", this.s3Key);
            groupChatEntity.s3Key = this.s3Key;
            groupChatEntity.progressInBytes = progressInBytes;
            // A result of -1 counts as a failed cache write; the rename and the packet send are
            // then skipped.
            success = GroupChatDAO.groupChatDAO.updateAttachmentsToCache(groupChatEntity) != -1;
            if (success) {
                // rename file
                renameFileWithS3KeyFromServer();
                GroupChatWindowInteractor.sendPacketAsync(MUCId, groupChatEntity);
            }

            // compressedSize is non-zero only when a smaller compressed file replaced the
            // original.
            if (groupChatEntity.mimeType.startsWith("video/") && compressedSize > 0) {
                recordCompression();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        // Returns a non-null value even after a caught exception, so onPostExecute still runs in
        // that case.
        return "";
    }

    /**
     * Writes a temp copy with a random UUID name to the sent-documents folder and keeps it only
     * when conversion succeeds and the result is smaller. For example, a 50 MB video compressed to
     * 20 MB is kept and the entity size becomes 20 MB; a result of 60 MB is discarded.
     */
    private void compressVideoIfRequired() {
        try {
            File compressedFile;
            originalFileSize = file.length();
            compressedFile = new File(Helper.getSentDocumentDirectoryPath() + File.separator + String.format("temp_%s.%s", UUID.randomUUID().toString(), fileExtension));
            boolean compressed = VideoController.getInstance().convertVideo(file.getAbsolutePath(), compressedFile.getPath(), null);
            if (!compressed || compressedFile.length() >= file.length()) {
                compressedFile.deleteOnExit();
                return;
            }
            this.compressedSize = compressedFile.length();
            String filePath = file.getAbsolutePath();
            file.deleteOnExit();
            // Moves the compressed file onto the original path, so the original content is
            // replaced under the same name.
            compressedFile.renameTo(file = new File(filePath));
            groupChatEntity.sizeInBytes = file.length();
            // Persists the new size by message id so the stored size matches the uploaded bytes.
            GroupChatDAO.groupChatDAO.updateFileSize(groupChatEntity.messageId, groupChatEntity.sizeInBytes);
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    private void recordCompression() {
        try {
            // Runs after doInBackground has set the entity's s3Key, so the server key is the one
            // recorded with the sizes.
            CompressionMetaDTO compressionMetaDTO = new CompressionMetaDTO(originalFileSize, compressedSize,
                    groupChatEntity.token, groupChatEntity.s3Key, groupChatEntity.mimeType);
            FirestoreManager.INSTANCE.sendCompressionData(compressionMetaDTO);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    private void renameFileWithS3KeyFromServer() {
        try {
            // Target name is <server s3Key>.<extension> in the sent-documents folder; if the
            // rename fails, file keeps its old path.
            File fileWithServerName = new File(Helper.getSentDocumentDirectoryPath(), s3Key + "." + fileExtension);
            if (file.renameTo(fileWithServerName)) {
                file = fileWithServerName;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        // Runs on the main thread after cancel(), both for user cancellation and for the
        // failed-upload path in doInBackground.
        markAndBroadcastTaskCancelled();
    }

    /**
     * Also called directly from the presigned-URL error callbacks, before the task has ever
     * executed. Sets FAILED, removes the map entry, broadcasts taskCancelled with the current key
     * (still the local one if no URL was obtained) and shows a toast.
     */
    public void markAndBroadcastTaskCancelled() {
        taskStatus = TaskStatus.FAILED;
        uploadTaskMap.remove(primaryKey);
        bundle.putString("s3Key", s3Key);
        bundle.putString("subAction", "taskCancelled");
        Helper.broadcastData("uploadUpdates", bundle);
        showErrorInUpload();
    }


    @Override
    protected void onProgressUpdate(Long... progressArray) {
        super.onProgressUpdate(progressArray);
        try {
            // Index 0 holds uploaded bytes and index 1 the percentage, matching the
            // publishProgress call in uploadFileToServer.
            long progressInBytes = progressArray[0];
            int percentage = (int) (long) progressArray[1];
            this.progressInBytes = progressInBytes;
            this.progressInPercentage = percentage;

            // The entity copy is updated too, so the bytes sent so far are available from the
            // entity.
            groupChatEntity.progressInBytes = progressInBytes;

            bundle.putString("subAction", "updateProgress");
            bundle.putInt("progressInPercentage", percentage);
            bundle.putLong("progressInBytes", progressInBytes);
            Helper.broadcastData("uploadUpdates", bundle);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The MIME type is derived from the extension; for videos the duration is added so
        // receivers of taskCompleted get it.
        if (Helper.isVideoFile(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension))) {
            String fileDuration = Helper.getDuration(file);
            bundle.putString("duration", fileDuration);
        }
        bundle.putString("subAction", "taskCompleted");
        try {
            // If the message is already marked SENT, the completion broadcast is skipped.
            if (MessageStatus.SENT.equals(groupChatEntity.xmppStatus))
                return;
            Helper.broadcastData("uploadUpdates", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Streams the file as the body of a PUT request and returns true only for HTTP 200.
     * Cancellation is checked after each chunk, and any exception returns false.
     */
    public boolean uploadFileToServer() {
        FileInputStream fileInputStream = null;
        DataOutputStream outputStream = null;
        HttpURLConnection conn = null;
        try {
            fileInputStream = new FileInputStream(file);
            URL urlToBeHit = new URL(url);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlToBeHit.openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // An extension with no known MIME type leaves the Content-Type to whatever the MIME
            // lookup returns.
            conn.setRequestProperty("Content-Type", fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) : "");
            // Fixed-length streaming sends the body as it is written instead of buffering the
            // whole file in memory.
            conn.setFixedLengthStreamingMode(file.length());
            outputStream = new DataOutputStream(conn.getOutputStream());
            // Read file
            byte[] buffer = new byte[8192];
            long uploaded = 0;
            // Publishing starts at 4%, and each publish raises the threshold to the published
            // percent plus 4. Example: with a 1,000,000-byte file, after five 8192-byte chunks
            // (40,960 bytes) progress is 4, so it is published and the next threshold is 8. When
            // the last publish is above 96%, 100 is never published.
            long prevProgress = 4;
            while (true) {
                int bytesRead = fileInputStream.read(buffer);

                if (bytesRead == -1) {
                    outputStream.flush();
                    // Set once every byte is written, before the server response code has been
                    // read.
                    this.taskStatus = TaskStatus.ATTACHMENT_SENT;
                    break;
                }

                outputStream.write(buffer, 0, bytesRead);
                uploaded += bytesRead;
                long progress = (uploaded * 100) / size;
                // publish only after at least 4 more percent have been uploaded
                if (prevProgress <= progress) {
                    prevProgress = progress + 4;
                    this.publishProgress(uploaded, progress);
                }
                progressInPercentage = (int) progress;
                progressInBytes = uploaded;
                // Checked after each chunk, so a cancel stops the upload at the next 8192-byte
                // boundary.
                if (isCancelled()) {
                    return false;
                }
            }

            // Blocks until the server replies; any status other than 200 counts as a failed
            // upload.
            int rc = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == rc) {
                return true;
            }
            return false;

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return false;
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
                if (conn != null)
                    conn.disconnect();
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Throwable throwable) {
            }
        }

    }

    private void getPreSignUrl() {
        JSONObject params = new JSONObject();
        try {
            // The request carries the local s3Key, school id and role; the response supplies the
            // server key and the upload URL.
            params.put("s3Key", this.s3Key);
            params.put("schoolId", um.getSchoolId());
            params.put("roleName", um.getType());
            final StringRequestManager requestManager = new StringRequestManager(Request.Method.POST, TenoUrls.TENO_JAVA_ATTACHMENT, null, new AbstractTaskResponseHandler() {

                @Override
                public void serviceSuccessResponse(String requestTag, String ResultSet) {
                    try {
                        super.serviceSuccessResponse(requestTag, ResultSet);
                        JSONObject jsonObject = new JSONObject(ResultSet);
                        jsonObject = jsonObject.getJSONObject("data");
                        // Kept in a field and applied only after a successful upload in
                        // doInBackground.
                        s3KeyFromServer = jsonObject.getString("s3Key");
                        String preSignedUrl = jsonObject.getString("preSignURL");
                        if (groupChatEntity != null) {
                            // Starting the task here ties it to the response callback, which has
                            // to run on the main thread for AsyncTask.execute.
                            GroupAttUploadTask.this.execute(preSignedUrl);
                        }
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String requestTag, Map<String, String> requestData, String ResultSet) {
                    super.serviceErrorResponse(requestTag, requestData, ResultSet);
                    try {
                        JSONObject jsonObject = new JSONObject(ResultSet);
                        // An error body that is not JSON or lacks errorCode is also logged
                        // before the task is cancelled.
                        String errorCode = jsonObject.getString("errorCode");
                        markAndBroadcastTaskCancelled();
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                        markAndBroadcastTaskCancelled();
                    }
                }

                @Override
                public void networkErrorResponse(String requestTag, VolleyError requestData) {
                    super.networkErrorResponse(requestTag, requestData);
                    // A network failure cancels the task without any retry.
                    markAndBroadcastTaskCancelled();
                }
            });
            requestManager.volleyStringRequest.setBody(params);
            requestManager.makeRequest("get-preSigned-url");
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }


    private void showErrorInUpload() {
        Toast toast = Toast.makeText(TenoContext.getInstance(), "File upload failed, Please retry", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * value gives each state a numeric code from 0 to 4; MESSAGE_SENT is never set in this class.
     */
    public enum TaskStatus {
        PENDING(0),
        RUNNING(1),
        ATTACHMENT_SENT(2),
        MESSAGE_SENT(3),
        FAILED(4);
        public final int value;

        TaskStatus(int value) {
            this.value = value;
        }
    }

}
