/*
 * Runs as a JobIntentService that takes a QuestionEntity parcelled in the intent, uploads its
 * question and/or explanation image to pre-signed URLs, and then posts the question. For each
 * local image it copies the file, assigns a random remote key, asks CreateQuestionInteractor for a
 * pre-signed upload URL, and PUTs the bytes on a background executor. On HTTP 200 it marks that
 * attachment uploaded and tries to post. The entity lives in the questionEntity field, which
 * onHandleWork and the asynchronous callbacks share, so both touch it under the service's monitor.
 * Results go out only as broadcasts: "question-posted" on success, "show-error" with an error
 * string resource otherwise.
 */
package com.lanrodor.questionbank.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.app.JobIntentService;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.NetworkResponseListener;
import com.lanrodor.commons.network.VolleyMultipartRequest;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.questionbank.common.QuestionUtility;
import com.lanrodor.questionbank.entity.QuestionEntity;
import com.lanrodor.questionbank.question.create.CreateQuestionInteractor;
import com.lanrodor.questionbank.question.create.questiontype.BaseQuestionView;
import com.lanrodor.worksheets.entity.TenoError;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ImageUploadService extends JobIntentService {

    /**
     * Job id passed to JobIntentService.enqueueWork. Work enqueued for this service has to keep
     * using the same id.
     */
    static final int JOB_ID = 1000;
    /**
     * Entity being processed. Each onHandleWork call replaces it, and the upload callbacks restore
     * it from a captured reference.
     */
    private QuestionEntity questionEntity;

    /**
     * Entry point for callers. The intent should carry the QuestionEntity as a Parcelable under
     * KEY_OBJECT, or the work is ignored.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ImageUploadService.class, JOB_ID, work);
    }


    public static String KEY_OBJECT="key-object";

    /**
     * Runs on the JobIntentService worker thread, synchronized on the service, which is the same
     * lock the upload-complete callback takes. Intents without extras or without KEY_OBJECT end
     * without any broadcast.
     */
    @Override
    protected synchronized void onHandleWork(Intent intent) {
        Bundle data = intent.getExtras();
        if(data!=null)
        {
            try
            {
                if(data.containsKey(KEY_OBJECT))
                {
                    questionEntity= data.getParcelable(KEY_OBJECT);

                    // An entity with no local image is treated as an error, so this service
                    // handles only questions with at least one attachment to upload.
                    if(questionEntity ==null || (questionEntity.questionImageLocalPath ==null && questionEntity.explanationImageLocalPath ==null))
                    {
                        Bundle operationData = new Bundle();
                        operationData.putInt("data", R.string.str_error_post_question);
                        Helper.broadcastData("show-error", operationData);
                        return;
                    }

                    if(questionEntity.questionImageLocalPath !=null)
                    {
                        // The image is copied first, and the copy's path replaces the local path.
                        // That copy is what gets uploaded and later deleted.
                        questionEntity.questionImageLocalPath = QuestionUtility.copyImageFile(questionEntity.questionImageLocalPath);
                        // The extension keeps its dot, so a copy ending in ".png" gives a remote
                        // key of the fixed prefix, a random UUID, then ".png". A path with no dot
                        // makes substring throw, which ends in the catch below.
                        String extensionType = questionEntity.questionImageLocalPath.substring(questionEntity.questionImageLocalPath.lastIndexOf("."));
                        // The remote key is stored on the entity before uploading, so the later
                        // post carries it.
                        questionEntity.questionImage = "prod/questions/"+ UUID.randomUUID().toString()+extensionType;
                        processImageUploadRequest(questionEntity.questionImageLocalPath, questionEntity.questionImage, BaseQuestionView.AttachmentView.QUESTION);
                    }

                    // Both uploads may be in flight at once. Each completion calls
                    // uploadQuestionDetails, which posts only when no image is still pending.
                    if(questionEntity.explanationImageLocalPath !=null)
                    {
                        questionEntity.explanationImageLocalPath = QuestionUtility.copyImageFile(questionEntity.explanationImageLocalPath);
                        String extensionType = questionEntity.explanationImageLocalPath.substring(questionEntity.explanationImageLocalPath.lastIndexOf("."));
                        questionEntity.explanationImage = "prod/questions/"+ UUID.randomUUID().toString()+extensionType;
                        processImageUploadRequest(questionEntity.explanationImageLocalPath, questionEntity.explanationImage, BaseQuestionView.AttachmentView.EXPLANATION);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any failure here, a failing file copy included, is logged and turned into the
                // generic post-question error broadcast.
                ErrorReportProvider.logError(ex);
                Bundle operationData = new Bundle();
                operationData.putInt("data", R.string.str_error_post_question);
                Helper.broadcastData("show-error", operationData);
            }

        }
    }

    /**
     * Asks for a pre-signed URL for the remote key pathName and, when the response holds
     * "uploadURL", uploads the local file at path to it. attachmentView tells the completion
     * handler which uploaded flag to set.
     */
    void processImageUploadRequest(final String path, String pathName, final BaseQuestionView.AttachmentView attachmentView)
    {
        // Captures the entity now because a later onHandleWork may replace the field before these
        // asynchronous callbacks run. The completion handler puts this instance back before
        // posting.
        final QuestionEntity entity = questionEntity;
        CreateQuestionInteractor.getPreSignUrl(pathName, new NetworkResponseListener<HashMap<String, String>>() {

            @Override
            public void onErrorResponse(String tag, VolleyError error) {
                Log.d("ImageUploadService","onErrorResponse:");
                Bundle operationData = new Bundle();
                operationData.putInt("data", R.string.str_error_post_question);
                Helper.broadcastData("show-error", operationData);

            }

            @Override
            public void onSuccessResponse(String tag, HashMap<String, String> response) {
                // A null response, or one without "uploadURL", is reported the same way as a
                // network failure.
                if(response!=null && response.containsKey("uploadURL")) {
                    uploadFileToServer(path, response.get("uploadURL"), new onUploadListener() {

                        @Override
                        public void onComplete() {
                            // Restoring the field and posting happen under the service lock, so
                            // they don't interleave with onHandleWork or with the other
                            // attachment's completion.
                            synchronized (ImageUploadService.this) {
                                questionEntity = entity;
                                uploadQuestionDetails(attachmentView);
                            }
                            // The local copy is removed after uploadQuestionDetails returns,
                            // whether or not a post was started.
                            QuestionUtility.deleteFileFromSDCard(path);
                        }

                        @Override
                        public void onError() {
                            Bundle operationData = new Bundle();
                            operationData.putInt("data", R.string.str_error_post_question);
                            Helper.broadcastData("show-error", operationData);
                        }
                    });
                }else {
                    Bundle operationData = new Bundle();
                    operationData.putInt("data", R.string.str_error_post_question);
                    Helper.broadcastData("show-error", operationData);
                }
            }
        });
    }

    /**
     * Marks the given attachment uploaded, then posts the question only when no other image is
     * pending, after turning the stored remote keys into full URLs.
     */
    public void uploadQuestionDetails(BaseQuestionView.AttachmentView attachmentView)
    {
        setUploadCompleteStatus(attachmentView);

        // Post only once every pending image has been uploaded
        if(questionEntity.questionImageLocalPath !=null)
        {
            // With both images set, the first completion returns at one of these checks. The
            // second finds both flags true and goes on to post.
            if(!questionEntity.questionImageUploaded)
                return;
            if(questionEntity.explanationImageLocalPath !=null && !questionEntity.explanationImageUploaded)
                return;
        }

        // Only non-empty keys get the storage URL prefix, so an attachment that was never set
        // stays as it was.
        if(!TextUtils.isEmpty(questionEntity.questionImage))
            questionEntity.questionImage = "https://s3.example/cms-bucket/" + questionEntity.questionImage;
        if(!TextUtils.isEmpty(questionEntity.explanationImage))
            questionEntity.explanationImage = "https://s3.example/cms-bucket/" + questionEntity.explanationImage;


        // The post's result is reported only by broadcast. Server-side errors and transport errors
        // map to the same error string.
        CreateQuestionInteractor.postQuestion(questionEntity, new WebResponseListener<QuestionEntity>() {
            @Override
            public void onSuccessResponse(Task tag, QuestionEntity response) {
                Helper.broadcastData("question-posted",null);
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError teno) {
                Bundle operationData = new Bundle();
                operationData.putInt("data", R.string.str_error_post_question);
                Helper.broadcastData("show-error", operationData);
            }

            @Override
            public void onErrorResponse(Task tag, final VolleyError error) {
                Bundle operationData = new Bundle();
                operationData.putInt("data", R.string.str_error_post_question);
                Helper.broadcastData("show-error", operationData);

            }
        });
    }

    /**
     * Sets the uploaded flag for the attachment type. Any other AttachmentView value leaves both
     * flags unchanged.
     */
    void setUploadCompleteStatus(final BaseQuestionView.AttachmentView postQuestionImage)
    {
        if(postQuestionImage == BaseQuestionView.AttachmentView.QUESTION)
        {
            questionEntity.questionImageUploaded = true;
        }
        else if(postQuestionImage == BaseQuestionView.AttachmentView.EXPLANATION)
        {
            questionEntity.explanationImageUploaded = true;
        }
    }

    /**
     * Callback for uploadFileToServer. It is invoked on the background executor thread, not on the
     * service's worker thread.
     */
    interface onUploadListener{
        void onComplete();
        void onError();
    }
    /**
     * Streams the file at path to urlString with an HTTP PUT, run as a lightweight background task
     * at IMMEDIATE priority. Success or failure is reported through the listener.
     */
    public void uploadFileToServer(final String path, final String urlString, onUploadListener adListener) {
        DefaultExecutorSupplier.getInstance().runLightWeightTaskInBackground(new PriorityRunnable(TaskPriority.IMMEDIATE){
            @Override
            public void run() {

                FileInputStream fileInputStream = null;
                DataOutputStream dos = null;

                HttpURLConnection conn = null;
                int bytesRead, bufferSize;
                byte[] buffer;
                boolean uploaded = false;
                try
                {
                    fileInputStream = new FileInputStream(new File(path) );

                    URL url = new URL(urlString);
                    // The connection is wrapped by Firebase Performance instrumentation, so its
                    // timing is recorded.
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("PUT");

                    conn.setRequestProperty("Connection", "Keep-Alive");

                    String extension = Helper.getFileExtension(new File(path));
                    // Content-Type comes from the file extension. With no extension it is an empty
                    // string; an unknown extension gives whatever MimeTypeMap returns for it.
                    String mimetype = extension!=null? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : "";

                    conn.setRequestProperty("Content-Type", mimetype);
                    File file = new File(path);
                    // Fixed-length streaming sends the exact file size as Content-Length instead
                    // of buffering the whole body in memory first.
                    conn.setFixedLengthStreamingMode(file.length());

                    dos = new DataOutputStream(conn.getOutputStream());

                    // Copies in 8 KiB chunks until read returns -1 at end of file.
                    bufferSize = 8*1024;
                    buffer = new byte[bufferSize];

                    bytesRead = fileInputStream.read(buffer);

                    while (bytesRead != -1) {
                        dos.write(buffer, 0, bytesRead);
                        bytesRead = fileInputStream.read(buffer);
                    }
                    dos.flush();


                    // Only a 200 status counts as success. Any other status, other 2xx codes
                    // included, leads to onError.
                    if(HttpURLConnection.HTTP_OK==conn.getResponseCode())
                    {
                        adListener.onComplete();
                        // The flag is set after onComplete returns. If onComplete throws, the
                        // exception is logged in the catch and onError runs as well.
                        uploaded = true;
                    }

                } catch (Exception ex)
                {
                    ErrorReportProvider.logError(ex);

                }
                finally
                {
                    // Errors while closing are swallowed, so they can't change the upload result.
                    try
                    {
                        if(fileInputStream!=null)
                        {
                            fileInputStream.close();
                        }
                        if(conn!=null)
                        {
                            conn.disconnect();
                        }
                        if(dos!=null)
                        {
                            dos.flush();
                            dos.close();
                        }

                    }
                    catch (Throwable t){}
                }
                // Reached on every failure path, whether an exception or a non-200 status.
                if(!uploaded)
                {
                    adListener.onError();
                }
            }
        });
    }
    /**
     * Uploads through Volley synchronously. It sends a PUT whose Content-Type is the file's MIME
     * type and waits on the future. It returns true only when a response arrives; it returns false
     * when offline, on timeout, or on any error.
     */
    private boolean uploadImageToServer(final String path, final String urlString) {
        RequestFuture<NetworkResponse> future;
        try {
            future = RequestFuture.newFuture();
            if(!Helper.isNetworkConnected())
            {
                return false;
            }

            File file = new File(path);

            String extension = Helper.getFileExtension(file);
            String mimeType = null;

            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", mimeType);


            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.PUT,
                    urlString, headers, future, future);
            multipartRequest.makeRequest("upload-image");
            // future.get blocks the calling thread for up to 180 seconds, so this call belongs off
            // the main thread.
            NetworkResponse networkResponse = future.get(180, TimeUnit.SECONDS);
            if(networkResponse!=null)
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            ErrorReportProvider.logError(ex);
        }
        return false;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
