/*
 * Downloads a group chat attachment to local storage and reports progress by broadcasts under
 * 'downloadUpdates'. The constructor copies the file details from a GroupChatEntity and asks the
 * server for a pre-signed URL. The task only runs once that request succeeds, when the success
 * callback calls execute. The background step streams the URL into a file, adds it to the media
 * store and queues thumbnail work. Completion or cancellation then removes the task from
 * downloadTaskMap and broadcasts the result. One Bundle is used for every broadcast; its groupId,
 * primaryKey and action stay the same, while subAction and the progress keys are overwritten.
 */
package com.lanrodor.xmpp.chatmanager;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrodor.commons.MediaHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.GroupChatEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAttDownloadTask extends AsyncTask<String, Long, Boolean> {
    private static final int brochureSize = 1857676;
    /**
     * Shared by all instances and keyed by s3Key. The shown code only removes entries, when a task
     * completes or is cancelled.
     */
    public static HashMap<String, GroupAttDownloadTask> downloadTaskMap = new HashMap<>();
    int i = 0;
    /**
     * The background loop updates both after each read. progressPercentage is whole percent of
     * sizeInBytes, and progressInBytes is the running byte total.
     */
    public long progressPercentage;
    public long progressInBytes;
    private String grpId;
    private GroupChatEntity jObj;
    private long sizeInBytes;
    private String fileName;
    private String mimeType;
    private Bitmap thumbnail;
    private String s3Key;
    private TaskStatus taskStatus;
    private File file;
    private final Bundle bundle = new Bundle();
    private View retryDownload;
    private int position;

    /**
     * FINISHED and FAILED share value 2, so value alone can't tell a completed download from a
     * failed one; compare the constants instead.
     */
    public enum TaskStatus {
        PENDING(0), RUNNING(1), FINISHED(2), FAILED(2);

        public final int value;

        TaskStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Set before the constructor body runs, so getPreSignUrl can use it during construction.
     */
    UserManager um = UserManager.getInstance();

    /**
     * Order matters: the bundle's identifying keys are set before any broadcast, and
     * getAttachmentDetails fills s3Key before getPreSignUrl sends it. A null entity throws at
     * groupId, which is logged, and then no request is made.
     */
    public GroupAttDownloadTask(GroupChatEntity jsonObj) {
        try {
            this.thumbnail = null;
            this.jObj = jsonObj;
            this.grpId = jsonObj.groupId;

            bundle.putString("groupId", grpId);
            bundle.putLong("primaryKey", jObj.id);
            bundle.putString("action", "downloadUpdates");

            taskStatus = TaskStatus.PENDING;
            getAttachmentDetails();
            getPreSignUrl();
            // Sent once the request is made, not when it answers, so listeners hear of the
            // download before the URL is known.
            bundle.putString("subAction", "downloadStarted");
            Helper.broadcastData("downloadUpdates", bundle);
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    private void getAttachmentDetails() {
        try {
            fileName = jObj.fileName;
            sizeInBytes = jObj.sizeInBytes;
            s3Key = jObj.s3Key;
            mimeType = jObj.mimeType;
        } catch (Exception e) {
            // cancel marks the task cancelled, so if it runs, its result goes to onCancelled
            // instead of onPostExecute.
            cancel(true);
            HashMap<String, String> map = new HashMap<String, String>();
            if (s3Key != null) {
                map.put("s3Key", s3Key);
            } else {
                map.put("s3Key", "FileId is null");
            }
            ErrorReportProvider.logError(e, map);
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        taskStatus = TaskStatus.RUNNING;
        // params[0] is the pre-signed URL that the success callback in getPreSignUrl passes to
        // execute.
        String url = params[0];
        try {
            Boolean isDownloaded = getFileFromServer(url);
            if (isDownloaded.booleanValue()) {
                new MediaHelper(file).saveInMediastore();
                Helper.scanMedia(file);
                loadThumbnailAsyn();
            } else {
                // A false result on a task that is already cancelled returns true. Otherwise
                // cancel(false) marks the task cancelled without interrupting the thread, so
                // AsyncTask calls onCancelled, which broadcasts 'taskCancelled', instead of
                // onPostExecute.
                if (isCancelled()) {
                    return true;
                }
                cancel(false);
                return false;
            }
        } catch (IOException e) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (s3Key != null) {
                map.put("s3Key", s3Key);
            } else {
                map.put("s3Key", "FileId is null");
            }
            map.put("fileName", fileName);
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        // Both a saved file and a caught exception reach this line, so onPostExecute gets null in
        // both cases and reports 'taskCompleted'.
        return null;
    }

    /**
     * Runs on the main thread for every ending that was not cancelled, so FINISHED alone does not
     * mean the file was saved.
     */
    protected void onPostExecute(Boolean result) {
        taskStatus = TaskStatus.FINISHED;
        downloadTaskMap.remove(s3Key);
        // This runs before the broadcast so the duration goes out in the same bundle.
        putDurationInBundleIfVideoFile();
        bundle.putString("subAction", "taskCompleted");
        // The key is spelled 'thumbanail'; receivers must read that exact key.
        bundle.putParcelable("thumbanail", thumbnail);

        Helper.broadcastData("downloadUpdates", bundle);
        super.onPostExecute(result);
    }

    private void putDurationInBundleIfVideoFile() {
        try {
            // Only video MIME types get a duration. Any failure is logged so the completion
            // broadcast still goes out.
            if (Helper.isVideoFile(mimeType))
                bundle.putString("duration", Helper.getDuration(file));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);

        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // values[0] is the byte total from publishProgress, and the percentage is worked out from
        // it. For example, 500000 of 2000000 bytes gives 25.
        long progressInPercentage = (values[0] * 100 / sizeInBytes);
        long progressInBytes = values[0];
        bundle.putString("subAction", "updateProgress");
        bundle.putLong("progressInPercentage", progressInPercentage);
        bundle.putLong("progressInBytes", progressInBytes);
        Helper.broadcastData("downloadUpdates", bundle);
    }

    @Override
    protected void onCancelled(Boolean result) {

        super.onCancelled();
        markAndbroadcastTaskCancelled();
    }

    /**
     * The pre-signed URL error callbacks also call this directly, before the task is executed. It
     * shows a failure toast, marks the task FAILED and broadcasts 'taskCancelled'.
     */
    private void markAndbroadcastTaskCancelled() {
        downloadTaskMap.remove(s3Key);
        Helper.showToast("Download Failed, Please try again", Toast.LENGTH_SHORT, Gravity.CENTER);
        taskStatus = TaskStatus.FAILED;
        bundle.putString("subAction", "taskCancelled");
        Helper.broadcastData("downloadUpdates", bundle);
    }

    /***
     * Downloads the file at the given pre-signed URL into the sent documents or teno images
     * directory, publishing progress. Returns false if the download failed or was cancelled.
     */
    public boolean getFileFromServer(String preSignUrl) throws IOException {
        HttpURLConnection connection = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        URL url = new URL(preSignUrl);
        // The connection is opened before the try, so a bad URL or a failure to open goes to
        // doInBackground as an IOException.
        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        try {
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");
            connection.connect();
            // Any status other than 200 returns false without creating a file.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The local name joins s3Key with whatever TenoFile.getFileExt returns for
                // fileName. A null s3Key becomes the text 'null'.
                String localFileName = s3Key + TenoFile.getFileExt(fileName);
                // Rejects a name that could reach outside the target directory before any file is
                // opened.
                if (!isPlainFileName(localFileName)) {
                    return false;
                }
                // Attachments the current user created go to the sent documents directory, and all
                // others go to the teno images directory. A null user id throws, and the Throwable
                // handler below turns that into false.
                if (um.getUserId().equals(jObj.createdBy)) {
                    file = new File(Helper.getSentDocumentDirectoryPath(), localFileName);
                } else {
                    file = new File(Helper.getTenoImagesDirectoryPath(), localFileName);
                }
                outputStream = new FileOutputStream(file);
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Progress is published about every 4 percent, not after every read. With
                // sizeInBytes 100000, the first update comes once total reaches 4000 bytes (4%),
                // and the threshold then becomes 8.
                long progressUpdateThreshold = 4;

                long total = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    total = total + len;
                    // This uses integer arithmetic. If sizeInBytes is zero, it throws
                    // ArithmeticException, which the handler below turns into false. If more bytes
                    // arrive than sizeInBytes, the result passes 100.
                    progressPercentage = (total * 100) / sizeInBytes;
                    if (progressUpdateThreshold <= progressPercentage) {
                        progressUpdateThreshold = progressPercentage + 4;
                        // Sends the byte total and the percentage, but onProgressUpdate uses only
                        // the first.
                        publishProgress(total, progressPercentage);
                        Log.d("Progress", total + " " + progressPercentage);
                    }
                    progressInBytes = total;
                    // Checked after each chunk so a cancel stops the copy. The partial file is
                    // deleted, and finally still closes the streams.
                    if (isCancelled()) {
                        file.delete();
                        return false;
                    }
                }

                if (connection != null) connection.disconnect();
                if (inputStream != null) inputStream.close();
                outputStream.close();
                return true;

            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return false;
            } else return false;
        } catch (FileNotFoundException e) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (s3Key != null) {
                map.put("s3Key", s3Key);
            } else {
                map.put("s3Key", "FileId is null");
            }
            map.put("fileName", fileName);

            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return false;
        } catch (Throwable throwable) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (s3Key != null) {
                map.put("s3Key", s3Key);
            } else {
                map.put("s3Key", "FileId is null");
            }
            ErrorReportProvider.logError(throwable, map);

            return false;
        } finally {
            //close the connection and streams
            if (connection != null) connection.disconnect();
            // finally runs on every exit, including the early returns. An IOException thrown while
            // closing here replaces the chosen return value and reaches doInBackground.
            if (inputStream != null) inputStream.close();
            if (outputStream != null) outputStream.close();
        }
    }

    /**
     * Accepts only a single path segment: not empty, with no slash, backslash or NUL, not '.' or
     * '..', and unchanged by File.getName. For example, 'abc.pdf' passes, but 'a/b.pdf' and '..'
     * fail.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty()
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0
                && !name.equals(".")
                && !name.equals("..")
                && name.equals(new File(name).getName());
    }

    /**
     * Asynchronous. Success executes this task with the returned URL, and errors broadcast
     * "taskCancelled". An error body without JSON "errorCode" is also logged before the
     * cancellation is broadcast.
     */
    private void getPreSignUrl() {

        HashMap params = new HashMap();
        try {
            params.put("s3Key", s3Key);
            params.put("createdBy", jObj.createdBy);
            params.put("groupId", jObj.groupId);
            params.put("acessToken", um.getValue("accessToken"));
            // A GET to the attachment endpoint with the school id appended. params carry the
            // s3Key, the creator, the group id, and the access token under the key spelled
            // 'acessToken'.
            new StringRequestManager(Request.Method.GET, TenoUrls.TENO_JAVA_ATTACHMENT + "/" + um.getSchoolId(), params, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String response) {
                    try {
                        super.serviceSuccessResponse(responseTag, response);
                        String preSignUrl = new JSONObject(response).getJSONObject("data").getString("preSignURL");
                        // An AsyncTask runs only once, so a second execute on the same instance
                        // throws IllegalStateException, which the catch below logs.
                        GroupAttDownloadTask.this.execute(preSignUrl);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
                    super.serviceErrorResponse(responseTag, params, response);

                    try {
                        String error = new JSONObject(response).getString("errorCode");
                        markAndbroadcastTaskCancelled();
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                        markAndbroadcastTaskCancelled();
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                    markAndbroadcastTaskCancelled();
                }
            }).makeRequest("get-preSigned-url");

        } catch (Exception e) {
            ErrorReportProvider.logError(e);

        }
    }

    /**
     * PENDING after construction, RUNNING once doInBackground starts, then FINISHED on completion
     * or FAILED on cancellation.
     */
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }


    /**
     * Returns at once unless the MIME type is image or video. Otherwise it gives the entity and
     * the saved file to the TenoHandlerThread handler with blurring requested. The local bundle
     * hides the field of the same name, so the broadcast bundle is not changed.
     */
    private void loadThumbnailAsyn() throws JSONException {
        if (!Helper.isImageFile(mimeType) && !Helper.isVideoFile(mimeType)) {
            return;
        }
        Message message = Message.obtain(TenoHandlerThread.getInstance().getHandler());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBlurThumbnailRequired", true);
        bundle.putSerializable("data", jObj);
        bundle.putSerializable("file", file);

        message.setData(bundle);
        message.sendToTarget();
    }
}
