/*
 * Callbacks a service request reports through: a hook before the request and one after the
 * response, with success, server error or network error in between, each keyed by the caller's
 * response tag.
 */
package com.lanrodor.network;

import com.android.volley.VolleyError;

import java.util.Map;

public interface ServiceReponseHandler {

    void beforeServiceRequest(String responseTag);

    void serviceSuccessResponse(String responseTag, String response);

    void serviceErrorResponse(String responseTag, Map<String, String> params, String errorResponse);

    void afterServiceResponse();

    void networkErrorResponse(String responseTag, VolleyError error);
}
