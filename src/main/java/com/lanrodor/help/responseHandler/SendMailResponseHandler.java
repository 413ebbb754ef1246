/*
 * Turns the result of a mail-sending service call into one boolean callback after the base class
 * has handled the response. The callback gets true only for a success tagged "send-mail", and
 * false for any service error or network error.
 */
package com.lanrodor.help.responseHandler;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;

import java.util.Map;

public class SendMailResponseHandler extends AbstractUIResponseHandler {

    private final OnResponseCallback callback;

    public SendMailResponseHandler(AppCompatActivity mActivity,
                                   OnResponseCallback callback,
                                   boolean blockUi) {
        super(mActivity, blockUi);
        this.callback = callback;
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String serviceResponse) {
        super.serviceSuccessResponse(responseTag, serviceResponse);
        try {
            // A success with any other tag calls the callback not at all.
            if ("send-mail".equals(responseTag)) {
                callback.onResponse(true);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            // An exception thrown by the true callback itself leads to a second call with false.
            callback.onResponse(false);
        }
    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> message, String serviceResponse) {
        super.serviceErrorResponse(responseTag, message, serviceResponse);
        callback.onResponse(false);
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError networkError) {
        super.networkErrorResponse(responseTag, networkError);
        callback.onResponse(false);
    }
}
