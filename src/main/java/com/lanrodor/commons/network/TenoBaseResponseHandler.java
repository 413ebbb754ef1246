/*
 * Turns raw string responses and Volley errors into calls to overridable hooks:
 * serviceSuccessResponse, serviceErrorResponse, networkErrorResponse and afterServiceResponse. A
 * request manager is attached through one of the two setStringRequestManager overloads, which also
 * copy its params and responseTag. That choice decides how a body is read: the string path looks
 * for statusCode, and the service path looks for responseCode and also handles account and
 * maintenance error codes. Subclasses override only the hooks they need, because every hook here
 * has an empty body.
 */
package com.lanrodor.commons.network;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as both the Volley success and error listener, so one instance must be attached to
 * exactly one request for responseTag and params to match the reply.
 */
public class TenoBaseResponseHandler implements Response.Listener<String>, Response.ErrorListener, ServiceReponseHandler {

    /**
     * Whichever of these two is non-null picks the parsing path in onResponse.
     */
    private ServiceRequestManager serviceRequestManager;
    private StringRequestManager stringRequestManager;

    /**
     * Taken from the attached manager by the setter and passed unchanged to serviceErrorResponse,
     * so subclasses can see what was sent.
     */
    private Map<String,String> params;

    private String responseTag;

    @Override
    public void onResponse(String response) {

        // The string manager is checked first, so if both setters were called the string path
        // wins; if neither was called, the response is dropped without any hook running.
        if(this.stringRequestManager != null) {
            onStringResponse(response);
        } else if(this.serviceRequestManager != null) {
            onServiceResponse(response);
        }

    }

    private void onStringResponse(String response) {

        try {

            Log.d("response", response);
            JSONObject jsonObject = new JSONObject(response);

            // Success needs statusCode to equal "success" exactly; a body like
            // {"statusCode":"failed"}, or one with no statusCode key, goes to
            // serviceErrorResponse.
            if (jsonObject.has("statusCode") && jsonObject.getString("statusCode").equals("success")) {
                afterServiceResponse();
                serviceSuccessResponse(responseTag, response);
            } else {
                serviceErrorResponse(responseTag, params, response);
            }

        } catch (Exception e) {
            // Reached for a body that is not JSON, and also when a subclass's
            // serviceSuccessResponse throws, so serviceErrorResponse can run after the success
            // hook has already started.
            serviceErrorResponse(responseTag, params, response);
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Declared final, so subclasses customise the service path only through the hooks.
     */
    public final void onServiceResponse(String response) {

        try {

            Log.d("response", response);
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("responseCode") && jsonObject.getString("responseCode").equals("success")) {
                afterServiceResponse();
                serviceSuccessResponse(responseTag, response);
            } else {

                // The three codes handled below end processing with return after calling
                // afterServiceResponse, so serviceErrorResponse is never called for them; any
                // other errorCode, or none, falls through to it.
                if (jsonObject.has("errorCode")) {

                    String errorCode = jsonObject.getString("errorCode");
                    if ("7001".equals(errorCode)) {
                        afterServiceResponse();
                        Helper.showToast("Teno is under maintenance activity. Please try after sometime.", Toast.LENGTH_LONG, Gravity.CENTER);
                        return;
                    } else if (ErrorReturnCodeConstant.USER_DEACTIVATED.equals(errorCode)) {
                        afterServiceResponse();
                        Helper.deactivateUser(TenoContext.getInstance().getBaseActivity());
                        return;
                    } else if (ErrorReturnCodeConstant.USER_DELETED.equals(errorCode)) {
                        afterServiceResponse();
                        Helper.deleteUser(TenoContext.getInstance().getBaseActivity());
                        Helper.showToast("User has been deleted", Toast.LENGTH_LONG, Gravity.CENTER);
                        return;
                    }
                }

                serviceErrorResponse(responseTag, params, response);
            }

        } catch (Exception e) {
            serviceErrorResponse(responseTag, params, response);
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Empty default hooks; subclasses override the ones they need.
     */
    public void beforeServiceRequest(String responseTag) {

    }

    public void afterServiceResponse() {

    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {

    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String,String> params, String response) {

    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Volley leaves networkResponse null when no HTTP reply arrived, for example on a timeout,
        // so the status, body and headers are logged only when a reply exists.
        if (error.networkResponse != null) {
            Response<String> response = NetworkUtils.parseNetworkResponse(error.networkResponse);
            Log.d("errorResponse", String.valueOf(error.networkResponse.statusCode));
            Log.d("errorResponse", response.result);
            Log.d("errorResponse", error.networkResponse.headers.toString());
            Log.d("errorResponse", error.networkResponse.getClass().getName());
        }

        if (error.getCause() != null)
            Log.d("errorResponse", Helper.getStackTrace(error.getCause()));

        // Uses the tag stored by the setter, because a VolleyError carries no request tag.
        networkErrorResponse(responseTag, error);
    }

    /**
     * Attaches a ServiceRequestManager despite the method name. Neither overload clears the other
     * manager field, and the last call overwrites params and responseTag.
     */
    public void setStringRequestManager(ServiceRequestManager serviceRequestManager) {
        this.serviceRequestManager = serviceRequestManager;
        this.params = serviceRequestManager.params;
        this.responseTag = serviceRequestManager.responseTag;
    }

    public void setStringRequestManager(StringRequestManager stringRequestManager) {
        this.stringRequestManager = stringRequestManager;
        this.params = stringRequestManager.params;
        this.responseTag = stringRequestManager.responseTag;
    }

}
