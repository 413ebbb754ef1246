/*
 * Handles the server's reply to sending a group message (tag "send-message") or a one-to-one chat
 * message (tag "send-one-to-one-chat"). The constructor reads the identifiers from the outgoing
 * request JSON and loads them into a bundle that every later broadcast reuses. On success, the
 * pending upload task and send status in the shared TenoContext maps are marked sent, the UI is
 * told through a broadcast, the sent state is written to the local cache, and a missing earlier
 * message may be fetched. On server or network errors they are marked failed, or the message is
 * removed entirely for unauthorized or blocked senders.
 */
package com.pelvovik.teno.teacher;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.MessageState;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.util.AndroidSQLite;
import com.lanrodor.util.ChatMaster;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.UserManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessagesResponseHandler extends AbstractTaskResponseHandler {
	/**
	 * Local key of the outgoing message. It looks up the entries in TenoContext.uploadTaskMap and
	 * sendMsgMap, and it is the key for the cached or deleted database row.
	 */
	String primaryKey;
	JSONObject jsonObject;
	String groupId;
	int chatId;
	int userId;
	/**
	 * One bundle is shared by all callbacks, so keys accumulate. A success broadcast carries the
	 * constructor's ids plus messageId, rawSentTime and action.
	 */
	Bundle bundle = new Bundle();

	public SendMessagesResponseHandler(JSONObject jsonObject) throws JSONException {
		this.jsonObject = jsonObject;
		// getString throws if primaryKey is absent, so construction fails. The other fields use
		// opt calls and fall back to an empty string or 0.
		this.primaryKey = jsonObject.getString("primaryKey");
		this.groupId = jsonObject.optString("groupId");
		// An absent chatId becomes 0, which the one-to-one success path treats as a chat that does
		// not exist yet.
		this.chatId = jsonObject.optInt("chatId");
		this.userId = jsonObject.optInt("receiverId");

		bundle.putString("groupId", groupId);
		bundle.putString("primaryKey", primaryKey);
		bundle.putInt("chatId", chatId);
		bundle.putInt("receiverId", userId);
	}

	/**
	 * on a successful response of the particular network call update message
	 * status and send broadcast intent to update the list in UI. If the server
	 * did not accept the message, show a toast.
	 * 
	 */

	@Override
	public void serviceSuccessResponse(String responseTag, String response) {
		super.serviceSuccessResponse(responseTag, response);
		JSONObject responseObj, sentMessages;
		try {
			responseObj = new JSONObject(response);
			if ("send-message".equals(responseTag)) {
				// For group sends, the reply nests sentMessages as a JSON string, so it is parsed
				// a second time.
				sentMessages = new JSONObject(responseObj.getString("sentMessages"));
				if (sentMessages.has("messageId")) {
					Log.d("PushMessage", " FromServer:  messageId " + sentMessages.getString("messageId"));
				}
				else {
					// A reply without messageId means the server refused the text. Returning here
					// leaves the upload task and send status unchanged.
					Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
					return;
				}
				// Runs before the task is marked sent, so a gap before this message is requested
				// while the send is still being processed.
				doRangeQueryIfRequired(responseObj);
				UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
				String rawSentTime = sentMessages.getString("rawSentTime");
				// The group's latest activity time comes from the server's send time, not the
				// device clock.
				GroupMaster.checkAndSetLatestActivityTime(groupId, Helper.dateTimeToTimeStamp(rawSentTime));
				if (uploadTask != null) {
					uploadTask.taskStatus = TaskStatus.MESSAGE_SENT;
					uploadTask.rawSentTime = rawSentTime;
				}

				Status message_status = TenoContext.sendMsgMap.get(primaryKey);
				if (message_status != null) {
					message_status.value = TaskStatus.MESSAGE_SENT;
					message_status.rawSentTime = rawSentTime;
				}

				bundle.putInt("messageId", sentMessages.getInt("messageId"));
				bundle.putString("rawSentTime", rawSentTime);
				bundle.putString("action", "messageSent");
				Helper.broadcastData(bundle);

				// The server's message object is reused as the cache record, tagged as a sent
				// group message.
				sentMessages.put("status", MessageState.getStringVal(MessageState.SENT));
				sentMessages.put("type", MessageType.GROUP.getStrValue());
				String primaryKey = jsonObject.getString("primaryKey");
				if (SyncHelper.updateMessageToCache(primaryKey, sentMessages) == -1L) {
				}

				// Reads the newest locally stored message of the group, ordered by created_time
				// descending with LIMIT 1, to refresh the group's latest time and message id. If
				// the group has no stored messages, nothing is updated.
				String[] columns = { "created_time", "message_id" };
				Cursor cursor = AndroidSQLite.getInstatnce().query("messages", columns, "group_id = ?",
				        new String[] { groupId }, null, null, "created_time" + " DESC LIMIT 1");
				if (cursor.moveToFirst()) {
					String date = String.valueOf(Helper.dateTimeToTimeStamp(cursor.getString(cursor
					        .getColumnIndex("created_time"))));
					Integer latestMessageId = cursor.getInt(cursor.getColumnIndex("message_id"));
					GroupMaster.updateLatestMsgTime(Integer.valueOf(groupId), date);
					GroupMaster.updateLatestMsgId(Integer.valueOf(groupId), latestMessageId);
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
				
			} else if ("send-one-to-one-chat".equals(responseTag)) {
				// One-to-one replies carry their fields at the top level instead of inside a
				// nested sentMessages string.
				String rawSentTime = responseObj.optString("createdTime");
				String chat_id = responseObj.optString("chatId", "0");
				String receiverId = responseObj.optString("receiverId", "0");
				String senderId = responseObj.optString("senderId", "0");

				JSONObject message = new JSONObject();

				message.put("rawSentTime", rawSentTime);
				message.put("messageId", responseObj.optString("messageId"));

				// The refusal check comes after building the message object, but nothing has been
				// stored or broadcast yet when it returns.
				if (!responseObj.has("messageId")) {
					Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
					return;
				}

				getPreviousChatMsgIfRequired(responseObj);

				UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
				if (uploadTask != null) {
					uploadTask.taskStatus = TaskStatus.MESSAGE_SENT;
					uploadTask.rawSentTime = rawSentTime;
				}

				Status message_status = TenoContext.sendMsgMap.get(primaryKey);
				if (message_status != null) {
					message_status.value = TaskStatus.MESSAGE_SENT;
					message_status.rawSentTime = rawSentTime;
				}

				// A chatId of 0 or less means the request went out before a chat existed. The
				// server-assigned id then creates the chat details and replaces the bundle's
				// chatId. For example, a request without chatId and a reply chatId of "57"
				// broadcast chatId 57.
				if (chatId <= 0) {
					int chatId = Integer.parseInt(chat_id);
					Helper.createOrUpdateChatDetails(chatId, Integer.valueOf(UserManager.getInstance().getUserId()),
					        Integer.valueOf(receiverId));
					ChatMaster.updateChatEntryByChatId(chatId, null, null, null, null, System.currentTimeMillis());
					bundle.putInt("chatId", chatId);
				}
				bundle.putString("rawSentTime", rawSentTime);
				bundle.putString("action", "messageSent");
				// A non-numeric senderId throws here. The general catch below handles it, and the
				// cache update that follows is skipped.
				bundle.putInt("createdBy", Integer.valueOf(senderId));
				Helper.broadcastData(bundle);

				message.put("chatId", Integer.valueOf(chat_id));
				message.put("messageReceiverId", 0);
				message.put("status", MessageState.getStringVal(MessageState.SENT));
				message.put("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
				String primaryKey = jsonObject.getString("primaryKey");
				if (SyncHelper.updateMessageToCache(primaryKey, message) == -1L) {
				}
			}
		} catch (Exception e) {
			// Any exception, including an unparsable reply, is reported. Steps not yet reached do
			// not run, so the task status may stay as it was.
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Asks for the message just before the one sent when the server names it with
	 * previousMessageId, the value is not -1, and that id is not stored locally for this group.
	 * For example, previousMessageId 41 missing locally leads to getMsgByMsgId(41, groupId).
	 */
	public void doRangeQueryIfRequired(JSONObject jsonObj) {
		 JSONObject sentMessage;
		 
		try{
		   sentMessage = new JSONObject(jsonObj.getString("sentMessages"));
			if (sentMessage.has("previousMessageId")) {
				
				Integer grpId = Integer.valueOf(groupId);
				//checking local message for duplicates
				Integer lastMsgIdServer = sentMessage.getInt("previousMessageId");
				
				if(lastMsgIdServer!=-1){
				boolean exists = MessageMaster.checkIfMsgIdExist(String.valueOf(lastMsgIdServer),String.valueOf(grpId));
				if (!exists) {
						SyncHelper.getMsgByMsgId(lastMsgIdServer, grpId,"SendMessageResponseHandler");
					
				}
				}
			}
		}catch(Exception e){
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}
	
	/**
	 * One-to-one version of the gap check. It reads previousMessageId from the top level of the
	 * reply and checks whether the id exists without a group id.
	 */
	public void getPreviousChatMsgIfRequired(JSONObject jsonObj) {
		try {
			if (jsonObj.has("previousMessageId")) {
				Integer lastMsgIdServer = jsonObj.getInt("previousMessageId");
				if(lastMsgIdServer!=-1){
				boolean exists = MessageMaster.checkIfMsgIdExist(String.valueOf(lastMsgIdServer));
				if (!exists) {
					SyncHelper.getChatMsgByMsgId(lastMsgIdServer, "SendMessageResponseHandler");
				}
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * on an error occured during the network call parse error response
	 * accordingly. If it is a too many upload request error, remove the
	 * particular request details from upload queue.
	 * 
	 */
	@Override
	public void serviceErrorResponse(String responseTag, Map<String, String> request, String response) {
		super.serviceErrorResponse(responseTag, request, response);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			// optString gives an empty string when a key is missing, so codes are compared as
			// strings against the constants' text.
			String errcode = jsonObject.optString("errorCode");
			String responseMessage = jsonObject.optString("responseMessage");
			if ("send-message".equals(responseTag)) {
				// Unauthorized sender: the message leaves both maps and the database, the UI gets
				// "unauthorizedAccess", and the group list is synced again.
				if (String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errcode)) {
					Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
					TenoContext.uploadTaskMap.remove(primaryKey);
					TenoContext.sendMsgMap.remove(primaryKey);
					Helper.deleteMsgFromDB(primaryKey);
					bundle.putString("action", "unauthorizedAccess");
					Helper.broadcastData(bundle);
					SyncHelper.syncGroupList("SendMessageResponseHandler", null, null);
					return;
				}
				// For any other server error, the task and status are marked failed.
				// "taskCancelled" is broadcast only when an upload task exists.
				UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
				if (uploadTask != null) {
					uploadTask.taskStatus = TaskStatus.FAILED;

					bundle.putString("action", "taskCancelled");
					Helper.broadcastData(bundle);
				}

				Status message_status = TenoContext.sendMsgMap.get(primaryKey);
				if (message_status != null) {
					message_status.value = TaskStatus.FAILED;
				}
			} else if ("send-one-to-one-chat".equals(responseTag)) {
				// Same unauthorized handling as the group branch, without the group list sync.
				if (String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errcode)) {
					Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
					TenoContext.uploadTaskMap.remove(primaryKey);
					TenoContext.sendMsgMap.remove(primaryKey);
					Helper.deleteMsgFromDB(primaryKey);
					bundle.putString("action", "unauthorizedAccess");
					Helper.broadcastData(bundle);
					return;
				} else if (String.valueOf(ErrorReturnCodeConstant.PARENT_BLOCK_CODE).equals(errcode)
						|| String.valueOf(ErrorReturnCodeConstant.TEACHER_BLOCK_CODE).equals(errcode)) {
					// A parent or teacher block code means the message is dropped like an
					// unauthorized one, and the block is recorded on the chat.
					Helper.showToast("Cannot send", Toast.LENGTH_LONG, Gravity.CENTER);

					String blockTimeStr = jsonObject.optString("block_time");

					// An empty or absent block_time becomes 0.
					long blockTimeLong = blockTimeStr == null || blockTimeStr.isEmpty() ? 0 : Long.valueOf(blockTimeStr);
					int errCode = errcode == null ? 0 : Integer.valueOf(errcode);

					TenoContext.uploadTaskMap.remove(primaryKey);
					TenoContext.sendMsgMap.remove(primaryKey);
					Helper.deleteMsgFromDB(primaryKey);

					// Creates or updates the chat details for the current user and the receiver,
					// using chat id 0.
					Helper.createOrUpdateChatDetails(Integer.valueOf(0), Integer.valueOf(UserManager.getInstance().getUserId()), userId);

					Long lastActivityTime = null;
					// Last activity is set only for a chat that did not exist before. An existing
					// chat keeps its time because null is passed.
					if(chatId<=0){
						lastActivityTime = System.currentTimeMillis();
					}
					
					// Stores the block code and block time on the chat entry found by receiver id.
					ChatMaster.updateChatEntryByUserId(null, userId, null, errCode,blockTimeLong,lastActivityTime);

					// The UI learns of the block through "quotaExceeded" along with the block time
					// and error code.
					bundle.putString("action", "quotaExceeded");
					bundle.putLong("block_time", blockTimeLong);
					bundle.putInt("errorCode", errCode);
					Helper.broadcastData(bundle); 
					return;
				}
				UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
				if (uploadTask != null) {
					uploadTask.taskStatus = TaskStatus.FAILED;

					bundle.putString("action", "taskCancelled");
					Helper.broadcastData(bundle);
				}

				Status message_status = TenoContext.sendMsgMap.get(primaryKey);
				if (message_status != null) {
					message_status.value = TaskStatus.FAILED;
				}
			}
		} catch (JSONException e) {
			// Only JSON parse failures are caught and reported here.
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			return;
		}
	}

	@Override
	public void networkErrorResponse(String responseTag, VolleyError error) {
		super.networkErrorResponse(responseTag, error);
		// A network failure on either tag is treated like a generic server error. The task and
		// status are marked failed, with no toast and no removal, so the message stays stored.
		if ("send-message".equals(responseTag)
				|| "send-one-to-one-chat".equals(responseTag)) {
			UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
			if (uploadTask != null) {
				uploadTask.taskStatus = TaskStatus.FAILED;
				bundle.putString("action", "taskCancelled");
				Helper.broadcastData(bundle);
			}

			Status message_status = TenoContext.sendMsgMap.get(primaryKey);
			if (message_status != null) {
				message_status.value = TaskStatus.FAILED;
			}
		}
	}
}
