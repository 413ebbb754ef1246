/*
 * Ties service request callbacks to an activity's UI. A progress bar is shown before each request
 * and hidden once the last pending response arrives. An error response becomes a toast and,
 * depending on its error code, a Crashlytics report, and a network error becomes a toast. The
 * pending count lives as a tag on the progress bar view, so handlers sharing one bar share the
 * count.
 */
package com.lanrodor.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractUIResponseHandler implements ServiceReponseHandler {
    Activity activity = null;
    ProgressDialog pDialog = null;
    ProgressBar pBar = null; //progressbar instead of process dialog

    /**
     * The activity layout must contain R.id.progressbar, since showProgressBar and hideProgressBar
     * use pBar without a null check.
     */
    public AbstractUIResponseHandler(Activity activity) {
        this.activity = activity;
        pDialog = new ProgressDialog(activity);
        pBar = (ProgressBar) activity.findViewById(R.id.progressbar);
    }

    @Override
    public void beforeServiceRequest(String responseTag) {
        showProgressBar();
    }

    /**
     * Subclasses overriding this must still call afterServiceResponse, or the pending count never
     * reaches zero and the bar stays visible.
     */
    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        afterServiceResponse();
    }

    @Override
    public void afterServiceResponse() {
        hideProgressBar();
    }


    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorResponse) {
        afterServiceResponse();
        String errorMsg = "Error occurred"; // default error message
        try {
            // A body that is not JSON reaches the JSONException branch, which reports the trace
            // and keeps the default message; a null params map or missing command entry fails into
            // the generic branch instead.
            JSONObject jobj = new JSONObject(errorResponse);
            if (jobj.has("responseMessage")) {
                errorMsg = jobj.getString("responseMessage");
            }
            // error code 150 is not reported
            if (jobj.has("errorCode") && !jobj.getString("errorCode").equals("150")) {
                ErrorReportProvider.sendErrorMail(params.get("command").toString() + errorResponse, TenoPhotoConstant.defaultDisplay);
            }
        } catch (JSONException je) {
            je.printStackTrace();
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(je), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        // Shown on every path, including after a failed parse or report.
        Toast.makeText(this.activity, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        afterServiceResponse(); // hides the progress bar
        // No toast appears when VolleyErrorHelper yields null for this error.
        String errorMsg = VolleyErrorHelper.getMessage(error, activity);
        if (errorMsg != null) {
            Toast errorMsgView = Toast.makeText(this.activity, errorMsg, Toast.LENGTH_LONG);
            errorMsgView.show();
            errorMsgView.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Builds a fresh dialog on each call and replaces the reference, so hideProgressDialog
     * dismisses only the most recent one.
     */
    public void showProgressDialog(String message) {
        pDialog = new ProgressDialog(activity);
        pDialog.setTitle("Please Wait...");
        pDialog.setMessage(message);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    public void hideProgressDialog() {
        pDialog.dismiss();
    }

    /**
     * Example: two overlapping requests raise the tag to 2; the first response lowers it to 1 and
     * the bar stays, and the second lowers it to 0 and hides the bar.
     */
    public void showProgressBar() {
        pBar.setVisibility(View.VISIBLE);
        pBar.bringToFront();
        pBar.setTag(R.id.progressbar, getPendingResponseCount() + 1);
    }

    /**
     * The count stops at zero, so an extra hide call just leaves the bar hidden.
     */
    public void hideProgressBar() {
        int count = getPendingResponseCount();
        if (count > 0)
            count--;
        pBar.setTag(R.id.progressbar, count);
        if (count == 0)
            pBar.setVisibility(View.GONE);
    }

    /**
     * A missing or non-Integer tag counts as zero pending responses.
     */
    private int getPendingResponseCount() {
        Object count = pBar.getTag(R.id.progressbar);
        return count instanceof Integer ? (Integer) count : 0;
    }
}
