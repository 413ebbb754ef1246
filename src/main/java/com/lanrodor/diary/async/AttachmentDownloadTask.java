/*
 * Downloads one diary attachment to local storage and reports its progress through
 * "downloadUpdates" broadcasts. The constructor copies the attachment details and sends a Volley
 * GET for a pre-signed URL. Only when that reply parses does it call execute with the URL, so the
 * AsyncTask starts from the response callback rather than from the caller. The background step
 * streams the URL into a file named from s3Key, records the file's name and path in
 * AttachmentMaster and registers it with the media store. Completion or failure removes the s3Key
 * entry from the static downloadTaskMap and broadcasts a final subAction; every broadcast of a
 * task uses the same Bundle.
 */
package com.lanrodor.diary.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.diary.databaseUtils.AttachmentMaster;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.xmpp.chatmanager.TenoHandlerThread;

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

/**
 * The parameter is the pre-signed URL, and progress carries bytes and percentage. The Boolean
 * result is true after a cancel, false after a failed download, and null after success or a caught
 * exception.
 */
public class AttachmentDownloadTask extends AsyncTask<String, Long, Boolean> {
    /**
     * Reused for every broadcast, so values set by earlier progress updates are still present in
     * the later taskCompleted or taskCancelled broadcasts.
     */
    private final Bundle bundle = new Bundle();
    private final Bitmap thumbnail = null;
    UserManager um = UserManager.getInstance();
    private File file;
    private String fileName;
    private String s3Key;
    private String mimeType;
    private long sizeInBytes;
    private AttachmentData attachmentData;
    /**
     * Moves PENDING in the constructor, RUNNING in doInBackground, then FINISHED in onPostExecute
     * or FAILED in markAndbroadcastTaskCancelled.
     */
    private TaskStatus taskStatus;
    private String grpId;
    private String createdBy;

    /**
     * Updated after every chunk read, while published progress is throttled to steps of about four
     * percent.
     */
    public long progressInBytes;

    public long progressPercentage;

    /**
     * Static and keyed by s3Key, so it is shared by all tasks; each task removes its own key when
     * it finishes or fails.
     */
    public static HashMap<String, AttachmentDownloadTask> downloadTaskMap = new HashMap<>();

