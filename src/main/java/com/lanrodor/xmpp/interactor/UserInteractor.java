/*
 * Obtains the current user's jabbered id and password from the server and keeps them in
 * UserManager. getUserJabberedCredentials asks for existing credentials with a GET keyed by user
 * id. An empty body, or one without data, falls through to createUserJabberedCredentials, which
 * POSTs the user id so the server generates them. Both success paths end in
 * processXMPPCredentials, whose stored values TenoTipsInteractor later sends as the id and pass
 * headers. Request failures go only to the base handler's default callbacks.
 */
package com.lanrodor.xmpp.interactor;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ResponseEntity;
import com.lanrodor.entities.request.UserXMPPCredentials;
import com.lanrodor.xmpp.utils.JSONParser;
import com.lanrodor.xmpp.utils.XMPPConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInteractor {

    /**
     * Obtained once when the class loads and reused by every method here, so all reads and writes
     * of user id and credentials go through this one reference.
     */
    private static final UserManager userManager = UserManager.getInstance();

    /**
     * Get the Jabbered Node ID and Password from the servers by user_id
     */
    public static void getUserJabberedCredentials() {

        // Returns silently when offline; nothing here retries later, so the caller must invoke
        // this again once connected.
        if (!Helper.isNetworkConnected()) return;

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        try {
            // The user id is substituted into the URL template with String.format; params and
            // headers stay empty for this GET.
            StringRequestManager getUserCredentialsManager =
                    new StringRequestManager(Request.Method.GET,
                            String.format(XMPPConstants.ServiceURL.STR_GET_XMPP_USER_CREDENTIALS, userManager.getUserId()),
                            params, headers,
                            new AbstractTaskResponseHandler() {
                                @Override
                                public void serviceSuccessResponse(String responseTag, String response) {

                                    try {
                                        // Validate the response
                                        if (response.isEmpty()) {
                                            createUserJabberedCredentials();
                                        } else {
                                            ResponseEntity<UserXMPPCredentials> responseEntity =
                                                    (ResponseEntity<UserXMPPCredentials>) JSONParser.getFromJSON(response,
                                                            new TypeToken<ResponseEntity<UserXMPPCredentials>>() {
                                                            }.getType());

                                            // A body whose envelope lacks data is treated like an
                                            // empty one. Only a parsed GET response with data
                                            // skips the POST.
                                            if (responseEntity == null || responseEntity.data == null) {
                                                createUserJabberedCredentials();
                                            } else {
                                                processXMPPCredentials(responseEntity.data);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This override and the next only delegate to super. On a failed
                                // GET no credentials are created and nothing is stored.
                                @Override
                                public void serviceErrorResponse(String responseTag, Map<String, String> error, String responseCode) {
                                    super.serviceErrorResponse(responseTag, error, responseCode);
                                }

                                @Override
                                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                                    super.networkErrorResponse(responseTag, volleyError);
                                }
                            });
            getUserCredentialsManager.makeRequest("get_user_xmpp_credentials");
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Requesting the server to generate node ID and Password for the current user
     */
    public static void createUserJabberedCredentials() {

        if (!Helper.isNetworkConnected()) return;

        JSONObject request = new JSONObject();
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        try {
            // Required Credentials
            request.put("userId", Long.parseLong(userManager.getUserId()));

            StringRequestManager postUserCredentialsManager =
                    new StringRequestManager(Request.Method.POST, XMPPConstants.ServiceURL.STR_POST_XMPP_USER_CREDENTIALS, params, headers,
                            new AbstractTaskResponseHandler() {
                                @Override
                                public void serviceSuccessResponse(String responseTag, String response) {

                                    try {
                                        ResponseEntity<UserXMPPCredentials> responseEntity =
                                                (ResponseEntity<UserXMPPCredentials>) JSONParser.getFromJSON(response,
                                                        new TypeToken<ResponseEntity<UserXMPPCredentials>>() {
                                                        }.getType());

                                        // When the POST reply lacks data the previously stored
                                        // credentials stay untouched, and no further fallback
                                        // follows.
                                        if (responseEntity == null || responseEntity.data == null) {
                                            return;
                                        }

                                        processXMPPCredentials(responseEntity.data);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void serviceErrorResponse(String responseTag, Map<String, String> error, String responseCode) {
                                    super.serviceErrorResponse(responseTag, error, responseCode);
                                }

                                @Override
                                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                                    super.networkErrorResponse(responseTag, volleyError);
                                }
                            });

            // The JSON body must be set before makeRequest so the POST carries the user id.
            postUserCredentialsManager.volleyStringRequest.setBodyWithoutDefault(request);
            postUserCredentialsManager.makeRequest("get_user_xmpp_credentials");
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Processing user's credentials after getting success response
     *
     * @param userXMPPCredentials
     */
    private static void processXMPPCredentials(UserXMPPCredentials userXMPPCredentials) {
        // Values are stored as parsed, without null checks. The id is written before the password,
        // so both setters run for every successful response.
        userManager.setJabberedId(userXMPPCredentials.jabberedId);
        userManager.setJabberedPassword(userXMPPCredentials.jabberedPassword);
    }
}
