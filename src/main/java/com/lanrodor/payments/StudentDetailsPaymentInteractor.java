/*
 * Shows student enrolment details and convenience charges by sending GET requests and passing the
 * results to listeners through Helper.broadcastData bundles that carry an "action" key. Each
 * method builds request headers and a URL from the school id in the shared UserManager. It then
 * sends the request through StringRequestManager with an anonymous AbstractUIResponseHandler bound
 * to the calling activity. Handlers parse the JSON reply and either broadcast a result bundle or
 * show a toast. Exceptions are logged through ErrorReportProvider rather than thrown, so a caller
 * learns of the outcome only from the broadcasts.
 */
package com.lanrodor.payments;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkUtils;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentDetailsPaymentInteractor {

    /**
     * Shared by both methods and read each time a URL is built, so the school id in use is the one
     * stored when the request is made.
     */
    static UserManager um = UserManager.getInstance();

    //Fetches student enrolment details by the given type
    public static void getDetailsByType(final String type , String detailToSend , AppCompatActivity activity) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("type", type);

            new StringRequestManager(Request.Method.GET, TenoUrls.GET_ENROLLMENT_DETAILS + um.getSchoolId() + "/student/" + detailToSend,
                    headers, new AbstractUIResponseHandler(activity) {
                @Override
                public void serviceSuccessResponse(String responseTag, String serviceResponseString) {
                    try {
                        // The base handler runs first, before the body is parsed.
                        super.serviceSuccessResponse(responseTag, serviceResponseString);
                        JSONObject jsonObject = new JSONObject(serviceResponseString);
                        // A bundle is broadcast only when statusCode is "success" and both "data"
                        // and "data.studentInfo" exist; any other reply broadcasts nothing, so
                        // listeners receive no message for it.
                        if (jsonObject.has("statusCode") && jsonObject.optString("statusCode").equals("success")) {
                            if (jsonObject.has("data")) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                if (jsonData.has("studentInfo")) {
                                    Bundle bundle = new Bundle();
                                    JSONObject data = jsonData.optJSONObject("studentInfo");
                                    bundle.putString("action", "enrolment_details_fetched");
                                    // The studentInfo object is turned back into a JSON string,
                                    // because the bundle holds only the string.
                                    bundle.putString("enrolment_details", data.toString());
                                    Helper.broadcastData(bundle);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> additionalData, String serviceResponseString) {
                    // Runs the base after-response step before deciding whether to broadcast.
                    super.afterServiceResponse();
                    try {
                        // Failure is broadcast only for this request's tag and only when the
                        // lookup type is "enrollmentId" (case ignored); lookups by any other type
                        // fail without a broadcast.
                        if (responseTag.equals("get-enrollment-details") && type.equalsIgnoreCase("enrollmentId")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "enrolment_details_not_fetched");
                            Helper.broadcastData(bundle);
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    try {
                        super.afterServiceResponse();
                        // Volley leaves networkResponse null when no HTTP reply arrived, and in
                        // that case the method returns before any broadcast.
                        if (volleyError.networkResponse == null) {
                            return;
                        }
                        NetworkUtils.parseNetworkResponse(volleyError.networkResponse);
                        if (responseTag.equals("get-enrollment-details") && type.equalsIgnoreCase("enrollmentId")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "enrolment_details_not_fetched");
                            Helper.broadcastData(bundle);
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }
            }).makeRequest("get-enrollment-details");
        } catch (Exception e) {
            // A failure while building or sending the request is logged only, and no broadcast
            // follows.
            ErrorReportProvider.logError(e);
        }
    }

    //added for getting convenience charges
    public static void getConvinienceCharges(final Bundle bundle , AppCompatActivity activity){
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("activity","FEES");
            headers.put("amount",bundle.getString("amount"));
            new StringRequestManager(Request.Method.GET, TenoUrls.GET_CONVINIENCE_CHARGE + um.getSchoolId() ,
                    headers, new AbstractUIResponseHandler(activity) {
                @Override
                public void serviceSuccessResponse(String responseTag, String serviceResponseString) {
                    try {
                        super.serviceSuccessResponse(responseTag, serviceResponseString);
                        JSONObject jsonObject = new JSONObject(serviceResponseString);
                        // The whole "data" object of the reply is passed on as a JSON string under
                        // "payments_data".
                        JSONObject data = jsonObject.optJSONObject("data");
                        bundle.putString("action", "convenience_charges_fetched");
                        bundle.putString("payments_data", data.toString());
                        Helper.broadcastData(bundle);
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> additionalData, String serviceResponseString) {
                    super.serviceErrorResponse(responseTag, additionalData, serviceResponseString);
                    try {
                        JSONObject jsonObject = new JSONObject(serviceResponseString);
                        // The error body is read as {"data":{"errorCode":...}}; codes "101" and
                        // "404" each show the same long centred toast, other codes get only the
                        // base handling, and a body that does not fit this shape is logged.
                        String errorCode = jsonObject.getJSONObject("data").getString("errorCode");
                        if("101".equals(errorCode)){
                            Helper.showToast("Something went wrong", Toast.LENGTH_LONG , Gravity.CENTER);
                        }else if("404".equals(errorCode)){
                            Helper.showToast("Something went wrong",Toast.LENGTH_LONG , Gravity.CENTER);
                        }
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    // Network failures get only the base handler's behaviour; no broadcast or
                    // toast is added here.
                    super.networkErrorResponse(responseTag, volleyError);
                }
            }).makeRequest("get-convinience-charge");
        }catch (Exception e){
            ErrorReportProvider.logError(e);
        }
    }
}
