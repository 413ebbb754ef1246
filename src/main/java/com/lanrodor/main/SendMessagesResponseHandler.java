/*
 * Handles the server's answer to one outgoing group or one-to-one message, keyed by the local
 * primaryKey from the request JSON. It also reports each outcome to listeners through
 * Helper.broadcastData. The Bundle it sends starts with groupId, primaryKey, chatId and receiverId
 * from the constructor, and each callback adds an "action" value plus extra keys. On success the
 * pending UploadTask and Status leave the TenoContext maps marked MESSAGE_SENT, the stored
 * message's created time is replaced by the server's sent time, and the cache and group or chat
 * metadata are updated. Errors delete the message or mark it FAILED.
 */
package com.lanrodor.main;

import android.database.Cursor;
import android.os.Bundle;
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

public class SendMessagesResponseHandler extends AbstractTaskResponseHandler{
    JSONObject jsonObject;
    String primaryKey;
    String groupId;
    int chatId;
    int userId;
    /**
     * This one Bundle is shared by every callback of this instance. Keys written by one callback
     * remain in it for any later broadcast.
     */
    Bundle data = new Bundle();

    /**
     * Only primaryKey is required, because getString throws when it is absent. Missing groupId,
     * chatId or receiverId become "" or 0 and are copied into the Bundle as such.
     */
    public SendMessagesResponseHandler(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;
        primaryKey = jsonObject.getString("primaryKey");
        groupId = jsonObject.optString("groupId");
        chatId = jsonObject.optInt("chatId");
        userId = jsonObject.optInt("receiverId");

        data.putString("groupId", groupId);
        data.putString("primaryKey", primaryKey);
        data.putInt("chatId", chatId);
        data.putInt("receiverId", userId);
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        super.serviceSuccessResponse(responseTag, response);
        try {
            JSONObject responseObject = new JSONObject(response);

            if("send-message-v3".equals(responseTag)) {
                // sentMessages is a string holding JSON, so it is parsed again. If the key is
                // missing, getString throws into the catch below.
                JSONObject sentMessage = new JSONObject(responseObject.getString("sentMessages"));
                // Without messageId the message counts as rejected. Nothing is broadcast and the
                // pending entries stay in their maps.
                if(!sentMessage.has("messageId")){
                    Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                Log.d("PushMessage", " FromServer:  messageId " + sentMessage.getString("messageId"));

                // This runs first so a missing preceding message is requested before the local
                // state changes.
                doRangeQueryIfRequired(responseObject);
                // remove both returns the entry and clears it, so a repeated answer for the same
                // primaryKey changes no task.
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

                // getInt throws if messageId is not numeric, which skips the broadcast and every
                // later step. Listeners are notified before the cache is updated.
                data.putInt("messageId", sentMessage.getInt("messageId"));
                data.putString("rawSentTime", rawSentTime);
                data.putString("action", "messageSent");
                Helper.broadcastData(data);

                sentMessage.put("status", MessageState.getStringVal(MessageState.SENT));
                sentMessage.put("type", MessageType.GROUP.getStrValue());
                String primaryKeyValue = jsonObject.getString("primaryKey");
                // The stored message's created_time is replaced by the server's sent time before
                // the query below. The newest-row lookup therefore orders this message by server
                // time.
                MessageMaster.updateCreatedTimeByMessageId(rawSentTime, sentMessage.getString("messageId"));
                SyncHelper.updateMessageTenoStatusToCache(primaryKeyValue, sentMessage);

                String[] colums = {"created_time", "message_id"};
                // Only the newest row for this group by created_time is read. Its time and id
                // become the group's latest message, even when that row is not the message just
                // sent.
                Cursor msg = AndroidSQLite.getInstatnce().query("messages", colums, "group_id = ?", new String[]{groupId}, null, null, "created_time DESC LIMIT 1");

                try {
                if(msg.moveToFirst()){
                    String latestContact = String.valueOf(Helper.dateTimeToTimeStamp(msg.getString(msg.getColumnIndex("created_time"))));
                    Integer messageId = msg.getInt(msg.getColumnIndex("message_id"));
                    GroupMaster.updateLatestMsgTime(Integer.valueOf(groupId), latestContact);
                    GroupMaster.updateLatestMsgId(Integer.valueOf(groupId), messageId);
                }
                } finally {
                    // The cursor is closed even when Integer.valueOf(groupId) throws.
                    msg.close();
                }

            }
            else if("send-one-to-one-chat".equals(responseTag)) {
                // One-to-one fields are top-level. chatId, receiverId and senderId default to "0"
                // when absent.
                String rawSentTime = responseObject.optString("createdTime");
                String chatId = responseObject.optString("chatId", "0");
                String receiverId = responseObject.optString("receiverId", "0");
                String senderId =  responseObject.optString("senderId", "0");
                String timestamp = responseObject.optString("timestamp");

                // An empty timestamp gives null. A non-numeric timestamp throws
                // NumberFormatException and is reported by the catch.
                Long latestActivity = "".equals(timestamp)?null: Long.valueOf(timestamp);

                JSONObject sentMessage = new JSONObject();
                sentMessage.put("rawSentTime", rawSentTime);
                // The token, not the response's messageId, becomes the cached message id and the
                // key for the created-time update.
                sentMessage.put("messageId", responseObject.optString("token"));

                if (!responseObject.has("messageId")) {
                    Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }

                // This runs before the pending entries are cleared, and only for responses that
                // passed the messageId check.
                Helper.getPreviousChatMsgIfRequiredByToken(responseObject);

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
                // A request chatId of 0 or less means the chat had no server id locally. For
                // example, with a request chatId of 0 and a server chatId of "42", the chat row is
                // created or updated for chat 42 and the Bundle's chatId changes from 0 to 42
                // before the broadcast.
                if (this.chatId<=0) {
                    int serverChatId = Integer.parseInt(chatId);
                    Helper.createOrUpdateChatDetails(serverChatId, Integer.valueOf(UserManager.getInstance().getUserId()), Integer.valueOf(receiverId), latestActivity);
                    ChatMaster.updateChatEntryByChatId(serverChatId, null, null, null, null, System.currentTimeMillis());
                    data.putInt("chatId", serverChatId);
                }

                data.putString("rawSentTime", rawSentTime);
                data.putString("action", "messageSent");
                data.putString("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
                // senderId defaults to "0". A non-numeric value throws here, so neither the
                // broadcast nor the cache update happens.
                data.putInt("createdBy", Integer.valueOf(senderId));
                Helper.broadcastData(data);

                sentMessage.put("chatId", Integer.valueOf(chatId));
                sentMessage.put("messageReceiverId", 0);
                sentMessage.put("status", MessageState.getStringVal(MessageState.SENT));
                sentMessage.put("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
                SyncHelper.updateMessageTenoStatusToCache(jsonObject.getString("primaryKey"), sentMessage);
                // The created time is written after the cache update, keyed by the token stored as
                // messageId above.
                MessageMaster.updateCreatedTimeByMessageId(sentMessage.getString("rawSentTime"), sentMessage.getString("messageId"));

            }

        } catch (Exception e) {
            // Every exception is reported and swallowed. Updates made before the failure are not
            // undone.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * previousMessageId -1 skips the check. Any other id missing locally for this group is fetched
     * through SyncHelper. Failures are reported so the caller continues.
     */
    public void doRangeQueryIfRequired(JSONObject responseObject){
        try {
            JSONObject sentMessages = new JSONObject(responseObject.getString("sentMessages"));
            if (sentMessages.has("previousMessageId")) {
                // An empty groupId throws here and is caught below.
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
     * errorCode is matched as text against String.valueOf of each constant. An absent errorCode is
     * "" and reaches the generic branch. Only JSONException is caught in this method.
     */
    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String response) {
        super.serviceErrorResponse(responseTag, requestParams, response);
        try {
            JSONObject responseObject = new JSONObject(response);
            String errorCode = responseObject.optString("errorCode");
            String responseMessage = responseObject.optString("responseMessage");

            if("send-message-v3".equals(responseTag)) {
                // For an unauthorized sender the message is discarded without a FAILED status.
                // Listeners get "unauthorizedAccess" before the group list is synced again.
                if(String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errorCode)){
                    Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    data.putString("action", "unauthorizedAccess");
                    Helper.broadcastData(data);
                    GroupsApi.syncGroupList("SendMessageResponseHandler", null, null);
                }else {
                    // "taskCancelled" is broadcast only when an UploadTask was pending. A pending
                    // Status entry alone is marked FAILED without a broadcast.
                    UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
                    if (task != null) {
                        task.taskStatus = UploadTask.TaskStatus.FAILED;
                        data.putString("action", "taskCancelled");
                        Helper.broadcastData(data);
                    }
                    Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
                    if (sendStatus != null) {
                        sendStatus.value = UploadTask.TaskStatus.FAILED;
                    }
                }
            }
            else if("send-one-to-one-chat".equals(responseTag)) {
                String timestamp = responseObject.optString("timestamp");
                // This is parsed before the branches because both block branches pass it to
                // createOrUpdateChatDetails.
                Long latestActivity = "".equals(timestamp)?null: Long.valueOf(timestamp);
                if(String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errorCode)) {
                    Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    data.putString("action", "unauthorizedAccess");
                    Helper.broadcastData(data);
                }else if(String.valueOf(ErrorReturnCodeConstant.PARENT_BLOCK_CODE).equals(errorCode) || String.valueOf(ErrorReturnCodeConstant.TEACHER_BLOCK_CODE).equals(errorCode)) {
                    Helper.showToast("Cannot send", Toast.LENGTH_LONG, Gravity.CENTER);
                    String block_time_str = responseObject.optString("block_time");
                    // A missing or empty block_time is stored and broadcast as 0.
                    long block_time = block_time_str == null || block_time_str.isEmpty()?0:Long.valueOf(block_time_str);
                    int errorCodeInt = errorCode==null?0:Integer.valueOf(errorCode);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    // The chat is located by the current user and the request's receiverId, with 0
                    // as the chat id.
                    Helper.createOrUpdateChatDetails(0, Integer.valueOf(UserManager.getInstance().getUserId()), Integer.valueOf(userId), latestActivity);
                    // The current time is passed only when the request had no chat id. Otherwise
                    // null is passed.
                    Long updateTime = this.chatId<=0? Long.valueOf(System.currentTimeMillis()): null;
                    ChatMaster.updateChatEntryByUserId(null, Integer.valueOf(userId), null, Integer.valueOf(errorCodeInt), Long.valueOf(block_time), updateTime);
                    // The broadcast carries block_time and the numeric errorCode along with the
                    // request ids already in the Bundle.
                    data.putString("action", "quotaExceeded");
                    data.putLong("block_time", block_time);
                    data.putInt("errorCode", errorCodeInt);
                    Helper.broadcastData(data);
                }else if(String.valueOf(ErrorReturnCodeConstant.BLOCK_ALL_CHAT_CODE).equals(errorCode) || String.valueOf(ErrorReturnCodeConstant.BLOCK_CHAT_CODE).equals(errorCode)){
                    Helper.showToast("Cannot send", Toast.LENGTH_LONG, Gravity.CENTER);
                    TenoContext.uploadTaskMap.remove(primaryKey);
                    TenoContext.sendMsgMap.remove(primaryKey);
                    Helper.deleteMsgFromDB(primaryKey);
                    Helper.createOrUpdateChatDetails(0, Integer.valueOf(UserManager.getInstance().getUserId()), Integer.valueOf(userId), latestActivity);
                    Long updateTime = this.chatId<=0? Long.valueOf(System.currentTimeMillis()): null;
                    // Unlike the branch above, no error code or block time is written to the chat
                    // entry. Only the update time can change.
                    ChatMaster.updateChatEntryByUserId(null, Integer.valueOf(userId), null, null, null, updateTime);
                    // The receiver's allow-block flag is set to false with allowBlockTime, which
                    // optLong gives as 0 when absent, and listeners get "allowBlockUpdate".
                    UserMaster.updateAllowBlock(userId, false, responseObject.optLong("allowBlockTime"));
                    data.putString("action", "allowBlockUpdate");
                    Helper.broadcastData(data);
                } else {
                    // Both entries are marked FAILED and removed, as in the other branches, so a
                    // retry sends the message again.
                    UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
                    // As in the group branch, "taskCancelled" is broadcast only when an UploadTask
                    // entry existed.
                    if (task != null) {
                        task.taskStatus = UploadTask.TaskStatus.FAILED;
                        data.putString("action", "taskCancelled");
                        Helper.broadcastData(data);
                    }
                    Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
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
     * A network error has no response body, so both tags are treated alike. Pending entries are
     * marked FAILED and removed, and "taskCancelled" is broadcast only if an UploadTask was
     * pending.
     */
    @Override
    public void networkErrorResponse(final String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
        if("send-message-v3".equals(responseTag) || "send-one-to-one-chat".equals(responseTag)) {
            UploadTask task = TenoContext.uploadTaskMap.remove(primaryKey);
            if (task != null) {
                task.taskStatus = UploadTask.TaskStatus.FAILED;
                data.putString("action", "taskCancelled");
                Helper.broadcastData(data);
            }

            Status sendStatus = TenoContext.sendMsgMap.remove(primaryKey);
            if (sendStatus != null) {
                sendStatus.value = UploadTask.TaskStatus.FAILED;
            }
        }
    }
}
