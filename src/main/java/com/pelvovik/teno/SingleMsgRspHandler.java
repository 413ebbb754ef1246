/*
 * Handles the reply to a request for a single message, either a group message (tag
 * "get-single-message-group") or a chat message (tag "get-single-message-chat"). Before storing
 * the message it reads the server's "previousMessageId". If that id is not -1 and MessageMaster
 * does not have it yet, it asks SyncHelper to fetch that earlier message as well. Each message is
 * marked "delivered" and flagged with hasAttachment before SyncHelper stores it. grpId is fixed at
 * construction and scopes the group lookups.
 */
package com.pelvovik.teno;

import android.util.Log;

import com.android.volley.VolleyError;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.util.MessageMaster;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMsgRspHandler extends AbstractTaskResponseHandler {

    /**
     * Used only on the group path, for the existence check and the follow-up fetch.
     */
    Integer grpId;

    public SingleMsgRspHandler(Integer grpId) {
        super();
        this.grpId = grpId;
    }


    @Override
    public void serviceSuccessResponse(String tag, String result) {
        super.serviceSuccessResponse(tag, result);
        boolean hasAttachment;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("get-single-message-group".equals(tag)) {
                // Runs before this message is stored, so the fetch of the earlier message is
                // issued first, and a JSONException there skips storing this one.
                getPreviousMsgIfRequired(jsonObject);
                JSONObject msgObject = jsonObject.getJSONObject("message");
                msgObject.put("status", "delivered");
                // True exactly when the message has an "attachmentDetails" key, whatever its
                // value.
                hasAttachment = msgObject.has("attachmentDetails") ? true : false;
                msgObject.put("hasAttachment", hasAttachment);

                SyncHelper.processReceivedMsg(grpId, msgObject, "service");
            }
            else if ("get-single-message-chat".equals(tag)) {
                getPreviousChatMsgIfRequired(jsonObject);
                JSONObject msgObject = jsonObject.getJSONObject("message");
                String createdTimeStr;
                // Chat times arrive as numeric strings; each is parsed as a Long and replaced
                // under the same key by the Helper.timeStampToDateTime text. A non-numeric value
                // throws NumberFormatException, which the JSONException catch does not catch.
                if(msgObject.has("rawCreatedTime")) {
                    Long createdTime = Long.valueOf(msgObject.getString("rawCreatedTime"));
                    createdTimeStr = Helper.timeStampToDateTime(createdTime);
                    msgObject.put("rawCreatedTime", createdTimeStr);
                }

                String sentTimeStr;
                if(msgObject.has("rawSentTime")) {
                    Long sentTime = Long.valueOf(msgObject.getString("rawSentTime"));
                    sentTimeStr = Helper.timeStampToDateTime(sentTime);
                    msgObject.put("rawSentTime", sentTimeStr);
                }
                msgObject.put("status", "delivered");
                hasAttachment = msgObject.has("attachmentDetails") ? true : false;
                msgObject.put("hasAttachment", hasAttachment);
                SyncHelper.processReceivedChatMsg(msgObject, false);
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Group variant: the earlier message counts as present only if it exists within grpId.
     */
    public void getPreviousMsgIfRequired(JSONObject jsonObject) throws JSONException {
        JSONObject msgObject = jsonObject.getJSONObject("message");
        if(msgObject.has("previousMessageId")) {
            Integer lastMsgIdServer = msgObject.getInt("previousMessageId");
            // An id of -1 is skipped, as is any id already stored for this group.
            if(lastMsgIdServer != -1 && !MessageMaster.checkIfMsgIdExist(String.valueOf(lastMsgIdServer), String.valueOf(grpId))) {
                Log.d("PushMessage", " Getting LastMsgIdServer : "+lastMsgIdServer);
                //process msg recursivley
                SyncHelper.getMsgByMsgId(lastMsgIdServer, grpId, "SingleMessageResponseHandler");
            }
        }
    }

    public void getPreviousChatMsgIfRequired(JSONObject jsonObject) throws JSONException {
        JSONObject msgObject = jsonObject.getJSONObject("message");
        if(msgObject.has("previousMessageId")) {
            Integer lastMsgIdServer = msgObject.getInt("previousMessageId");
            // Chat variant: existence is checked by message id alone, with no group.
            if(lastMsgIdServer != -1 && !MessageMaster.checkIfMsgIdExist(String.valueOf(lastMsgIdServer))) {
                Log.d("PushMessage", " Getting LastMsgIdServer : "+lastMsgIdServer);
                //process msg recursivley
                SyncHelper.getChatMsgByMsgId(lastMsgIdServer, "SingleMessageResponseHandler");
            }
        }
    }

    @Override
    public void serviceErrorResponse(String tag, Map<String, String> formData, String result) {
        super.serviceErrorResponse(tag, formData, result);
        try {
            // Error replies are only logged; the exception is built just so printStackTrace writes
            // a trace, and nothing is retried or stored.
            throw new GetSingleMsgErrException();
        } catch (GetSingleMsgErrException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError volleyError) {
        super.networkErrorResponse(responseTag, volleyError);
        try {
            throw new GetSingleMsgErrException();
        } catch (GetSingleMsgErrException e) {
            e.printStackTrace();
        }
    }


    /**
     * getMessage returns the Throwable message, which neither constructor sets, so it is null; the
     * message field is not used by getMessage.
     */
    private class GetSingleMsgErrException extends Throwable {

        String message;

        GetSingleMsgErrException() {

        }

        GetSingleMsgErrException(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return super.getMessage();
        }
    }
}
