/*
 * Downloads one chat attachment to local storage and reports progress over broadcasts. The
 * constructor does the setup: it reads attachment details from the message JSON, shows an
 * indeterminate progress bar and asks the server for a pre-signed URL. The success callback then
 * calls execute with that URL, so callers never execute the task themselves. doInBackground
 * streams the file to disk, registers it with the media store and queues a thumbnail;
 * onPostExecute or onCancelled then broadcasts taskCompleted or taskCancelled. A single Bundle is
 * reused for every broadcast, so keys set earlier travel with later messages.
 */
package com.lanrodor.main.chatmanager;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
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

public class DownloadTask extends AsyncTask<String, Long, Boolean> {

    private MessageListAdapter adapter;
    public ProgressBar pBar;
    private int position;
    private View retryDownload;
    private File file;
    private String fileName;
    private long sizeInBytes;
    /**
     * Static registry keyed by s3Key; this class only removes its entry, when the task finishes or
     * is cancelled.
     */
    public static HashMap<String, DownloadTask> downloadTaskMap = new HashMap<>();
    public long progressInBytes;
    private String s3Key;
    private JSONObject jObj;
    int i = 0;
    /**
     * Shared by all broadcasts from this task; subAction is overwritten each time, while other
     * keys such as progressInPercentage persist into later broadcasts.
     */
    private final Bundle bundle = new Bundle();
    UserManager um = UserManager.getInstance();
    private final Bitmap thumbnail = null;
    private String mimeType;
    private JSONObject attachmentDetails;
    public long progressPercentage;
    private static final int brochureSize = 1857676;
    private TaskStatus taskStatus;
    private String grpId;
    private Integer chatId;

    /**
     * value is not unique: FINISHED and FAILED both carry 2, so compare the constants, not value,
     * to tell them apart.
     */
    public enum TaskStatus {
        PENDING(0),
        RUNNING(1),
        FINISHED(2),
        FAILED(2);

