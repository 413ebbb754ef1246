/*
 * Parses the response as JSON that must contain a "message" object, then branches on the tag; any
 * other tag does nothing beyond the base class handling. Both branches mark the message delivered
 * and set hasAttachment from whether the attachmentDetails key is present, then hand it to
 * SyncHelper. The group branch uses the grpId fixed at construction. A JSONException or
 * NumberFormatException anywhere ends processing and is reported by error mail.
 */
package com.lanrodor.main;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores one fetched group or chat message, chosen by the response tag, after asking for the
 * previous message when that one is missing locally (gaps are filled backwards).
 */
public class SingleMsgRspHandler extends AbstractTaskResponseHandler {

    /** Used only on the group path. */
    private final Integer grpId;

    public SingleMsgRspHandler(Integer grpId) {
        super();
        this.grpId = grpId;
    }

    @Override
    public void serviceSuccessResponse(String tag, String result) {
        // The base class sees the response first, before any parsing that could fail.
        super.serviceSuccessResponse(tag, result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONObject throws JSONException when "message" is absent, so neither branch runs.
            JSONObject msgObject = jsonObject.getJSONObject("message");
            if ("get-single-message-group".equals(tag)) {
                if (msgObject.has("previousMessageId")) {
                    int previousMessageId = msgObject.getInt("previousMessageId");
                    // A previousMessageId of -1 means there is nothing to fetch; otherwise the
                    // fetch is requested only when that ID is not yet stored for this group.
                    if (previousMessageId != -1 && !MessageMaster.checkIfMsgIdExist(String.valueOf(previousMessageId), String.valueOf(grpId))) {
                        SyncHelper.getMsgByMsgId(previousMessageId, grpId, "SingleMessageResponseHandler");
                    }
                }
                // Both fields are set before processing, so SyncHelper receives a message that is
                // already marked delivered and flagged for attachments.
                msgObject.put("status", "delivered");
                msgObject.put("hasAttachment", msgObject.has("attachmentDetails"));
                SyncHelper.processReceivedMsg(grpId, msgObject, "service");
            } else if ("get-single-message-chat".equals(tag)) {
                // The chat branch checks for a missing previous message through Helper, based on
                // the message itself, instead of comparing IDs here.
                Helper.getPreviousChatMsgIfRequiredByToken(msgObject);
                if (msgObject.has("rawCreatedTime")) {
                    // The timestamp arrives as a numeric string and is replaced by its formatted
                    // date-time; a non-numeric value throws NumberFormatException, and the message
                    // is not processed.
                    msgObject.put("rawCreatedTime", Helper.timeStampToDateTime(Long.valueOf(msgObject.getString("rawCreatedTime"))));
                }
                if (msgObject.has("rawSentTime")) {
                    msgObject.put("rawSentTime", Helper.timeStampToDateTime(Long.valueOf(msgObject.getString("rawSentTime"))));
                }
                msgObject.put("status", "delivered");
                msgObject.put("hasAttachment", msgObject.has("attachmentDetails"));
                SyncHelper.processReceivedChatMsg(msgObject, false, null);
            }
        } catch (JSONException | NumberFormatException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }
}
