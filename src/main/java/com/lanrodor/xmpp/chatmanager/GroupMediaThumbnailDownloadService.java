/*
 * Runs as a WorkManager job that loads a group message's thumbnail URL from the database by
 * primary key and downloads the image with Volley, blocking on a RequestFuture. It stores the
 * image as PNG bytes in the light-thumbnail column and then broadcasts it with the group id under
 * "thumbnailLoaded". Every exception ends the job with failure, and only Volley execution errors
 * are reported with response details.
 */
package com.lanrodor.xmpp.chatmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.network.AppController;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkUtils;
import com.lanrodor.entities.GroupChatEntity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GroupMediaThumbnailDownloadService extends Worker {

    public GroupMediaThumbnailDownloadService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        try {
            String groupJId = getInputData().getString("groupId");
            // A missing primaryKey input defaults to -1 and is passed to the lookup unchanged.
            long primaryKey = getInputData().getLong("primaryKey", -1L);
            GroupChatEntity message = TenoAppDatabase.buildDatabase().groupChatDAO().getChatMessageById(primaryKey);
            String url = message.thumbnailURL;

            RequestFuture<Bitmap> future = RequestFuture.newFuture();
            // Zero max width and height make Volley decode at full size; the future is both the
            // success and the error listener.
            ImageRequest imageRequest = new ImageRequest(url, future, 0, 0,
                    ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, future);
            imageRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            future.setRequest(imageRequest);
            AppController.getInstance().addToRequestQueue(imageRequest, "thumbnail");
            // Blocks the worker thread for up to 10 seconds; a slower response throws
            // TimeoutException and the job fails.
            Bitmap bitmap = future.get(10, TimeUnit.SECONDS);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the stored bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            GroupChatDAO.groupChatDAO.updateLightThumbnail(primaryKey, outputStream.toByteArray());
            Bundle bundle = new Bundle();
            // The bitmap goes in the broadcast as a Parcelable, so receivers can show it without
            // reading the database.
            bundle.putParcelable("blurThumbnail", bitmap);
            bundle.putLong("primaryKey", primaryKey);
            bundle.putString("groupId", groupJId);
            bundle.putString("action", "updateThumbnail");
            Helper.broadcastData("thumbnailLoaded", bundle);
            result = ListenableWorker.Result.success();
        } catch (InterruptedException e) {
            // Result.failure ends the work without a WorkManager retry, and the same holds for
            // every catch branch.
            result = ListenableWorker.Result.failure();
            e.printStackTrace();
        } catch (ExecutionException e) {
            result = ListenableWorker.Result.failure();
            e.printStackTrace();

            HashMap<String, String> payload = new HashMap<>();
            payload.put("Message", e.getMessage());

            // Volley errors reach the future as the cause of the ExecutionException; the status
            // code and parsed body are added only when a network response exists.
            if (e.getCause() instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) e.getCause();
                if (volleyError.networkResponse != null) {
                    payload.put("Network Response",
                            NetworkUtils.parseNetworkResponse(volleyError.networkResponse).result);
                    payload.put("result", String.valueOf(volleyError.networkResponse.statusCode));
                }
            }

            ErrorReportProvider.logError(e, payload);
        } catch (TimeoutException e) {
            result = ListenableWorker.Result.failure();
            e.printStackTrace();
        } catch (Exception ex) {
            result = ListenableWorker.Result.failure();
            ErrorReportProvider.logError(ex);
        }
        return result;
    }
}
