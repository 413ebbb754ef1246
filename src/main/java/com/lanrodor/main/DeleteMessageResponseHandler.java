/*
 * Handles the server's replies to a delete-messages request for a group. Each constructor stores
 * one kind of list together with its success callback: message tokens with OnSuccess, or Long
 * server ids with OnSuccess2, leaving the other list and callback null. On a successful reply it
 * removes the messages locally, through GroupChatDAO for tokens or MessageMaster for ids, then
 * hands that same list to the callback. Server and network errors for that tag invoke onError.
 */
package com.lanrodor.main;

import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMessageResponseHandler extends AbstractTaskResponseHandler {

    private final String groupId;
    /**
     * Only one of the two lists is set per instance; the other stays null, which is why the
     * success path checks both.
     */
    private List<String> messageTokenList;
    private List<Long> messageIdList;
    private DeleteMessageResponseHandler.OnSuccess onSuccess;
    private DeleteMessageResponseHandler.OnSuccess2 onSuccess2;
    DeleteMessageResponseHandler.OnError onError;

    public DeleteMessageResponseHandler(final String groupId, final List<String> messageTokenList,
                                        DeleteMessageResponseHandler.OnSuccess onSuccess,
                                        DeleteMessageResponseHandler.OnError onError) {
        this.groupId = groupId;
        this.messageTokenList = messageTokenList;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    public DeleteMessageResponseHandler(final String groupId, final List<Long> messageIdList,
                                        DeleteMessageResponseHandler.OnSuccess2 onSuccess2,
                                        DeleteMessageResponseHandler.OnError onError) {
        this.groupId = groupId;
        this.messageIdList = messageIdList;
        this.onSuccess2 = onSuccess2;
        this.onError = onError;
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String responseData) {
        super.serviceSuccessResponse(responseTag, responseData);
        JSONObject responseObject;
        try {
            // A body that is not valid JSON throws here, so nothing is deleted, no callback runs
            // and an error report is mailed instead.
            responseObject = new JSONObject(responseData);

            if ("delete-messages".equals(responseTag)) {
                // Tokens take precedence; if both lists are null or empty, the reply is accepted
                // without deleting anything or calling back.
                if (messageTokenList != null && !messageTokenList.isEmpty()) {
                    GroupChatDAO.groupChatDAO.deleteMessagesForAll(messageTokenList);
                    onSuccess.invoke(messageTokenList);
                } else if (messageIdList != null && !messageIdList.isEmpty()) {
                    // MessageMaster takes string ids, so the Long ids are converted, e.g. [42, 7]
                    // becomes ["42", "7"].
                    MessageMaster.deleteMessagesForAll(messageIdList.stream().map(String::valueOf).collect(Collectors.toList()));
                    onSuccess2.invoke(messageIdList);
                }
            }

        } catch (Exception er) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(er), TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> errorData,
                                     String responseData) {
        super.serviceErrorResponse(responseTag, errorData, responseData);
        JSONObject responseObject;

        try {
            // If the error body is not valid JSON, onError is skipped and only the error report is
            // sent.
            responseObject = new JSONObject(responseData);

            String errorCode = responseObject.optString("errorCode");
            String serviceResponseMessage = responseObject
                    .optString("responseMessage");

            if ("delete-messages".equals(responseTag)) {
                onError.invoke();
            }

        } catch (JSONException jException) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(jException), TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);

        // Network failures call onError without looking at any response body.
        if ("delete-messages".equals(responseTag)) {
            onError.invoke();
        }

    }

    public interface OnSuccess {
        void invoke(List<String> messageIds);
    }

    public interface OnError {
        void invoke();
    }

    public interface OnSuccess2 {
        void invoke(List<Long> serverIds);
    }
}
