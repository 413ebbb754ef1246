/*
 * Sends two kinds of email request to the backend, fee paid details and a single payment receipt,
 * and reports the outcome to the user. The first overload posts a prepared JSON body to a
 * school-specific export URL. The second wraps its fields in a command JSON that travels as a form
 * parameter to the shared Java service. EmailReceiptPresenter's dialog calls both. Any exception
 * raised inside either method is logged instead of thrown to the caller.
 */
package com.lanrodor.payments;

import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailReceiptInteractor {

    /**
     * Only emailFor 0 is handled, and any other value builds no request and returns silently.
     * jsonObject is sent as the request body, and the presenter adds the email to it before
     * calling.
     */
    public static void sendEmailReceipt(final AppCompatActivity activity, int emailFor, final JSONObject jsonObject){

        try {
            //Get UserObject data
            UserManager userObject = UserManager.getInstance();


            // Fee Paid detail mail
            if( emailFor == 0) {
                // The school id is appended directly to the export URL, so each school's details
                // go to its own URL path.
                StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.POST, TenoUrls.EXPORTFEEPAIDDETAILS + userObject.getSchoolId(), null, new AbstractTaskResponseHandler() {
                    @Override
                    public void serviceSuccessResponse(String responseTag, String successResponse) {
                        super.serviceSuccessResponse(responseTag, successResponse);

                        try {
                            Helper.showSimpleTextOnSnackBar(activity, "Fee paid detail has been sent on email");
                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }

                    }

                    // The error and network callbacks only defer to the base handler, so any
                    // feedback on failure comes from AbstractTaskResponseHandler.
                    @Override
                    public void serviceErrorResponse(String responseTag, Map<String, String> errorParams, String errorResponse) {
                        super.serviceErrorResponse(responseTag, errorParams, errorResponse);
                    }

                    @Override
                    public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                        super.networkErrorResponse(responseTag, volleyError);
                    }

                });
                // The body is attached to the underlying request before makeRequest is called with
                // the email-receipt tag.
                stringRequestManager.volleyStringRequest.setBody(jsonObject);
                stringRequestManager.makeRequest("email-receipt");

            }




        }catch (Exception e){
            ErrorReportProvider.logError(e);
        }

    }

    public static void sendEmailReceipt(final AppCompatActivity activity, String transactionId,String enrollmentIdStr,String email){

        try {
            JSONObject jsonObject = new JSONObject();

            // The whole call is described by this JSON: a command name plus the transaction,
            // enrollment, recipient and logged-in user values.
            jsonObject.put("command", "send-payment-receipt-mail");

            jsonObject.put("txnId", transactionId);
            jsonObject.put("enrollmentId", enrollmentIdStr);
            jsonObject.put("email", email);
            jsonObject.put("loggedInUserId",UserManager.getInstance().getUserId());


            Map<String, String> params;
            params = new HashMap<String, String>();
            // The JSON is serialized to a string and sent as the single form parameter named
            // command.
            params.put("command", jsonObject.toString());

            new ServiceRequestManager("send-payment-mail", TenoUrls.TENO_JAVA_SERVICE,
                    params, new AbstractUIResponseHandler(activity) {
                @Override
                public void serviceSuccessResponse(String responseTag, String successResponse) {
                    super.serviceSuccessResponse(responseTag, successResponse);
                    Helper.showSimpleTextOnSnackBar(activity, "Fee receipt has been sent on email");
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> errorParams,
                                                 String errorResponse) {
                    super.serviceErrorResponse(responseTag, errorParams, errorResponse);
                    JSONObject responseJsonObject;
                    try {
                        responseJsonObject = new JSONObject(errorResponse);
                        // The check compares against the tag given to ServiceRequestManager above,
                        // so only responses carrying that tag show a message.
                        if (responseTag.equals("send-payment-mail")) {
                            String responseCode = responseJsonObject.getString("errorCode");

                            String errorMessage = "";
                            // Codes 201, 404 and 101 show the server's responseMessage, and any
                            // other code shows a generic text. Example: errorCode 404 with a
                            // responseMessage shows that message, while errorCode 500 shows
                            // Something went wrong.
                            switch (responseCode) {
                                case "201":
                                    errorMessage = responseJsonObject.getString("responseMessage");
                                    break;
                                case "404":
                                    errorMessage = responseJsonObject.getString("responseMessage");
                                    break;
                                case "101":
                                    errorMessage = responseJsonObject.getString("responseMessage");

                                    break;

                                default:
                                    errorMessage = "Something went wrong";

                                    break;
                            }

                            // An empty responseMessage shows no toast. A missing errorCode or
                            // responseMessage makes getString throw JSONException, which is logged
                            // and shows no toast.
                            if(!errorMessage.isEmpty()) {
                                Helper.showToast(errorMessage, Toast.LENGTH_LONG, Gravity.CENTER);
                            }

                        }
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                    // Every network failure toasts a fixed message after the base handler has run.
                    Helper.showToast("Network Error", Toast.LENGTH_LONG, Gravity.CENTER);
                }

            }).execute();


        }catch (Exception e){
            ErrorReportProvider.logError(e);
        }

    }


}
