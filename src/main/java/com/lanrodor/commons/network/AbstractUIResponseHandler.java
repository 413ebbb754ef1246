package com.lanrodor.commons.network;

import com.lanrodor.network.VolleyErrorHelper;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.lanrodor.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides an abstract class to be implemented by any will like to have default handling for network request.
 */
public abstract class AbstractUIResponseHandler extends TenoBaseResponseHandler {
    ProgressDialog pDialog = null;
    ProgressBar pBar = null;
    AppCompatActivity activity;
    private boolean blockUI;

    /**
     * blockUI stays false here, so this handler uses the progress bar, which the activity layout
     * must contain.
     */
    public AbstractUIResponseHandler(AppCompatActivity activity) {
        this.activity = activity;
        pDialog = new ProgressDialog(activity);
        pBar = activity.findViewById(R.id.progress_bar);
    }

    public AbstractUIResponseHandler(AppCompatActivity activity, boolean needToBlockUI) {
        this.activity = activity;
        blockUI = needToBlockUI;
        pDialog = new ProgressDialog(activity);
        pBar = activity.findViewById(R.id.progress_bar);
    }

    /**
     * Prepares the UI for service request. Like showing some loading message to user etc
     */
    @Override
    public void beforeServiceRequest(String taskId) {
        if (blockUI) {
            showProgressDialog("Please Wait...");
        } else {
            showProgressBar();
        }
    }

    /**
     * Called when network response is received
     *
     * @param tag  Unique id of request for identification purpose
     * @param data The response in {@code String}
     */
    @Override
    public void serviceSuccessResponse(String tag, String data) {
        // Subclasses that override this must call super, or the loading view stays visible.
        afterServiceResponse();
    }

    /**
     * Called in case when network requests executes and success or fatal error occurs.
     * Ideal place for hiding loading views shown before network request
     */
    @Override
    public void afterServiceResponse() {
        if (blockUI) {
            hideProgressDialog();
        } else {
            hideProgressBar();
        }
    }

    /**
     * Called when the server reports an error for the request.
     * Shows the server's response message, or a default one, to the user.
     */
    @Override
    public void serviceErrorResponse(String tag, Map<String, String> cmdMap, String data) {
        // The loading view is hidden first, so it goes away even if the parsing below fails.
        afterServiceResponse();
        String errorMessage = "Error occurred";
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("responseMessage")) {
                errorMessage = jsonObject.getString("responseMessage");
            }
            // Error code "150" is shown to the user but not mailed. Any other code is mailed with
            // the command and the raw response.
            if (jsonObject.has("errorCode") && !jsonObject.getString("errorCode").equals("150")) {
                ErrorReportProvider.sendErrorMail(cmdMap.get("command") + data, TenoPhotoConstant.defaultDisplay);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        final Toast toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * This methods is called in case of any {@link VolleyError} including {@link com.android.volley.TimeoutError}
     * Ideal place to show some error message to user about network connection.
     */
    @Override
    public void networkErrorResponse(String tag, VolleyError error) {
        afterServiceResponse();
        String errorMessage = VolleyErrorHelper.getMessage(error, activity);
        // A null message means no toast is shown, though the loading view has already been hidden.
        if (errorMessage == null) return;
        final Toast toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG);
        toast.show();
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Shows loading view for the screen.
     *
     * @param message Message shown in the dialog
     */
    public void showProgressDialog(String message) {
        // Each call replaces pDialog, so hideProgressDialog dismisses only the most recently shown
        // dialog.
        pDialog = new ProgressDialog(activity);
        pDialog.setTitle("Please Wait...");
        pDialog.setMessage(message);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Hides loading view for the screen.
     */
    public void hideProgressDialog() {
        pDialog.dismiss();
    }

    /**
     * Shows loading view for the screen.
     */
    public void showProgressBar() {
        pBar.setVisibility(View.VISIBLE);
        pBar.bringToFront();
        pBar.setTag(R.id.progress_bar, getPendingResponseCount() + 1);
    }

    /**
     * Hides loading view for the screen.
     */
    public void hideProgressBar() {
        // The count of pending requests is kept on the bar itself, so the bar hides once all the
        // non-blocking requests that showed it have finished. It never goes below zero, so an
        // extra hide call cannot leave later requests without a visible bar.
        int count = getPendingResponseCount();
        if (count > 0) {
            count--;
        }
        pBar.setTag(R.id.progress_bar, count);
        if (count == 0) {
            pBar.setVisibility(View.GONE);
        }
    }

    private int getPendingResponseCount() {
        Object count = pBar.getTag(R.id.progress_bar);
        return count instanceof Integer ? (Integer) count : 0;
    }

}
