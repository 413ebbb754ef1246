package com.lanrodor.commons.network;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Provides an abstract class to define any will like to have custom handling for network request.
 *
 */
public abstract class AbstractTaskResponseHandler extends TenoBaseResponseHandler {


    /**
     * Prepares the UI for service request. Like showing some loading message to user etc
     */
    @Override
    public void beforeServiceRequest(String taskId) {

    }

    /**
     * This methods is called in case of any {@link VolleyError} including {@link com.android.volley.TimeoutError}
     * Ideal place to show some error message to user about network connection.
     */
    @Override
    public void networkErrorResponse(String taskId, VolleyError error) {

    }

    /**
     * Called when the server reports an error for the request.
     * Ideal place to show some message to user that some error occurred.
     */
    @Override
    public void serviceErrorResponse(String taskId, Map<String, String> cmdMap, String resp) {

    }

    /***
     * Called when network response is received
     * @param taskId Unique id of request for identification
     * @param result The response in {@code String}
     */
    @Override
    public void serviceSuccessResponse(String taskId, String result) {

    }

    /**
     * Called in case when network requests executes and success or fatal error occurs.
     * Ideal place for hiding loading views shown before network request
     */
    @Override
    public void afterServiceResponse() {

    }
}
