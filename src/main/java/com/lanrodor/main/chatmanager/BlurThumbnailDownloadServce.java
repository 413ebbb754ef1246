/*
 * WorkManager job that downloads the thumbnail image named in its input data, stores it as PNG
 * bytes against the attachment's s3Key, and broadcasts it so screens can update. The input string
 * "data" holds a JSON object whose "attachmentDetails" value is itself a JSON string. The job
 * blocks on a Volley request through a RequestFuture, then writes to storage and broadcasts, in
 * that order. Every failure ends in Result.failure(), so WorkManager does not retry it.
 */
package com.lanrodor.main.chatmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.network.AppController;
import com.lanrodor.commons.util.Helper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class BlurThumbnailDownloadServce extends Worker {

    WorkerParameters workerParams;
    final String TAG = "BlurThumbnailDownloadServce";

    public BlurThumbnailDownloadServce(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.workerParams = workerParams;
    }

    @NonNull
    @Override
    public Result doWork() {
        Result result = null;
        try {
            Log.d(TAG, "BlurThumbnailDownloadServce Called");

            // Throws JSONException if "data" is absent or attachmentDetails or s3ThumbURL is
            // missing; that lands in the generic catch, which reports the error.
            JSONObject jObj = new JSONObject(getInputData().getString("data"));
            JSONObject attachmentDetailsJObj = new JSONObject(jObj.getString("attachmentDetails"));
            String blurThumbnailUrl = attachmentDetailsJObj.getString("s3ThumbURL");

            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            // The future serves as both the success and the error listener; a max width and height
            // of 0 make Volley decode at full size.
            ImageRequest request = new ImageRequest(blurThumbnailUrl,future,
                    0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
                    future);
            future.setRequest(request);
            AppController.getInstance().addToRequestQueue(request, "thumbnail");
            // Blocking is acceptable because doWork runs off the main thread; after 10 seconds a
            // TimeoutException fails the job.
            Bitmap blurThumbnail = future.get(10, TimeUnit.SECONDS);

            ByteArrayOutputStream os=new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect.
            blurThumbnail.compress(Bitmap.CompressFormat.PNG, 100, os);
            MessageMaster.updateLightThumbnailByS3Key(attachmentDetailsJObj.getString("s3Key"),os.toByteArray());

            Bundle bundle = new Bundle();
            bundle.putParcelable("blurThumbnail", blurThumbnail);
            bundle.putString("primaryKey", jObj.optString("primaryKey",""));
           // groupId wins when both ids are present; with neither, the broadcast carries no
           // conversation id.
           if(jObj.has("groupId"))
                bundle.putString("groupId", jObj.getString("groupId"));
            else if (jObj.has("chatId"))
                bundle.putString("chatId", jObj.getString("chatId"));
            bundle.putString("action", "updateThumbnail");
            bundle.putString("data", getInputData().getString("data"));
            // Copied straight from the input data; it is null when the caller did not supply it.
            bundle.putString("attachmentDetails", getInputData().getString("attachmentDetails"));

            Helper.broadcastData(bundle);
            result = Result.success();
            Log.d(TAG, "Result Success");
        } catch (InterruptedException e) {
            result = Result.failure();
            Log.d(TAG, "Result Failure");
            e.printStackTrace();
        } catch (ExecutionException e) {
            result = Result.failure();
            Log.d(TAG, "Result Failure");
            e.printStackTrace();

            VolleyError error= (VolleyError) e.getCause();
         } catch (TimeoutException e) {
            result = Result.failure();
            Log.d(TAG, "Result Failure");
            e.printStackTrace();
        } catch (Exception e) {
            result = Result.failure();
            Log.d(TAG, "Result Failure");
            e.printStackTrace();
            ErrorReportProvider.logError(e);
        }
        return result;
    }
}
