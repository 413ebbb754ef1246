/*
 * Static helpers for the fee-paid screens. One builds and caches a pending group message, one
 * requests a page of fee-paid details, and one opens the email-receipt flow with an optional date
 * range. Fee-paid results are not returned to callers. Instead, syncFeePaidDetails posts them, or
 * an error, through Helper.broadcastData as a Bundle whose "action" extra is
 * "refreshFeePaidDetails" or "feePaidDetailsError". A static flag makes overlapping sync calls
 * return without sending a request until the running one reports back.
 */
package com.lanrodor.payments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeePaidDetailsInteractor {
    /**
     * Set before the request is made and cleared in each response callback. While it is true,
     * syncFeePaidDetails drops new calls rather than queueing them.
     */
    public static boolean isSyncFeePaidDetailsCallInProgress;

    /**
     * Returns the message JSON with the cache's "primaryKey" added. It returns null when caching
     * yields no key or when anything throws, so callers must handle null.
     */
    public static JSONObject addMsgAndAttToDB(String strMessage,String group_id,String strContentJson) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if(!TextUtils.isEmpty(strContentJson)){
                jsonObject.put("contentJson",strContentJson);
            }
            jsonObject.put("subject", strMessage);
            jsonObject.put("description", strMessage);
            if(!TextUtils.isEmpty(strContentJson)){
                jsonObject.put("contentJson", strContentJson);
            }
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            jsonObject.put("createdBy", UserManager.getInstance().getUserId());
            jsonObject.put("rawSentTime", Helper.timeStampToDate(System.currentTimeMillis()));
            jsonObject.put("groupId", group_id);
            jsonObject.put("type", MessageType.GROUP.getStrValue());
            // Each message gets a fresh random token.
            jsonObject.put("token", UUID.randomUUID().toString());
            // The message is cached as pending with no attachment; sending it to the server is a
            // separate step done by the caller.
            jsonObject.put("status", "pending");
            jsonObject.put("hasAttachment", false);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            // group_id must be numeric, because Integer.valueOf throws otherwise and the method
            // then returns null.
            ArrayList<Long> primaryMessages = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), jsonArray,false);
            // Only the first key is used, since the array holds a single message.
            if(primaryMessages.size()!=0 && primaryMessages.get(0)!=null) {
                jsonObject.put("primaryKey", primaryMessages.get(0));
            }
            else {
                Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return null;
        }
        return jsonObject;
    }

    /**
     * Requests page pageNo with 10 rows per page. The date-range filter applies only when both
     * timestamps are nonzero. If either is 0, the query falls back to the whole school; for
     * example, (3, 0, 500) filters by schoolId.
     */
    public static void prepareJSONForFeePaidDetailRequest(int pageNo, long startTimeStamp, long endTimeStamp) {
        try{
            HashMap<String, String> params = new HashMap<>();
            params.put("page",String.valueOf(pageNo));
            // The page size is fixed at 10 regardless of caller.
            params.put("size",String.valueOf(10));
            if(startTimeStamp !=0 && endTimeStamp!=0){
                params.put("filterValue1",String.valueOf(startTimeStamp));
                params.put("filterValue2",String.valueOf(endTimeStamp));
                params.put("filterBy", "dateRange");
            }
            else{
                params.put("filterBy", "schoolId");
                params.put("filterValue1", UserManager.getInstance().getSchoolId());
            }
            syncFeePaidDetails(params);
        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }
    public static void prepareJSONForEmailReceiptRequest(AppCompatActivity activity, long startTimeStamp, long endTimeStamp) {
        try{
            JSONObject params = new JSONObject();
            // Without a full date range, params stays empty and the receipt is requested with no
            // filter.
            if(startTimeStamp !=0 && endTimeStamp!=0) {
                JSONObject filterBy = new JSONObject();
                filterBy.put("key", "dateRange");
                filterBy.put("startDate", String.valueOf(startTimeStamp));
                filterBy.put("endDate", String.valueOf(endTimeStamp));
                params.put("filterBy",filterBy);
            }
            EmailReceiptPresenter.showEmailReceipt(activity,0,params);
        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * The method is synchronized so that checking and setting the flag cannot interleave between
     * callers.
     */
    public synchronized static void syncFeePaidDetails(final HashMap<String, String> params) {
        try{
            if(isSyncFeePaidDetailsCallInProgress) {
                return;
            }
            isSyncFeePaidDetailsCallInProgress=true;
            UserManager instance = UserManager.getInstance();
            StringRequestManager requestManager;
            // The school id is appended to the URL, while the paging and filter values travel in
            // params.
            requestManager = new StringRequestManager(Method.GET, TenoUrls.FEEPAIDDETAILS + instance.getSchoolId(), params, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String stringResponse) {
                    super.serviceSuccessResponse(responseTag, stringResponse);
                    UserManager.getInstance();
                    try {
                        JSONObject response = new JSONObject(stringResponse);
                        // Only replies tagged "fee-paid-details" are parsed, which matches the tag
                        // passed to makeRequest below.
                        if ("fee-paid-details".equals(responseTag)) {
                            JSONObject jsonObject=response.optJSONObject("data");
                            String strPayments=jsonObject.optString("payments");
                            int totalCount=jsonObject.optInt("totalCount");
                            // The broadcast is skipped when there is no app context, but the flag
                            // is still cleared below.
                            if (TenoContext.getInstance() != null) {
                                Bundle extras = new Bundle();
                                extras.putString("action", "refreshFeePaidDetails");
                                extras.putString("payments",strPayments);
                                extras.putInt("totalCount",totalCount);
                                extras.putDouble("totalSuccess",jsonObject.optDouble("totalSuccess"));
                                extras.putDouble("totalPending",jsonObject.optDouble("totalPending"));
                                // refundedFees defaults to 0 when absent. A missing totalSuccess
                                // or totalPending comes through as NaN from optDouble.
                                if(jsonObject.has("refundedFees"))
                                    extras.putDouble("refundedFees",jsonObject.optDouble("refundedFees"));
                                else
                                    extras.putDouble("refundedFees",0);

                                Helper.broadcastData(extras);
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                    // Cleared after parsing whether or not parsing succeeded, so the next sync can
                    // run.
                    isSyncFeePaidDetailsCallInProgress=false;
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorResponse) {
                    super.serviceErrorResponse(responseTag, params, errorResponse);
                    sendErrorBroadcast();
                    isSyncFeePaidDetailsCallInProgress=false;
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                    sendErrorBroadcast();
                    isSyncFeePaidDetailsCallInProgress=false;
                }

                private void sendErrorBroadcast() {
                    if (TenoContext.getInstance() != null) {
                        Bundle extras = new Bundle();
                        extras.putString("action", "feePaidDetailsError");
                        Helper.broadcastData(extras);
                    }
                }
            });
            requestManager.makeRequest("fee-paid-details");
        }
        catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }

    }
}
