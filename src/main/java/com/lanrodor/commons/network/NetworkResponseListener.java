package com.lanrodor.commons.network;

import com.android.volley.VolleyError;

/**
 * Callback class to handle different network related result. Both success and failure
 *
 * @param <T>
 */
public interface NetworkResponseListener<T> {
    /**
     * result is the response already converted to T, the Type given to NetworkRequestManager.
     */
    void onSuccessResponse(String taskId, T result);

    void onErrorResponse(String taskId, VolleyError error);
}