    /**
     * attachmentsData must hold the group id, s3 key and creator id in that order. With fewer
     * entries the index error is caught and logged, and no request is sent.
     */
    public AttachmentDownloadTask(AttachmentData attachmentData, String... attachmentsData) {
        try {
            this.taskStatus = TaskStatus.PENDING;
            this.attachmentData = attachmentData;
            this.grpId = attachmentsData[0];
            this.s3Key = attachmentsData[1];
            this.createdBy = attachmentsData[2];
            // Overwrites the s3Key taken from attachmentsData with attachmentData.s3Key, so the
            // request and the local file name use the entity's key.
            getAttachmentDetails();
            getPreSignUrl();
            // Broadcast as soon as the request is queued, before the pre-signed URL arrives.
            bundle.putString("subAction", "downloadStarted");
            Helper.broadcastData("downloadUpdates", bundle);
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
    }


    private void getAttachmentDetails() {
        try {
            fileName = attachmentData.name;
            sizeInBytes = attachmentData.fileSize;
            s3Key = attachmentData.s3Key;
            mimeType = attachmentData.mimeType;
        }
        catch (Exception e) {
            // A null attachmentData lands here. cancel(true) flags the task before it is ever
            // executed, and the error report carries the s3Key from the constructor arguments.
            cancel(true);
            HashMap<String, String> errorData= new HashMap<>();
            if(s3Key != null ) {
                errorData.put("s3Key", s3Key);
            }
            else {
                errorData.put("s3Key", "FileId is null");
            }
            ErrorReportProvider.logError(e, errorData);
        }
    }

    private void getPreSignUrl() {
        Map<String, String> fileData = new HashMap<>();
        try {
            fileData.put("s3Key", s3Key);
            fileData.put("groupId", grpId);
            fileData.put("acessToken", um.getValue("accessToken"));
            StringRequestManager stringRequestManager = new
                    StringRequestManager(Request.Method.GET,
                    TenoUrls.TENO_JAVA_ATTACHMENT + "/" + um.getSchoolId(),
                    fileData, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String requestTag, String
                        responseData) {
                    // The reply must look like {"data":{"preSignURL":...}}. A missing key is only
                    // logged, so the task is neither executed nor reported as failed.
                    try {
                        super.serviceSuccessResponse(requestTag, responseData);
                        JSONObject rootJsonObject = new JSONObject(responseData);
                        JSONObject data = rootJsonObject.getJSONObject("data");
                        String preSignUrl = data.getString("preSignURL");
                        execute(preSignUrl);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String requestTag, Map<String, String> errorA, String errorB) {
                    super.serviceErrorResponse(requestTag, errorA, errorB);
                    // Whether or not the error body parses as JSON, the task ends with the failure
                    // toast and the taskCancelled broadcast.
                    try {
                        JSONObject errorObj= new JSONObject(errorB);
                        String errorCode = errorObj.getString("errorCode");
                        markAndbroadcastTaskCancelled();

                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                        markAndbroadcastTaskCancelled();
                    }
                }

                @Override
                public void networkErrorResponse(String requestTag, VolleyError volleyError) {
                    super.networkErrorResponse(requestTag, volleyError);
                    markAndbroadcastTaskCancelled();
                }
            });
            // Only this request is sent here; the download itself waits for execute in the success
            // callback.
            stringRequestManager.makeRequest("get-preSigned-url");

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Returns true only after a 200 response has been fully copied to disk. It returns false for
     * other statuses, for a cancel, or for any error caught below. An IOException can still escape
     * from opening the connection or from the close calls in finally.
     */
    public boolean getFileFromServer(String preSignedUrl) throws IOException {
        URL url = new URL(preSignedUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // Built from s3Key, not the display name. For example, an s3Key containing a slash
                // makes isSingleFileName fail, and the thrown IOException is caught and logged by
                // the Throwable branch.
                String localName = s3Key + TenoFile.getFileExt(fileName);
                if (!isSingleFileName(localName)) {
                    throw new IOException("Invalid attachment file name");
                }
                // Attachments created by the current user go to the sent-documents directory; all
                // others go to the images directory.
                if (um.getUserId().equals(createdBy)) {
                    file = new File(Helper.getSentDocumentDirectoryPath(), localName);
                } else {
                    file = new File(Helper.getTenoImagesDirectoryPath(), localName);
                }

                fileOutputStream = new FileOutputStream(file);
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength;
                long total = 0;
                // Starting at 4 throttles publishing. With sizeInBytes 10000, reading 399 bytes
                // gives 3 percent (integer division) and nothing is sent; at 400 bytes it is 4
                // percent, so progress is published and lastProgress becomes 8.
                long lastProgress = 4;
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                    total += bufferLength;
                    // A sizeInBytes of zero throws ArithmeticException, which the Throwable branch
                    // logs, and the method returns false. If more bytes arrive than sizeInBytes,
                    // the percentage passes 100.
                    progressPercentage = 100 * total / sizeInBytes;
                    if (lastProgress <= progressPercentage) {
                        lastProgress = progressPercentage + 4;
                        publishProgress(total, progressPercentage);
                        Log.d("Progress", total + " " + progressPercentage);
                    }
                    progressInBytes = total;
                    // Checked after each chunk, so a cancel stops the copy within one buffer and
                    // deletes the partial file.
                    if(isCancelled()) {
                        // drop the partially written file
                        file.delete();
                        return false;
                    }
                }
                return true;
            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {

            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            }
        } catch (FileNotFoundException exception) {
            // Raised when the output file cannot be created or when the connection's input stream
            // reports a missing resource.
            HashMap<String, String> errorData= new HashMap<>();
            if(s3Key != null ) {
                errorData.put("s3Key", s3Key);
            }
            else {
                errorData.put("s3Key", "FileId is null");
            }
            errorData.put("fileName",fileName);
            ErrorReportProvider.logError(exception,errorData);
        } catch (Throwable throwable) {
            HashMap<String, String> errorData= new HashMap<>();
            if(s3Key != null ) {
                errorData.put("s3Key", s3Key);
            }
            else {
                errorData.put("s3Key", "FileId is null");
            }
            ErrorReportProvider.logError(throwable,errorData);
        } finally {
            // Any exception from these close calls propagates to doInBackground's IOException
            // handler.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
        return false;
    }

    /**
     * Accepts only a bare file name. For example, "a/b.jpg" fails because new
     * File("a/b.jpg").getName() returns "b.jpg".
     */
    private static boolean isSingleFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.equals(new File(name).getName());
    }

    /**
     * Only image or video attachments continue. The rest hands the file and entity to the
     * TenoHandlerThread handler, which builds a blurred diary thumbnail off this thread.
     */
    private void loadThumbnailAsyn() throws JSONException {
        if (!Helper.isImageFile(mimeType) && !Helper.isVideoFile
                (mimeType)) {
            return;
        }

        Message msg = Message.obtain(TenoHandlerThread.getInstance().getHandler());
        Bundle data = new Bundle();
        data.putBoolean("isBlurThumbnailRequired", true);
        data.putParcelable("data", attachmentData);
        data.putSerializable("file", file);
        data.putString("thumbnailFor", "diary");
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    protected Boolean doInBackground(String... fileData) {
        taskStatus = TaskStatus.RUNNING;
        String preSignedUrl = fileData[0];
        try {
            if (!getFileFromServer(preSignedUrl)) {
                // After a cancel, true is returned and AsyncTask calls onCancelled instead of
                // onPostExecute.
                if(isCancelled()) {
                    return true;
                }
                // A failed download is turned into a cancel so that onCancelled broadcasts the
                // failure.
                cancel(false);
                return false;
            } else {
                // Both rows are matched by s3Key, so the key must be the one from attachmentData.
                AttachmentMaster.getInstance().updateFileName(file.getName(), s3Key);
                AttachmentMaster.getInstance().updateFilePath(file.getAbsolutePath(), s3Key);
                new MediaHelper(file).saveInMediastore();
                Helper.scanMedia(file);
                return null;
            }
        } catch (IOException ioException) {
            HashMap<String, String> errorData= new HashMap<>();
            if(s3Key != null ) {
                errorData.put("s3Key", s3Key);
            }
            else {
                errorData.put("s3Key", "FileId is null");
            }
            errorData.put("fileName",fileName);
            ErrorReportProvider.logError(ioException,errorData);
            // IO errors still return null, which reaches onPostExecute and is broadcast as
            // taskCompleted.
            return null;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Runs before the completion broadcast so the duration travels with it; errors from reading
     * the duration are only logged.
     */
    private void putDurationInBundleIfVideoFile(){
        try{
            if (Helper.isVideoFile
                    (mimeType)) {
                bundle.putString("duration", Helper.getDuration(file));
            }
        }catch (Exception e){
            ErrorReportProvider.logError(e);
        }

    }
    /**
     * Called only when the task was not cancelled, including after the caught-exception paths in
     * doInBackground.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        taskStatus = TaskStatus.FINISHED;
        downloadTaskMap.remove(s3Key);
        putDurationInBundleIfVideoFile();
        bundle.putString("subAction", "taskCompleted");
        bundle.putParcelable("thumbanail", thumbnail);
        Helper.broadcastData("downloadUpdates", bundle);
        super.onPostExecute(aBoolean);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        // values[0] is total bytes and values[1] is the percentage, matching the argument order of
        // publishProgress.
        bundle.putString("subAction", "updateProgress");
        bundle.putLong("progressInPercentage", values[1]);
        bundle.putLong("progressInBytes", values[0]);
        Helper.broadcastData("downloadUpdates", bundle);
    }

    /**
     * Reached from request errors, network errors and onCancelled, so a failed task shows the
     * toast and is removed from the map from any of these paths.
     */
    private void markAndbroadcastTaskCancelled() {
        downloadTaskMap.remove(s3Key);
        Helper.showToast("Download Failed, Please try again", Toast.LENGTH_SHORT, Gravity.CENTER);
        taskStatus = TaskStatus.FAILED;
        bundle.putString("subAction", "taskCancelled");
        Helper.broadcastData("downloadUpdates", bundle);
    }
    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled();
        // AsyncTask calls this on the main thread after doInBackground when the task was
        // cancelled, which includes the cancel(false) failure path.
        markAndbroadcastTaskCancelled();
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    /**
     * Indicates the current status of the task.
     *
     * <ul>
     * <li>{@link AttachmentDownloadTask.TaskStatus#PENDING}: Task not yet been executed</li>
     * <li>{@link AttachmentDownloadTask.TaskStatus#RUNNING}: Task is running</li>
     * <li>{@link AttachmentDownloadTask.TaskStatus#FINISHED}: Task finished</li>
     * </ul>
     */
    public enum TaskStatus {
        /**
         * The task hasn't been run yet.
         */
        PENDING(0),
        /**
         * The task is running.
         */
        RUNNING(1),
        /**
         * The task has finished running.
         */
        FINISHED(2),
        /**
         * Shares value 2 with FINISHED, so compare the constants themselves rather than value to
         * tell success from failure.
         */
        FAILED(2);
        public final int value;

        TaskStatus(int value) {
            this.value = value;
        }
    }
}