        public final int value;
        TaskStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Any throwable during setup is only logged, so a caller can receive a task that never starts.
     */
    public DownloadTask(JSONObject jObj, MessageListAdapter.ViewHolder viewHolder, MessageListAdapter adapter, String grpId, Integer chatId){
        try {
            this.jObj = jObj;
            this.pBar = viewHolder.progressBar;
            this.position = viewHolder.position;
            this.retryDownload = retryDownload;
            this.adapter = adapter;
            this.grpId = grpId;
            this.chatId = chatId;

            bundle.putInt("position", position);
            bundle.putString("groupId", grpId);
            if(chatId != null)
                bundle.putInt("chatId", chatId);

            bundle.putString("primaryKey", this.jObj.getString("primaryKey"));
            bundle.putString("action", "downloadTask");


            this.taskStatus = TaskStatus.PENDING;


            makeProgressBarIndeterminate(viewHolder);
            // Must run before getPreSignUrl, which sends s3Key and reads it from the field set
            // here.
            getAttachmentDetails();
            getPreSignUrl();
        }
        catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    /**
     * Without an attachmentDetails key every field stays null and sizeInBytes stays 0. fileName
     * and size are optional, while s3Key and contentType are required. A missing required key or a
     * non-numeric size cancels the task and logs the error, with the s3Key if it was already read.
     */
    private void getAttachmentDetails() {
        if(jObj.has("attachmentDetails")) {
            try {
                attachmentDetails = new JSONObject(jObj.getString("attachmentDetails"));

                if (attachmentDetails.has("fileName"))
                    fileName = attachmentDetails.getString("fileName");
                if (attachmentDetails.has("size"))
                    sizeInBytes = Integer.valueOf(attachmentDetails.getString("size"));
                s3Key = attachmentDetails.getString("s3Key");
                // contentType is looked up as a file extension, so mimeType is null when
                // MimeTypeMap does not know it.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachmentDetails.getString("contentType"));
            }
            catch (Exception e) {
                cancel(true);
                Map<String, String> customdata = new HashMap<>();
                if (s3Key != null) {
                    customdata.put("s3Key", s3Key);
                } else {
                    customdata.put("s3Key", "FileId is null");
                }
                ErrorReportProvider.logError(e, customdata);
            }
        }
    }

    private void makeProgressBarIndeterminate(MessageListAdapter.ViewHolder viewHolder) {
        int itemType = adapter.getItemViewType(viewHolder.position);
        // For item view types 6 and 7, the cancel button replaces the retry, download and play
        // controls while the download runs.
        if(itemType == 6 || itemType == 7) {
            viewHolder.cancelBtn.setVisibility(View.VISIBLE);
            viewHolder.retryUploadLayout.setVisibility(View.GONE);
            viewHolder.downloadBtnLayout.setVisibility(View.GONE);
            viewHolder.playBtnLayout.setVisibility(View.GONE);
        }
        pBar.setVisibility(View.VISIBLE);
        pBar.setIndeterminate(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... link) {
        this.taskStatus = TaskStatus.RUNNING;
        // Only the first argument is used; it is the pre-signed URL passed in by getPreSignUrl.
        String url = link[0];

        try {
            // A false result that does not come from cancellation calls cancel(false), so
            // AsyncTask routes completion to onCancelled and the UI gets taskCancelled rather than
            // taskCompleted.
            if(!getFileFromServer(url)) {
                if (isCancelled()) {
                    return true;
                } else {
                    cancel(false);
                    return false;
                }
            }

            // Order matters: the file must be fully written before it is added to the media store,
            // scanned and handed to the thumbnail thread.
            MediaHelper mediaHelper = new MediaHelper(file);
            mediaHelper.saveInMediastore();
            Helper.scanMedia(file);
            loadThumbnailAsyn();
        }
        catch (IOException e) {
            Map<String, String> customdata = new HashMap<>();
            if (s3Key != null) {
                customdata.put("s3Key", s3Key);
            } else {
                customdata.put("s3Key", "FileId is null");
            }
            customdata.put("fileName", fileName);

            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        // Reached both after success and after any caught exception, so onPostExecute runs and
        // broadcasts taskCompleted in both cases.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        taskStatus = TaskStatus.FINISHED;
        // Runs on the main thread after doInBackground returns without cancellation; the registry
        // entry is dropped before broadcasting.
        downloadTaskMap.remove(s3Key);

        // Add key 'duration' in Bundle only if the file is a video
        putDurationInBundleIfVideoFile();
        
        bundle.putString("subAction","taskCompleted");
        bundle.putParcelable("thumbanail", thumbnail);
        Helper.broadcastData(bundle);
        super.onPostExecute(result);
    }

    private void putDurationInBundleIfVideoFile() {
        try {
            if(Helper.isVideoFile(mimeType)) {
                String duration = Helper.getDuration(file);
                bundle.putString("duration",duration);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);

        // values[0] is the number of bytes read so far. This division is reached only when
        // sizeInBytes is positive, because with a size of 0 the download loop's percentage stays 0
        // and never meets the first threshold of 4.
        long progressInPercentage = values[0] * 100 / sizeInBytes;
        long progressInBytes = values[1];

        bundle.putString("subAction","updateProgress");
        bundle.putLong("progressInPercentage", progressInPercentage);
        Helper.broadcastData(bundle);
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled();
        markAndbroadcastTaskCancelled();
    }

    /**
     * Reached both from onCancelled and directly from the pre-signed URL error callbacks; in the
     * latter case execute was never called.
     */
    private void markAndbroadcastTaskCancelled() {
        downloadTaskMap.remove(s3Key);
        Helper.showToast("Download Failed, Please try again", Toast.LENGTH_SHORT,Gravity.CENTER);

        taskStatus = TaskStatus.FAILED;
        bundle.putString("subAction","taskCancelled");
        Helper.broadcastData(bundle);
    }

    /**
     * Returns true only after the whole body is written. A non-200 response, a path outside the
     * base directory, cancellation or any error returns false. JSON errors from createdBy fall to
     * the Throwable branch.
     */
    public boolean getFileFromServer(String link) throws IOException {
        URL url = new URL(link);
        HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        InputStream ins = null;
        FileOutputStream fos = null;
        try {
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.connect();
            if( urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ) {
                /*
                 * If the current user sent the file, save it in the sent documents directory,
                 * otherwise in the images directory.
                 */
                File baseDir;
                if (um.getUserId().equals(jObj.getString("createdBy"))) {
                    baseDir = new File(Helper.getSentDocumentDirectoryPath(), "");
                } else {
                    baseDir = new File(Helper.getTenoImagesDirectoryPath(), "");
                }
                // The name is the s3Key plus the extension taken from fileName, so a later
                // download of the same attachment overwrites the earlier file.
                file = new File(baseDir, s3Key + TenoFile.getFileExt(fileName));
                // Stops an s3Key containing path segments such as "../" from writing outside
                // baseDir.
                if (!isInsideDirectory(file, baseDir)) {
                    return false;
                }
                fos = new FileOutputStream(file);

                ins = urlConnection.getInputStream();
                byte[] buffer = new byte[1 * 1024];
                int read;
                long current = 0, currentProgress = 4;
                while ((read = ins.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);

                    /* Publish progress only in steps of 4%. This will smoothen progress increment  */
                    current += read;
                    // Example: with a sizeInBytes of 1000, reading 40 bytes gives 4, which meets
                    // the first threshold of 4; the next publish waits for 8.
                    progressPercentage = sizeInBytes > 0 ? 100 * current / sizeInBytes : 0;

                    if (currentProgress <= progressPercentage) {
                        currentProgress = progressPercentage + 4;
                        publishProgress(current, progressPercentage);
                    }
                    this.progressInBytes = current;

                    // Checked after every 1 KiB chunk; the partial file is deleted so no truncated
                    // copy remains.
                    if (isCancelled()) {
                        file.delete();
                        return false;
                    }
                }

                return true;

            }

            return false;

        }
        catch (FileNotFoundException e) {
            Map<String, String> customdata = new HashMap<>();
            if (s3Key != null) {
                customdata.put("s3Key", s3Key);
            } else {
                customdata.put("s3Key", "FileId is null");
            }

            customdata.put("fileName", fileName);
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

            return false;

        }
        catch (Throwable t) {
            HashMap<String,String> customData = new HashMap<>();
            if(s3Key != null) {
                customData.put("s3Key", s3Key);
            }
            else {
                customData.put("s3Key","FileId is null");
            }
            ErrorReportProvider.logError(t, customData);
            return false;
        }
        finally {
            // Streams are closed here even after an early return; a failure to close propagates as
            // an IOException to doInBackground.
            if(urlConnection != null)
                urlConnection.disconnect();
            if(ins!=null) {
                ins.close();
            }
            if (fos != null)
                fos.close();
        }
    }

    private static boolean isInsideDirectory(File target, File baseDir) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/files2 from matching a base of
        // /data/files.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    private void getPreSignUrl() {
        HashMap<String, String> map = new HashMap<>();
        try {

            // A createdBy or groupId missing from the message JSON throws before any request is
            // made; the outer catch only logs it, so the task never runs and nothing is broadcast.
            map.put("s3Key", s3Key);
            map.put("createdBy", jObj.getString("createdBy"));
            map.put("groupId", jObj.getString("groupId"));
            map.put("acessToken", um.getValue("accessToken"));

            StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.GET, TenoUrls.TENO_JAVA_ATTACHMENT + "/" + um.getSchoolId(), map, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String response) {

                    try {
                        super.serviceSuccessResponse(responseTag, response);

                        JSONObject responseObject = new JSONObject(response);

                        JSONObject dataObject = responseObject.getJSONObject("data");
                        String url = dataObject.getString("preSignURL");

                        // Starts doInBackground with the pre-signed URL. AsyncTask allows execute
                        // only once per instance; a second call throws IllegalStateException,
                        // which the catch logs.
                        DownloadTask.this.execute(url);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> errorParams, String errorResponse) {

                    super.serviceErrorResponse(responseTag, errorParams, errorResponse);

                    try {
                        JSONObject errorReponse = new JSONObject(errorResponse);

                        // A body without errorCode, or one that is not JSON, is also logged
                        // before the task is cancelled.
                        errorReponse.getString("errorCode");

                        markAndbroadcastTaskCancelled();

                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                        markAndbroadcastTaskCancelled();
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                    markAndbroadcastTaskCancelled();
                }
            });
            stringRequestManager.makeRequest("get-preSigned-url");
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public TaskStatus getTaskStatus(){
        return taskStatus;
    }

    private void loadThumbnailAsyn() throws JSONException {
        if(Helper.isImageFile(mimeType) || Helper.isVideoFile(mimeType)) {
            String primaryKey = jObj.getString("primaryKey");
            // Only images and videos get here. Message.obtain with the adapter's handler as target
            // lets this background thread post the work to the handler's thread; chatId falls back
            // to 0 when null.
            Message message = Message.obtain(adapter.getThumbnailThreadHandler());
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBlurThumbnailRequired", true);
            bundle.putString("data",jObj.toString());
            bundle.putSerializable("file",file);
            bundle.putString("primaryKey",primaryKey);
            bundle.putString("groupId",grpId);
            bundle.putInt("chatId",chatId == null ? 0: chatId);


            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
