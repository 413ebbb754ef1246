/*
 * Implements every ServiceReponseHandler callback as a no-op. Background requests such as the
 * error mail can pass an anonymous subclass with no UI side effects and override only the
 * callbacks they need.
 */
package com.lanrodor.network;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Common/util class implementing ServiceReponseHandler interface
 *
 */
public abstract class AbstractTaskResponseHandler implements ServiceReponseHandler {

    @Override
    public void beforeServiceRequest(String responseTag) {
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorResponse) {
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
    }

    @Override
    public void afterServiceResponse() {
    }
}
