/*
 * Handles the server's answer to one outgoing message request, either a group message (tag
 * "send-message-v3") or a one-to-one message (tag "send-one-to-one-chat"), identified by the local
 * primaryKey taken from the request JSON. On success it takes the pending UploadTask and Status
 * out of the shared TenoContext maps, marks them MESSAGE_SENT with the server's sent time, writes
 * the SENT state to the message cache, and refreshes group or chat metadata. On a server error it
 * either deletes the local message and records block data, or marks the pending entries FAILED. A
 * network error only marks them FAILED. Each callback calls the superclass handler first.
 */
package com.lanrodor.main;

import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.MessageState;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.main.chatmanager.Status;
import com.lanrodor.main.chatmanager.UploadTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request. The fields are set once in the constructor and read by all
 * three callbacks.
 */
public class MessageSendResponseHandler extends AbstractTaskResponseHandler{
    JSONObject jsonObject;
    String primaryKey;
    String groupId;
    int chatId;
    int userId;

    /**
     * Only primaryKey is required, because getString throws JSONException when it is absent.
     * optString gives "" and optInt gives 0 for missing keys, so a request without chatId leaves
     * chatId at 0, which the callbacks treat as a chat not yet known to the server.
     */
    public MessageSendResponseHandler(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;
        primaryKey = jsonObject.getString("primaryKey");
        groupId = jsonObject.optString("groupId");
        chatId = jsonObject.optInt("chatId");
        userId = jsonObject.optInt("receiverId");
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        super.serviceSuccessResponse(responseTag, response);
        try {
            JSONObject responseObject = new JSONObject(response);

            if("send-message-v3".equals(responseTag)) {
                // sentMessages arrives as a string holding JSON, so it is parsed a second time. If
                // the key is missing, getString throws and control goes to the catch at the end.
                JSONObject sentMessage = new JSONObject(responseObject.getString("sentMessages"));
                // A response without messageId is treated as a rejected message. Returning here
                // leaves the UploadTask and Status entries in their maps unchanged.
                if(!sentMessage.has("messageId")){
                    Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                Log.d("PushMessage", " FromServer:  messageId " + sentMessage.getString("messageId"));

                // This runs before the pending state is cleared. It may start a fetch of the
                // message that preceded this one, so the local history has no gap.
                doRangeQueryIfRequired(responseObject);
                // remove both returns the task and clears its key, so a second answer for the same
                // primaryKey finds nothing and skips the status update.
                UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
                String rawSentTime = sentMessage.getString("rawSentTime");
                GroupMaster.checkAndSetLatestActivityTime(groupId, Helper.dateTimeToTimeStamp(rawSentTime));
                if (task != null) {
                    task.taskStatus = UploadTask.TaskStatus.MESSAGE_SENT;
                    task.rawSentTime = rawSentTime;
                }
                Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
                if (sendStatus != null) {
                    sendStatus.value = UploadTask.TaskStatus.MESSAGE_SENT;
                    sendStatus.rawSentTime = rawSentTime;
                }

                // Status and type are added to the server's JSON so the cache update stores this
                // as a SENT group message.
                sentMessage.put("status", MessageState.getStringVal(MessageState.SENT));
                sentMessage.put("type", MessageType.GROUP.getStrValue());
                SyncHelper.updateMessageTenoStatusToCache(jsonObject.getString("primaryKey"), sentMessage);

                String[] colums = {"created_time", "message_id"};
                // The query reads only the newest row for this group by created_time. The group's
                // latest message time and id are copied from that row, which may be a message
                // other than the one just sent.
                Cursor msg = AndroidSQLite.getInstatnce().query("messages", colums, "group_id = ?", new String[]{groupId}, null, null, "created_time DESC LIMIT 1");
                try {

                if(msg.moveToFirst()){
                     String latestContact = String.valueOf(Helper.dateTimeToTimeStamp(msg.getString(msg.getColumnIndex("created_time"))));
                     Integer messageId = msg.getInt(msg.getColumnIndex("message_id"));
                     GroupMaster.updateLatestMsgTime(Integer.valueOf(groupId), latestContact);
                     GroupMaster.updateLatestMsgId(Integer.valueOf(groupId), messageId);
                }
                } finally {
                    // The finally block closes the cursor even when Integer.valueOf(groupId)
                    // throws on a non-numeric groupId.
                    msg.close();
                }

            }
            else if("send-one-to-one-chat".equals(responseTag)) {
                // In one-to-one responses the fields sit at the top level rather than inside
                // sentMessages. chatId, receiverId and senderId default to "0" when absent.
                String rawSentTime = responseObject.optString("createdTime");
                String chatId = responseObject.optString("chatId", "0");
                String receiverId = responseObject.optString("receiverId", "0");
                String senderId =  responseObject.optString("senderId", "0");
                String timestamp = responseObject.optString("timestamp");

                // An empty timestamp gives a null latest activity. A non-numeric timestamp throws
                // NumberFormatException, which the catch below reports.
                Long latestActivity = "".equals(timestamp)?null: Long.valueOf(timestamp);

                JSONObject sentMessage = new JSONObject();
                sentMessage.put("rawSentTime", rawSentTime);
                // The cached messageId is the response's token. The response's own messageId field
                // is only checked for presence.
                sentMessage.put("messageId", responseObject.optString("token"));

                if (!responseObject.has("messageId")) {
                    Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }

                UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
                if (task != null) {
                    task.taskStatus = UploadTask.TaskStatus.MESSAGE_SENT;
                    task.rawSentTime = rawSentTime;
                }
                Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
                if (sendStatus != null) {
                    sendStatus.value = UploadTask.TaskStatus.MESSAGE_SENT;
                    sendStatus.rawSentTime = rawSentTime;
                }
                // this.chatId comes from the request, so a value of 0 or less means the chat had
                // no server id locally. For example, a request without chatId gets optInt 0, so
                // this branch uses the server's chatId to create or update the chat row and stamps
                // it with the current time.
                if (this.chatId<=0) {
                    int serverChatId = Integer.parseInt(chatId);
                    Helper.createOrUpdateChatDetails(serverChatId, Integer.valueOf(UserManager.getInstance().getUserId()), Integer.valueOf(receiverId), latestActivity);
                    ChatMaster.updateChatEntryByChatId(serverChatId, null, null, null, null, System.currentTimeMillis());
                }

                sentMessage.put("chatId", Integer.valueOf(chatId));
                sentMessage.put("messageReceiverId", 0);
                sentMessage.put("status", MessageState.getStringVal(MessageState.SENT));
                sentMessage.put("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
                SyncHelper.updateMessageStatusToCache(jsonObject.getString("primaryKey"), sentMessage);

                // This is called last, after the sent message has been written to the cache.
                Helper.getPreviousChatMsgIfRequiredByToken(responseObject);

            }

        } catch (Exception e) {
            // Any exception, including JSON and number parsing failures, is reported by error mail
            // instead of being rethrown. Steps already done before the failure stay applied.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Reads previousMessageId from sentMessages. A value of -1 skips the check. Otherwise, if that
     * id is not stored locally for this group, SyncHelper is asked to fetch it. Failures are
     * reported and swallowed, so the caller always continues.
     */
    public void doRangeQueryIfRequired(JSONObject responseObject){
        try {
            JSONObject sentMessages = new JSONObject(responseObject.getString("sentMessages"));
            if (sentMessages.has("previousMessageId")) {
                // An empty or non-numeric groupId throws here and ends the check through the
                // catch.
                Integer groupId = Integer.valueOf(this.groupId);

                Integer preMsgId = sentMessages.getInt("previousMessageId");
                if (preMsgId != -1) {
                    if (!MessageMaster.checkIfMsgIdExist(String.valueOf(preMsgId), String.valueOf(groupId))) {
                        SyncHelper.getMsgByMsgId(preMsgId, groupId, "SendMessageResponseHandler");
                    }
                }
            }
        }catch (Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * errorCode is compared as text against String.valueOf of each constant. A missing errorCode
     * becomes "", matches none of them, and falls through to the generic failure branch.
     */
    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String response) {
        super.serviceErrorResponse(responseTag, requestParams, response);
        try {
            JSONObject responseObject = new JSONObject(response);
            String errorCode = responseObject.optString("errorCode");
            String responseMessage = responseObject.optString("responseMessage");
            if("send-message-v3".equals(responseTag)) {
                // An unauthorized sender's message is discarded: the pending entries are removed
                // without a status change, the local row is deleted, and the group list is synced
                // again.
                if(String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errorCode)){
                    Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    GroupsApi.syncGroupList("SendMessageResponseHandler", null, null);
                }else {
                    UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
                    if (task != null) {
                        task.taskStatus = UploadTask.TaskStatus.FAILED;
                    }
                    Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
                    if (sendStatus != null) {
                        sendStatus.value = UploadTask.TaskStatus.FAILED;
                    }
                }
            }
            else if("send-one-to-one-chat".equals(responseTag)) {
                String timestamp = responseObject.optString("timestamp");
                // This is computed before the branches because both block branches pass it to
                // createOrUpdateChatDetails.
                Long latestActivity = "".equals(timestamp)?null: Long.valueOf(timestamp);
                if(String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errorCode)) {
                    Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                }else if(String.valueOf(ErrorReturnCodeConstant.PARENT_BLOCK_CODE).equals(errorCode) || String.valueOf(ErrorReturnCodeConstant.TEACHER_BLOCK_CODE).equals(errorCode)) {
                    Helper.showToast("Cannot send", Toast.LENGTH_LONG, Gravity.CENTER);
                    String block_time_str = responseObject.optString("block_time");
                    // A missing or empty block_time is stored as 0.
                    long block_time = block_time_str == null || block_time_str.isEmpty()?0:Long.valueOf(block_time_str);
                    int errorCodeInt = errorCode==null?0:Integer.valueOf(errorCode);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    // The chat is identified here by the current user and the request's
                    // receiverId, with 0 as the chat id.
                    Helper.createOrUpdateChatDetails(0, Integer.valueOf(UserManager.getInstance().getUserId()), Integer.valueOf(userId), latestActivity);
                    // The current time is passed only when the request had no chat id. Otherwise
                    // null is passed.
                    Long updateTime = this.chatId<=0? Long.valueOf(System.currentTimeMillis()): null;
                    ChatMaster.updateChatEntryByUserId(null, Integer.valueOf(userId), null, Integer.valueOf(errorCodeInt), Long.valueOf(block_time), updateTime);
                }else if(String.valueOf(ErrorReturnCodeConstant.BLOCK_ALL_CHAT_CODE).equals(errorCode) || String.valueOf(ErrorReturnCodeConstant.BLOCK_CHAT_CODE).equals(errorCode)){
                    Helper.showToast("Cannot send", Toast.LENGTH_LONG, Gravity.CENTER);

                    String block_time_str = responseObject.optString("block_time");
                    long block_time = block_time_str == null || block_time_str.isEmpty()?0:Long.valueOf(block_time_str);
                    int errorCodeInt = errorCode==null?0:Integer.valueOf(errorCode);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    Helper.createOrUpdateChatDetails(0, Integer.valueOf(UserManager.getInstance().getUserId()), Integer.valueOf(userId), latestActivity);

                    Long updateTime = this.chatId<=0? Long.valueOf(System.currentTimeMillis()): null;
                    ChatMaster.updateChatEntryByUserId(null, Integer.valueOf(userId), null, Integer.valueOf(errorCodeInt), Long.valueOf(block_time), updateTime);
                    // Besides the chat entry, this sets the receiver's allow-block flag to false
                    // with allowBlockTime, which optLong gives as 0 when absent.
                    UserMaster.updateAllowBlock(userId, false, responseObject.optLong("allowBlockTime"));

                } else {
                    // This branch uses get rather than remove, so the entries are marked FAILED
                    // but stay in both maps under primaryKey.
                    UploadTask task = TenoContext.uploadTaskMap.get(primaryKey);
                    if (task != null) {
                        task.taskStatus = UploadTask.TaskStatus.FAILED;
                    }
                    Status sendStatus = TenoContext.sendMsgMap.get(primaryKey);
                    if (sendStatus != null) {
                        sendStatus.value = UploadTask.TaskStatus.FAILED;
                    }
                }
            }

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * A network error carries no response body, so both tags are handled alike: any pending
     * entries are marked FAILED and removed.
     */
    @Override
    public void networkErrorResponse(final String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
        if("send-message-v3".equals(responseTag) || "send-one-to-one-chat".equals(responseTag)) {
            UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
            if (task != null) {
                task.taskStatus = UploadTask.TaskStatus.FAILED;
            }

            Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
            if (sendStatus != null) {
                sendStatus.value = UploadTask.TaskStatus.FAILED;
            }
        }
    }
}
