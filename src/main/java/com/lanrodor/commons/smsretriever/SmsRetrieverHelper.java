/*
 * Starts a Play services SMS Retriever session and attaches the caller's listeners to the returned
 * task. A null listener is simply not attached.
 */
package com.lanrodor.commons.smsretriever;

import android.app.Activity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lanrodor.TenoContext;

/**
 * Starts the SMS Retriever so the OTP message reaches the app's SMS_RETRIEVED receiver.
 */
public final class SmsRetrieverHelper {

    private SmsRetrieverHelper() {
    }

    public static void startSmsRetriever(Activity activity, OnSuccessListener<Void> onSuccess, OnFailureListener onFailure) {
        // With no activity, the TenoContext instance starts the session instead.
        Task<Void> task = activity != null ? SmsRetriever.getClient(activity).startSmsRetriever()
                : SmsRetriever.getClient(TenoContext.getInstance()).startSmsRetriever();
        if (onSuccess != null) {
            task.addOnSuccessListener(onSuccess);
        }
        if (onFailure != null) {
            task.addOnFailureListener(onFailure);
        }
    }
}
