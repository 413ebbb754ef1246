/*
 * Keeps the device's SQLite message, attachment and group cache in step with the Teno Java
 * service. Outgoing requests are built as a JSON command stored under the "command" key of a map,
 * then handed to ServiceRequestManager along with a ResponseHandlers callback that handles the
 * reply. Incoming messages go through addMessagesToCache, then addMessageAndAttToDB, then
 * addMessageToDB and addAttToDB; if an insert hits a constraint violation it falls back to an
 * update by token. The getMessagesBy* readers turn rows back into JSON lists ordered oldest first.
 * Two static flags stop group and payment-history syncs from overlapping, and the
 * class-synchronized methods run cache writes one at a time.
 */
package com.pelvovik.teno.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.MessageState;
import com.pelvovik.teno.NotificationCheckResponseHandler;
import com.pelvovik.teno.ResponseHandlers;
import com.pelvovik.teno.SingleMsgRspHandler;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.model.MType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.teacher.SendMessageHelper;
import com.lanrodor.CloudMessagingHelper.GenerateNotification;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.network.StringRequestManager;
import com.lanrodor.util.AndroidSQLite;
import com.lanrodor.util.ChatMaster;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserGroup;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.UserMaster;

import java.sql.Timestamp;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the two in-progress flags below are shared by every caller in the
 * process.
 */
public class SyncHelper {

	/**
	 * Guards syncGroupList: once set to true there, later calls send nothing until something sets
	 * the flag back to false.
	 */
	public static boolean isSyncGroupCallInProgress = false;
	/**
	 * Set to true inside the synchronized syncPaymentHistory before the request is built; while it
	 * stays true, further page requests are skipped.
	 */
	public static boolean isSyncPaymentHistoryCallInProgress = false;
	
	/**
	 * Requests group changes since a sync time, but only when the user is logged in and no group
	 * sync is in progress. A non-null lastGrpSyncTime overrides the stored value. The resolved
	 * time goes to the response handler together with callFrom and the dialog, so the reply can be
	 * applied against the same starting point.
	 */
	public static void syncGroupList(String callFrom, ProgressDialog pd, Long lastGrpSyncTime) {
		UserManager um =  UserManager.getInstance();
		if(um.isLoggin() && !isSyncGroupCallInProgress){
			// The dialog is prepared and shown only when no groups are cached yet, so normal
			// background syncs run with no visible progress.
			configureProgressDialog(pd);
			long getUpdatesFrom = (lastGrpSyncTime == null) ? um.getLongValue("lastGrpSyncTime") : lastGrpSyncTime;
			// A value of -1 counts as "no previous sync" and becomes 0. For example, with no
			// stored time and a null argument, the request asks for all updates since 0.
			getUpdatesFrom = ( getUpdatesFrom == -1 ) ? 0 : getUpdatesFrom;
	    	Map<String , String> map =  getSyncGroupsCommand(callFrom , getUpdatesFrom);
	    	ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-group-updates", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new SyncGroupsResponseHandler(callFrom,pd,getUpdatesFrom));
	    	serviceRequestManager.execute();
	    	// The flag is set only after execute has been called on the request.
	    	isSyncGroupCallInProgress = true;
		}
	}
	
	/**
	 * Shown only on a first sync, when the group table is empty and a dialog was supplied. The
	 * dialog cannot be cancelled, so it closes only when code dismisses it. That dismissal is then
	 * used to check whether the first sync finished.
	 */
	private static void configureProgressDialog(ProgressDialog pd) {
		if(GroupMaster.getGroupsCountInDB() < 1 && pd!=null) {
			// Show progress dialog
			pd.setCancelable(false);
			pd.setMessage("Syncing School Groups");
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			    @Override
			    public void onDismiss(DialogInterface dialog) {
			        //Offer a retry when the first sync has not completed
			    	Boolean isFirstSyncCompleted = UserManager.getInstance().getBooleanValue("isFirstSyncCompleted");
			    	// A missing flag counts the same as false, so a dismissal before the first
			    	// sync is recorded as complete always offers a retry.
			    	if(isFirstSyncCompleted == null || !isFirstSyncCompleted) {
			    		final ProgressDialog pd =  (ProgressDialog)dialog;
				        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(pd.getContext(), AlertDialog.THEME_HOLO_DARK);
				        alertDialogBuilder.setMessage("Sync Failed, Please try again.");
				        alertDialogBuilder.setTitle("Teno");
				        alertDialogBuilder.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
				        	
				        	@Override
				        	public void onClick(DialogInterface arg0, int arg1) {
									// Retry re-enters syncGroupList with a new dialog on the same
									// context and a null time, so the stored lastGrpSyncTime is
									// read again. The call still passes the in-progress guard.
									syncGroupList("Retry", new ProgressDialog(pd.getContext()), null);
								}
				        	});
				        
					    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								
							@Override
							public void onClick(DialogInterface dialog, int which) {
									// Cancel only closes the alert; nothing is retried, and the
									// group list stays empty until the next sync is triggered.
									dialog.dismiss();
									
								}
							});
					    
					    AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
			    	}
			    }
			});

			pd.show();
		}
		
	}

	/**
	 * Fetches a group's messages in one page of up to Constants.MAX_RESULT_COUNT, with an empty
	 * search and offset 0. The newest cached message id is passed as the starting message. A null
	 * or -1 id leaves that field out of the command, which asks for the group's messages with no
	 * starting id.
	 */
	public static void syncGroupMessages(Integer groupId, String callFrom) {
	    	
    	Integer latestMessageId = MessageMaster.getLatestMessageId(groupId);
    	Map<String , String> map =  getAllGroupMessagesCommand(groupId, Constants.MAX_RESULT_COUNT, "", 0, latestMessageId, callFrom);
    	ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new GetAllGroupMessagesResponseHandler(groupId));
    	serviceRequestManager.execute();

	}	

	/**
	 * Wraps the command in a map under "command". If building it throws, the error is reported and
	 * an empty map is returned, because the put into the map is the last step inside the try.
	 */
	public static Map<String, String> getSyncGroupsCommand(String callFrom , long lastGrpSyncTime) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "get-group-updates");
			jsonObject.put("callFrom", callFrom);
			jsonObject.put("lastGrpSyncTime", lastGrpSyncTime);
			map.put("command", jsonObject.toString());
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return map;
	}



	/**
	 * Builds the "allow-reply" command for a single group id, passed as a string. It has the same
	 * empty-map-on-error behaviour as the other command builders.
	 */
	public static Map<String, String> getAllowReplyCommand(String groupId) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "allow-reply");
			jsonObject.put("groupId", groupId);
			map.put("command", jsonObject.toString());
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return map;
	}	

	/**
	 * The search term, offset and page size are sent exactly as given. The user id comes from
	 * UserManager when the command is built, not when the request is sent.
	 */
	public static Map<String, String> getAllGroupMessagesCommand(Integer groupId, Integer maxResultCount, String searchTerm,
			Integer startResult, Integer startMessageId, String callFrom) {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "get-group-all-messages");
			jsonObject.put("groupId", groupId);
			jsonObject.put("userId", UserManager.getInstance().getUserId());
			jsonObject.put("maxResults", maxResultCount);
			jsonObject.put("searchTerm", searchTerm);
			jsonObject.put("firstResult", startResult);
			jsonObject.put("callFrom", callFrom);
			// Both null and -1 mean "no anchor message", so startMessageId is left out of the
			// command instead of being sent as -1.
			if(startMessageId != null && startMessageId != -1) {
				jsonObject.put("startMessageId", startMessageId);
			}
			map.put("command", jsonObject.toString());

		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return map;
	}	

	/**
	 * Sends nothing for a null or empty map. Otherwise the whole group-to-message-ids map goes in
	 * one request, and the same map is handed to the response handler so the reply can be matched
	 * back to these ids.
	 */
	public static void markGroupMessagesAsRead(Map<Integer, List<Integer>> groupMessageMap) {
		if(groupMessageMap == null || groupMessageMap.size() == 0) {
			return;
		}
    	Map<String , String> map =  getUpdateGroupMessageStatusCommand(groupMessageMap);
    	ServiceRequestManager serviceRequestManager = new ServiceRequestManager("update-group-messages-status", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new UpdateGroupMessageStatusResponseHandler(groupMessageMap));
    	serviceRequestManager.execute();
	}	
	
	/**
	 * Produces an object keyed by group id. Each message-id list is sent as its toString text, not
	 * as a JSON array. For example, {5=[10, 11]} becomes "groupObj":{"5":"[10, 11]"}. Entries with
	 * a null key or a null list are dropped, and a null or empty map gives back an empty map with
	 * no command.
	 */
	public static Map<String, String> getUpdateGroupMessageStatusCommand(
			 Map<Integer, List<Integer>> groupMessageMap) {
		Map<String, String> map = new HashMap<String, String>();
		
		if(groupMessageMap == null || groupMessageMap.size() == 0) {
			return map;
		}
		
		JSONObject jsonObject = new JSONObject();
		JSONObject groupMessagesJson = new JSONObject();
		try {

			for (Map.Entry<Integer, List<Integer>> entry : groupMessageMap.entrySet())
			{
			    if(entry != null) {
			    	Integer groupId = entry.getKey();
			    	List<Integer> messageIds = entry.getValue();
			    	
			    	if(groupId != null && messageIds != null) {
			    		groupMessagesJson.put(String.valueOf(groupId), messageIds.toString());
			    	}
			    }
			   
			}
			
			jsonObject.put("command", "update-group-messages-status");
			jsonObject.put("groupObj", groupMessagesJson);
			map.put("command", jsonObject.toString());

		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return map;
	}
	
	/**
	 * Marks cached messages as read and returns the number of rows changed. With a null messageId
	 * every message in the group is updated, pending ones included. Otherwise only messages whose
	 * id is at or below messageId and whose status is not 'pending' are updated. For example,
	 * messageId 40 updates ids 1 through 40 but skips a local pending row.
	 */
	public static int updateMessagesStatusAsRead(Integer groupId, Integer messageId) {
		
		int updatedRecords = 0;
		
		HashMap<String, Object> columns = new HashMap<String, Object>();
		columns.put("status", MessageState.getStringVal(MessageState.READ));
		
		if(messageId == null) {
			//All messages from group
			updatedRecords = AndroidSQLite.getInstatnce().update("messages", columns, "group_id = " + groupId, null);
		} else {
			//Only messages up to messageId
			updatedRecords = AndroidSQLite.getInstatnce().update("messages", columns, "group_id = " + groupId + " AND message_id <= " + messageId + " AND status != 'pending'", null);
		}
		
		return updatedRecords;
	}
	
	/**
	 * Updates exactly the listed message ids in the group, with no pending filter. The list's
	 * toString "[3, 7]" is turned into "(3, 7)" for the IN clause. A null group, a null list or an
	 * empty list returns 0 without touching the database.
	 */
	public static int updateMessagesStatusAsRead(Integer groupId, List<Integer> messageIds) {

		int updatedRecords = 0;
		
		if(groupId == null || messageIds == null || messageIds.size() == 0) {
			return updatedRecords;
		}
		
		HashMap<String, Object> columns = new HashMap<String, Object>();
		columns.put("status", MessageState.getStringVal(MessageState.READ));
		
		String messageListStr = messageIds.toString().replace("[", "(");
		messageListStr = messageListStr.replace("]", ")");
		
		updatedRecords = AndroidSQLite.getInstatnce().update("messages", columns, "group_id = " + groupId + " AND message_id IN " + messageListStr, null);
		
		return updatedRecords;
	}
	
	/**
	 * Marks every non-pending message of a chat as read. A null chatId returns 0 with no update.
	 */
	public static int updateChatMessagesStatusAsRead(Integer chatId) {

		int updatedRecords = 0;
		
		if(chatId == null) {
			return updatedRecords;
		}
		
		HashMap<String, Object> columns = new HashMap<String, Object>();
		columns.put("status", MessageState.getStringVal(MessageState.READ));
		
		updatedRecords = AndroidSQLite.getInstatnce().update("messages", columns, "chat_id = " + chatId + " AND status != 'pending'", null);
		
		return updatedRecords;
	}	
	

	
	/**
	 * Same as the three-argument form with isDataFromServer set to true.
	 */
	public synchronized static ArrayList<Long> addMessagesToCache(Integer groupId, JSONArray messageList){
		return addMessagesToCache(groupId, messageList, true);
	}
	
	/**
	 * Same as the full form, with attachments always stored.
	 */
	public synchronized static ArrayList<Long> addMessagesToCache(Integer groupId, JSONArray messageList, boolean isDataFromServer){
		return addMessagesToCache(groupId, messageList, true, isDataFromServer);
	}
	
	/**
	 * Stores each message in turn and collects the positive row ids. The first exception stops the
	 * loop, is reported, and the ids gathered so far are returned. For example, if the second of
	 * three entries has bad JSON, only the first row id is returned. Rows that could not be
	 * inserted or updated come back as -1 and are left out.
	 */
	public synchronized static ArrayList<Long> addMessagesToCache(Integer groupId, JSONArray messageList, boolean isAttachmentUpdateRequired, boolean isDataFromServer){
		
		ArrayList<Long> rowIds = new ArrayList<Long>();
		try {
			for (int i = 0; i < messageList.length(); i++) {
				JSONObject groupJson = messageList.getJSONObject(i);
				long rowId = addMessageAndAttToDB(groupId, isAttachmentUpdateRequired, groupJson, isDataFromServer);
				if(rowId > 0) {
					rowIds.add(rowId);
				}
			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return rowIds;
	}
	
	/**
	 * Same as the full form with isFromNotification set to false, so a server description still
	 * goes through multilingual conversion.
	 */
	public static long addMessageAndAttToDB(Integer groupId, boolean isAttachmentUpdateRequired, JSONObject groupJson, boolean isDataFromServer) throws JSONException{
		return addMessageAndAttToDB(groupId, isAttachmentUpdateRequired, groupJson, isDataFromServer, false);
	}
	
	/**
	 * Inserts the message first, because the attachment row stores the new message row id as its
	 * messageId. The attachment is added only if the message got a positive row id,
	 * attachmentDetails is present and the caller asked for it. attachmentDetails is read as a
	 * string and parsed again, so it must hold JSON text.
	 */
	public static long addMessageAndAttToDB(Integer groupId, boolean isAttachmentUpdateRequired, JSONObject groupJson, boolean isDataFromServer, boolean isFromNotification) throws JSONException{
		int time = (int) System.currentTimeMillis();
		// A null group id stays null for the message row, which is how one-to-one chat messages
		// are stored.
		long rowId = addMessageToDB(groupJson, groupId == null ? null : String.valueOf(groupId), isDataFromServer, isFromNotification);

		if(rowId > 0 && groupJson.has("attachmentDetails") && isAttachmentUpdateRequired){
			//insert to attachments
			JSONObject attachmentDetails = new JSONObject(groupJson.getString("attachmentDetails"));
			// The current time, cast to int, goes to addAttToDB, which negates it to fill fileId
			// when the server sent none.
			addAttToDB(attachmentDetails, String.valueOf(groupId), rowId, time);
		}
		return rowId;
	}
	
	public synchronized static long addMessageToDB(JSONObject messageObj, String groupId, boolean isDataFromServer) throws JSONException{
		return addMessageToDB(messageObj, groupId, isDataFromServer, false);
	}
	
	/**
	 * Maps one message JSON onto the columns of the messages table and inserts the row. When the
	 * insert hits a constraint violation, it may instead update the row by token. It returns the
	 * new row id, the value returned by that fallback update, or -1.
	 */
	public synchronized static long addMessageToDB(JSONObject messageObj, String groupId, boolean isDataFromServer, boolean isFromNotification) throws JSONException{
		Object receiverIdObject;
		Object createdBy;
		Object messageIdObject;

		int time = (int) System.currentTimeMillis();
		HashMap<String, Object> messageDetails = new HashMap<String, Object>();
		// senderDetails is expected as JSON text, read here and parsed near the end, once the row
		// fields are set.
		String senderDetailsString = messageObj.has("senderDetails") ? (String)messageObj.get("senderDetails") : null;
		
		messageDetails.put("group_id", groupId);  
		// When the server has not assigned a messageId, the negated int-cast current time fills
		// message_id.
		messageIdObject = messageObj.has("messageId") ? messageObj.get("messageId") : -time;
		messageDetails.put("message_id", messageIdObject);
		
		// message_receiver_id is always written as 0. The group and status readers leave out only
		// rows where it equals 1.
		messageDetails.put("message_receiver_id", 0);
		
		// receiver_id takes receiverId if present, otherwise messageReceiverId, otherwise 0.
		if(messageObj.has("receiverId")) {
			receiverIdObject = messageObj.get("receiverId");
			messageDetails.put("receiver_id", receiverIdObject);
		} else {
			Object receiverId = messageObj.has("messageReceiverId") ? messageObj.get("messageReceiverId") : 0;
			messageDetails.put("receiver_id", receiverId);
		}
		
		String desc = "";
		if(messageObj.has("description")){
			desc = messageObj.getString("description");
		}
		
		// Server data is normalised. The description is passed through
		// Helper.getMultilingualString unless it came from a notification or is empty. The status
		// is forced to "delivered", and hasAttachment is derived from whether attachmentDetails is
		// present.
		if (isDataFromServer) {		
			//set defaults
			if(!isFromNotification && !desc.isEmpty()) {
				desc = Helper.getMultilingualString(desc);
			}
			// These puts change the caller's JSON object, so a later broadcast of the same object,
			// as in processReceivedMsg, carries the "delivered" status and the derived
			// hasAttachment flag.
			messageObj.put("status", "delivered");
			messageObj.put("hasAttachment", messageObj.has("attachmentDetails"));
			
			// Type matching ignores case, but the canonical value is stored. A one-to-one message
			// keeps its own mtype, or NORMAL if none. A group message keeps only CLASSWORK,
			// HOMEWORK or FEE_REMINDER and stores NORMAL for anything else. Any other or missing
			// type is stored as a GROUP message with mtype NORMAL. For example, type "grp_name"
			// with mtype "homework" is stored as GROUP with mtype NORMAL.
			if(messageObj.has("type") && messageObj.get("type") != null)  {
				if(messageObj.getString("type").equalsIgnoreCase(MessageType.ONE_TO_ONE_MESSAGE.getStrValue())) {
					messageDetails.put("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
					messageDetails.put("mtype", messageObj.has("mtype") ? messageObj.getString("mtype") : MType.NORMAL.toString());
				} else if(messageObj.getString("type").equalsIgnoreCase(MessageType.GROUP.getStrValue())) {
					messageDetails.put("type", MessageType.GROUP.getStrValue());
					if(messageObj.has("mtype") && messageObj.get("mtype") != null){
						
						if(messageObj.getString("mtype").equalsIgnoreCase(MType.CLASSWORK.getStrValue())) {
							messageDetails.put("mtype", MType.CLASSWORK.getStrValue());
						}
						else if(messageObj.getString("mtype").equalsIgnoreCase(MType.HOMEWORK.getStrValue())) {
							messageDetails.put("mtype", MType.HOMEWORK.getStrValue());
						}
						else if(messageObj.getString("mtype").equalsIgnoreCase(MType.FEE_REMINDER.getStrValue())) {
							messageDetails.put("mtype", MType.FEE_REMINDER.getStrValue());
						} else {
							messageDetails.put("mtype", MType.NORMAL.getStrValue());
						}
					} else {
						messageDetails.put("mtype", MType.NORMAL.getStrValue());
					}
				} else {
					messageDetails.put("type", MessageType.GROUP.getStrValue());
					messageDetails.put("mtype", MType.NORMAL.getStrValue());
				}
				
			} else {
				messageDetails.put("type", MessageType.GROUP.getStrValue());
				messageDetails.put("mtype", MType.NORMAL.getStrValue());
			}
		} else {
			// Data created on the device is trusted as given: type and mtype are copied, and
			// defaults apply only when a key is missing.
			messageDetails.put("type",  messageObj.has("type") ? messageObj.getString("type") : MessageType.GROUP.toString());
			messageDetails.put("mtype", messageObj.has("mtype") ? messageObj.getString("mtype") : MType.NORMAL.toString());
		}
		
		messageDetails.put("description", desc);
		// For server data this is always "delivered", because of the put above. Local data uses
		// its own status, or an empty string.
		messageDetails.put("status", messageObj.has("status") ? messageObj.get("status") : "");
		createdBy = messageObj.has("createdBy") ? messageObj.get("createdBy") : 0;
		
		messageDetails.put("created_by", createdBy);
		
		// rawSentTime is treated as epoch milliseconds and rewritten as "yyyy-MM-dd HH:mm:ss.S" in
		// the device's default time zone. For example, "0" becomes "1970-01-01 00:00:00.0" when
		// that zone is UTC. Text that is not a number fails to parse; the error is logged and the
		// original string is stored unchanged.
		String createdTimeString = messageObj.has("rawSentTime") ? messageObj.getString("rawSentTime") : null;
		
		
		if(createdTimeString != null) {

			try {

				Long createdTimeLong = Long.parseLong(createdTimeString);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");

				createdTimeString = dateFormat.format(createdTimeLong);

			} catch (Exception e) {
				Log.d("teno", e.getMessage(), e);
			}

		}
		
		
		messageDetails.put("created_time", createdTimeString);

		// hasAttachment must exist and hold a Boolean. Server data always has it because of the
		// put above, but local callers must set it themselves or this line throws.
		messageDetails.put("has_attachment", ((Boolean)messageObj.get("hasAttachment"))? 1 : 0);
		messageDetails.put("token", messageObj.has("token") ? messageObj.get("token").toString() : null);
		messageDetails.put("chat_id", messageObj.has("chatId") ? messageObj.getInt("chatId") : 0);
		messageDetails.put("child_id", messageObj.has("childId") ? messageObj.getInt("childId") : 0);
		messageDetails.put("sticker_id", messageObj.has("stickerId") ? messageObj.getInt("stickerId") : 0);
		messageDetails.put("message_content_type", messageObj.has("messageContentType") ? messageObj.getString("messageContentType") : null);
		
		// The sender's profile is saved under the message's createdBy id, or 0 if there is none,
		// before the message row is inserted.
		if(senderDetailsString != null) {
			JSONObject senderDetails = new JSONObject(senderDetailsString);
			senderDetails.put("userId", messageObj.has("createdBy") ? messageObj.get("createdBy") : 0);
			UserMaster.addUserDetails(senderDetails);
		}
		
		long rowId = -1;
		
		try {
			rowId = AndroidSQLite.getInstatnce().insert("messages", messageDetails);
		} catch (SQLiteConstraintException e) {
			// A constraint violation is not passed on as an error. The row is instead treated as a
			// possible echo of the user's own sent message and matched by token.
			rowId = updateifAlreadyExist(messageObj, isDataFromServer);
		}
		return rowId;
	}
	
	/**
	 * Updates a message already in the cache only when the data came from the server, was created
	 * by the current user and carries a token. In that case the server echo of a locally sent
	 * message updates the local row. It returns the updated-row count in place of a row id, or -1.
	 */
	private static long updateifAlreadyExist(JSONObject messageObj, boolean isDataFromServer){
		//If message is sent by you and ack is received then update 
		long rowId = -1;
		try {
			UserManager um = UserManager.getInstance();
			// getString turns a numeric createdBy into text, so it can be compared with the string
			// user id.
			if(isDataFromServer && messageObj.getString("createdBy").equals(um.getUserId()) && messageObj.has("token")){
				String token = messageObj.getString("token");
				rowId = updateMessageToCacheByToken(token , messageObj);
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return rowId;
	}
	
	/**
	 * Finds rows by client token and stores the server's message id and raw sent time, then sets
	 * the status to "sent". The time is stored as received, not reformatted like on insert. It
	 * returns the number of rows changed, or -1 if an error is reported.
	 */
	public synchronized static long updateMessageToCacheByToken(String token, JSONObject obj){
		int rowId = -1;
		try {
			HashMap<String, Object> attachmentData = new HashMap<String, Object>();
			attachmentData.put("message_id", obj.get("messageId"));
			attachmentData.put("created_time", obj.get("rawSentTime"));
			attachmentData.put("status", "sent");
			rowId = AndroidSQLite.getInstatnce().update("messages",attachmentData, "token= ?", new String[] { token });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return rowId;
	}
	
	/**
	 * The messageId column holds the owning message's local row id, which is the link that
	 * getAttachmentById queries. A missing fileId falls back to -tempMsgId. displayFileName falls
	 * back to fileName, so at least one of the two keys must be present or get throws.
	 */
	public synchronized static long addAttToDB(JSONObject attObj, String groupId, long rowId, int tempMsgId) throws JSONException{
		Object fileId;
		HashMap<String, Object> attachmentData = new HashMap<String, Object>();
		fileId = attObj.has("fileId") ? attObj.get("fileId") : -tempMsgId; 
		attachmentData.put("fileId", fileId);
		attachmentData.put("messageId", rowId);
		attachmentData.put("fileName", attObj.has("fileName") ? attObj.get("fileName") : null);
		attachmentData.put("contentType", attObj.has("contentType") ? attObj.get("contentType") : null);
		attachmentData.put("size", attObj.has("size") ? attObj.get("size") : 0);
		attachmentData.put("progressInBytes", attObj.has("progressInBytes") ? attObj.get("progressInBytes") : 0);
		if(attObj.has("displayFileName")){
			attachmentData.put("displayFileName", attObj.get("displayFileName"));
		} else {
			attachmentData.put("displayFileName", attObj.get("fileName"));
		}
		
		return AndroidSQLite.getInstatnce().insert("attachments", attachmentData);
	}
	
	/**
	 * Matches on attachmentDetails.messageId, meaning the owning message's local row id. It
	 * updates progress, which defaults to 0, and fileId, which is required. It returns the
	 * updated-row count, or -1 after an error is reported.
	 */
	public synchronized static int updateAttachmentsToCache(JSONObject attachmentDetails){
		int rowId = -1;
		try {
			HashMap<String, Object> attachmentData = new HashMap<String, Object>();
			String primaryKey = attachmentDetails.getString("messageId");
			attachmentData.put("progressInBytes", attachmentDetails.has("progressInBytes") ? attachmentDetails.get("progressInBytes") : 0);
			attachmentData.put("fileId", attachmentDetails.get("fileId"));
			rowId = AndroidSQLite.getInstatnce().update("attachments", attachmentData, "messageId= ?", new String[] { primaryKey });
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return rowId;
	}
	
	/**
	 * Updates one message found by its local primary key, the id column, with the server message
	 * id, raw sent time and "sent" status. chat_id is written only when chatId is present; optInt
	 * turns a value that is not a number into 0.
	 */
	public synchronized static long updateMessageToCache(String primaryKey, JSONObject obj){
		int rowId = -1;
		try {
			HashMap<String, Object> attachmentData = new HashMap<String, Object>();
			attachmentData.put("message_id", obj.get("messageId"));
			attachmentData.put("created_time", obj.get("rawSentTime"));
			attachmentData.put("status", "sent");
			if(obj.has("chatId")) {
				attachmentData.put("chat_id", obj.optInt("chatId"));
			}
			rowId = AndroidSQLite.getInstatnce().update("messages",attachmentData, "id= ?", new String[] { primaryKey });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return rowId;
	}

	/**
	 * Counts the rows by loading them with SELECT * and reading the cursor count. It returns 0 if
	 * the query fails.
	 */
	public static int getMessagesCountByGroupId(Integer groupId) {
		String query = "SELECT * FROM messages WHERE group_id = " + (groupId);
		Cursor cursor = null;
		int count = 0;
		try{
			cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
			cursor.moveToFirst();
			count = cursor.getCount();
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
	    	if(cursor!=null){
				cursor.close();
			}
	    }
		return count;
	}

	/**
	 * Builds one page of a group's messages as JSON, ordered oldest first. LIMIT uses the form
	 * offset, count. For example, startResult 20 and maxResultCount 20 skip the 20 newest rows and
	 * return the next 20. The page is applied only when both values are non-null.
	 */
	public static ArrayList<JSONObject> getMessagesByGroupId(Integer groupId, Integer startResult, Integer maxResultCount, String searchTerm) {

		ArrayList<JSONObject> messagesList = new ArrayList<JSONObject>();
		Cursor cursor = null ;
		
		try{

			// Rows whose message_receiver_id is 1 are always left out of the group view.
			String query = "SELECT * FROM messages WHERE group_id = " + (groupId) + " AND message_receiver_id != 1 ";
			
			if(searchTerm != null && !searchTerm.trim().equals("")) {
				// sqlEscapeString quotes the whole pattern, so the term cannot end the string
				// early. Any % or _ inside the term still acts as a LIKE wildcard.
				query = query + "AND description LIKE " + DatabaseUtils.sqlEscapeString("%" + searchTerm + "%") + " ";
			}
			
			query = query + "ORDER BY created_time DESC ";
			
			if(startResult != null && maxResultCount != null) {
				query = query + "LIMIT " + startResult + ", " + maxResultCount;
			}
			
			cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				JSONObject messageJsonObj = new JSONObject();
				String type = cursor.getString(cursor.getColumnIndex("type"));
				
				// Only GROUP, group-name-change and system rows are filled in. A row of any other
				// type is still added to the list, as an empty JSONObject.
				if(MessageType.GROUP.getStrValue().equals(type)){
				
					Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
					Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
					String status = cursor.getString(cursor.getColumnIndex("status"));
					Integer messageReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
					String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
					Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
					String description = cursor.getString(cursor.getColumnIndex("description"));
					Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
					Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
					String token = cursor.getString(cursor.getColumnIndex("token"));
					Integer chatId = cursor.getInt(cursor.getColumnIndex("chat_id"));
					Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
					String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
					Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
					String mType = cursor.getString(cursor.getColumnIndex("mtype"));
					
					messageJsonObj.put("createdBy", createdBy);
					messageJsonObj.put("status", status);
					messageJsonObj.put("messageReceiverId", messageReceiverId); 
					messageJsonObj.put("rawSentTime", createdTime); 
					messageJsonObj.put("hasAttachment", (hasAttachment == 0) ? false : true); 
					messageJsonObj.put("description", description); 
					messageJsonObj.put("type", type); 
					messageJsonObj.put("mtype", mType); 
					messageJsonObj.put("messageId", messageId);
					messageJsonObj.put("primaryKey", primaryKey);
					messageJsonObj.put("groupId", grpId);
					messageJsonObj.put("token", token);
					messageJsonObj.put("chatId", chatId);
					messageJsonObj.put("childId", childId);
					messageJsonObj.put("stickerId", stickerId);
					
					if(messageContentType != null) {
						messageJsonObj.put("messageContentType", messageContentType);
					}					
				
					// Only a stored flag of exactly 1 loads the attachment. If no attachment row
					// matches, the key is set to null.
					if(hasAttachment==1){
						JSONObject attachmentJsonObj = getAttachmentById(primaryKey);
						messageJsonObj.put("attachmentDetails", attachmentJsonObj);
					}
					
				} else if (MessageType.GRP_NAME_CHANGE.getStrValue().equals(type) || MessageType.SYSTEM_MESSAGE.getStrValue().equals(type)){
					
					Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
					String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
					String token = cursor.getString(cursor.getColumnIndex("token"));
					String description = cursor.getString(cursor.getColumnIndex("description"));
					Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
					messageJsonObj.put("groupId", grpId);
					messageJsonObj.put("token", token);
					messageJsonObj.put("description", description); 
					messageJsonObj.put("rawSentTime", createdTime);
					messageJsonObj.put("primaryKey", primaryKey);
					messageJsonObj.put("type", type);
				}
				// The query returns newest first, and inserting each row at index 0 reverses the
				// order. The list ends up oldest first, as a chat view shows it.
				messagesList.add(0 , messageJsonObj);
				cursor.moveToNext();
				
			}
		
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return messagesList;

	}

	/**
	 * Picks the filter in this order: a positive chatId selects by chat_id; otherwise a non-null
	 * receiverId selects one-to-one messages sent to that receiver; otherwise an empty list is
	 * returned without a query. Search, order, paging and the oldest-first list follow the same
	 * pattern as getMessagesByGroupId.
	 */
	public static ArrayList<JSONObject> getMessagesByChatId(Integer chatId, Integer receiverId, Integer startResult,
			Integer maxResultCount, String searchTerm) {

		ArrayList<JSONObject> messagesList = new ArrayList<JSONObject>();
		Cursor cursor = null;
		try {
			String query = null;
			if(chatId != null && chatId > 0) {
				query = "SELECT * FROM messages WHERE chat_id = " + (chatId) + " ";
			} else if(receiverId != null) {
				query = "SELECT * FROM messages WHERE receiver_id = " + (receiverId) + " AND type = " + "'" +  MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "'" + " ";
			} else {
				return messagesList;
			}
			
			if(searchTerm != null && !searchTerm.trim().equals("")) {
				query = query + "AND description LIKE " + DatabaseUtils.sqlEscapeString("%" + searchTerm + "%") + " ";
			}
			
			query = query + "ORDER BY created_time DESC ";
			
			if(startResult != null && maxResultCount != null) {
				query = query + "LIMIT " + startResult + ", " + maxResultCount;
			}
			
			cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				JSONObject messageJsonObj = new JSONObject();
				String type = cursor.getString(cursor.getColumnIndex("type"));
				Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
				Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
				String status = cursor.getString(cursor.getColumnIndex("status"));
				Integer mReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
				String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
				Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
				String description = cursor.getString(cursor.getColumnIndex("description"));
				Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
				Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
				String token = cursor.getString(cursor.getColumnIndex("token"));
				Integer chat_id = cursor.getInt(cursor.getColumnIndex("chat_id"));
				Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
				String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
				Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
				
				messageJsonObj.put("createdBy", createdBy);
				messageJsonObj.put("status", status);
				messageJsonObj.put("messageReceiverId", mReceiverId); 
				messageJsonObj.put("rawSentTime", createdTime); 
				messageJsonObj.put("hasAttachment", (hasAttachment == 0) ? false : true); 
				messageJsonObj.put("description", description); 
				messageJsonObj.put("type", type); 
				messageJsonObj.put("messageId", messageId);
				messageJsonObj.put("primaryKey", primaryKey);
				messageJsonObj.put("groupId", grpId);
				messageJsonObj.put("token", token);
				messageJsonObj.put("chatId", chat_id);
				messageJsonObj.put("childId", childId);
				messageJsonObj.put("stickerId", stickerId);
				
				if(messageContentType != null) {
					messageJsonObj.put("messageContentType", messageContentType);
				}					
			
				if(hasAttachment==1){
					JSONObject attachmentJsonObj = getAttachmentById(primaryKey);
					messageJsonObj.put("attachmentDetails", attachmentJsonObj);
				}
				messagesList.add(0 , messageJsonObj);
				cursor.moveToNext();
				
			}
		
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return messagesList;

	}

	/**
	 * Returns the first attachment row whose messageId equals the given message row id, or null if
	 * there is none. Errors are reported inside and also give null, even though the method
	 * declares JSONException.
	 */
	private static JSONObject getAttachmentById(int id) throws JSONException {
		Cursor attachmentCursor = null;
		JSONObject attachmentJsonObj = null;
		try{
			String attachmentQuery = "SELECT * FROM attachments WHERE messageId = " + (id);
			attachmentCursor = AndroidSQLite.getInstatnce().rawQuery(attachmentQuery, null);
			if(!attachmentCursor.moveToFirst()) {
				return attachmentJsonObj;
			}
				
			String fileId = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileId"));
			String fileName = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileName"));
			String displayFileName = attachmentCursor.getString(attachmentCursor.getColumnIndex("displayFileName"));
			String contentType =  attachmentCursor.getString(attachmentCursor.getColumnIndex("contentType"));
			Integer size = attachmentCursor.getInt(attachmentCursor.getColumnIndex("size"));
			Integer progress = attachmentCursor.getInt(attachmentCursor.getColumnIndex("progressInBytes"));
			Integer attMessageId = attachmentCursor.getInt(attachmentCursor.getColumnIndex("messageId"));
			
			attachmentJsonObj = new JSONObject();
			attachmentJsonObj.put("fileId", fileId); 
			attachmentJsonObj.put("fileName", fileName); 
			attachmentJsonObj.put("contentType", contentType); 
			attachmentJsonObj.put("size", size); 
			attachmentJsonObj.put("progressInBytes", progress); 
			attachmentJsonObj.put("messageId", attMessageId); 
			attachmentJsonObj.put("displayFileName", displayFileName);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
				if(attachmentCursor != null){
					attachmentCursor.close();
				}
		    }
		return attachmentJsonObj;
	}	
	


	/**
	 * Returns messages whose status contains the given text, optionally limited to one group and
	 * one page, ordered oldest first. The query text requires a non-empty status: the group clause
	 * ends with "AND", which the status clause then completes.
	 */
	public static ArrayList<JSONObject> getMessagesByGrpIdAndStatus(
			Integer groupId, Integer startResult, Integer maxResultCount, String status) {
		UserManager um =  UserManager.getInstance();
		ArrayList<JSONObject> messagesList = new ArrayList<JSONObject>();
		Cursor cursor = null;
		Cursor attachmentCursor = null;

		try{
			String query = "SELECT * FROM messages WHERE ";
			
			if(groupId != null) {
				query = query + "group_id = " + (groupId) + " AND message_receiver_id != 1 AND ";
			}
			
			if(status != null && !status.trim().equals("")) {
				query = query + "status LIKE " + DatabaseUtils.sqlEscapeString("%" + status + "%") + " ";
			}

			query = query + "ORDER BY created_time DESC ";
			
			if(startResult != null && maxResultCount != null) {
				query = query + "LIMIT " + startResult + ", " + maxResultCount;
			}
			
			cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
				Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
				String messageStatus = cursor.getString(cursor.getColumnIndex("status"));
				Integer messageReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
				String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
				Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
				String description = cursor.getString(cursor.getColumnIndex("description"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
				Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
				String token = cursor.getString(cursor.getColumnIndex("token"));
				Integer chatId = cursor.getInt(cursor.getColumnIndex("chat_id"));
				Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
				String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
				Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
				
				JSONObject messageJsonObj = new JSONObject();
				messageJsonObj.put("createdBy", createdBy);

				messageJsonObj.put("status", messageStatus);
				messageJsonObj.put("messageReceiverId", messageReceiverId); 
				messageJsonObj.put("rawSentTime", createdTime); 
				messageJsonObj.put("hasAttachment", (hasAttachment == 0) ? false : true); 
				messageJsonObj.put("description", description); 
				messageJsonObj.put("type", type); 
				messageJsonObj.put("messageId", messageId);
				messageJsonObj.put("primaryKey", primaryKey);
				messageJsonObj.put("groupId", grpId);
				messageJsonObj.put("token", token);
				
				// chatId is included only when positive, so group rows with chat_id 0 have no
				// chatId key.
				if(chatId > 0) {
					messageJsonObj.put("chatId", chatId);
				}
				messageJsonObj.put("childId", childId);
				messageJsonObj.put("messageContentType", messageContentType);
				messageJsonObj.put("stickerId", stickerId);
				
				
				// One-to-one rows get senderId set to the current user and receiverId copied from
				// receiver_id. The user id string must be numeric for Integer.valueOf.
				if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)) {
					messageJsonObj.put("senderId", Integer.valueOf(um.getUserId()));
					messageJsonObj.put("receiverId", messageReceiverId);
				}
				
				// Every attachment row of the message is read, but each one replaces
				// attachmentDetails, so the last row read is the one kept.
				if(hasAttachment==1){
			    	String attachmentQuery = "SELECT * FROM attachments WHERE messageId = " + (primaryKey);
			    	attachmentCursor = AndroidSQLite.getInstatnce().rawQuery(attachmentQuery, null);
			    	attachmentCursor.moveToFirst();
			    	while (!attachmentCursor.isAfterLast()) {
							
						String fileId = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileId"));
						String fileName = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileName"));
						String displayFileName = attachmentCursor.getString(attachmentCursor.getColumnIndex("displayFileName"));
						String contentType =  attachmentCursor.getString(attachmentCursor.getColumnIndex("contentType"));
						Integer size = attachmentCursor.getInt(attachmentCursor.getColumnIndex("size"));
						Integer progress = attachmentCursor.getInt(attachmentCursor.getColumnIndex("progressInBytes"));
						Integer attMessageId = attachmentCursor.getInt(attachmentCursor.getColumnIndex("messageId"));
						
						JSONObject attachmentJsonObj = new JSONObject();
						attachmentJsonObj.put("fileId", fileId); 
						attachmentJsonObj.put("fileName", fileName);
						attachmentJsonObj.put("contentType", contentType);
						attachmentJsonObj.put("size", size); 
						attachmentJsonObj.put("progressInBytes", progress); 
						attachmentJsonObj.put("messageId", attMessageId); 
						attachmentJsonObj.put("displayFileName", displayFileName);
						messageJsonObj.put("attachmentDetails", attachmentJsonObj);
						attachmentCursor.moveToNext();
			    	}

				}
				// Prepending turns the newest-first cursor order into an oldest-first list, so
				// pending messages are retried in the order they were written.
				messagesList.add(0 , messageJsonObj);
				cursor.moveToNext();
			}
			
						
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
			if(attachmentCursor != null) {
				attachmentCursor.close();
			}
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return messagesList;
	}

	/**
	 * Collects every message in every group and chat whose status contains "pending", with no
	 * paging, and passes each one to SendMessageHelper.retrySend in oldest-first order. A failure
	 * while reading or resending is reported and stops the rest of the pass.
	 */
	public static void sendPendingMessages() {
		ArrayList<JSONObject> pendingList;
		try {
			pendingList = SyncHelper.getMessagesByGrpIdAndStatus(null, null, null, "pending");
			for (JSONObject jsonObject : pendingList) {
				SendMessageHelper.retrySend(jsonObject, null);
			}		
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}
	
	/**
	 * Returns one message row as a map of strings, or null when no row has that id. rawCreatedTime
	 * is the stored created_time converted by Helper.dateTimeToTimeStamp, and processReceivedMsg
	 * parses it back with Long.valueOf. Numeric columns are stringified, so for example a
	 * has_attachment of 1 becomes "1".
	 */
	public static Map<String, String> getMessageDetailsByRowid(Long rowId){
		Cursor cursor = null ;
		
		Map<String, String> messageDetails = null;
		
		try{

			String query = "SELECT * FROM messages WHERE id = " + (rowId) + " ";
						 
			cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
			cursor.moveToFirst();
			if(cursor.getCount() < 1) {
				return messageDetails;
			}
					
			Integer messageReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
			String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
			Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
			Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
			Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
			Integer chatId = cursor.getInt(cursor.getColumnIndex("chat_id"));
			Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
			String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
			Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
			String type = cursor.getString(cursor.getColumnIndex("type"));

			messageDetails = new HashMap<String, String>();
			messageDetails.put("messageReceiverId", String.valueOf(messageReceiverId)); 
			
			messageDetails.put("rawCreatedTime", String.valueOf(Helper.dateTimeToTimeStamp(createdTime)));
			
			messageDetails.put("hasAttachment", String.valueOf(hasAttachment)); 
			messageDetails.put("description", description); 
			messageDetails.put("messageId", String.valueOf(messageId));
			
			messageDetails.put("createdBy", String.valueOf(createdBy));
			
			messageDetails.put("chatId", String.valueOf(chatId));
			messageDetails.put("childId", String.valueOf(childId));
			messageDetails.put("messageContentType", messageContentType);
			messageDetails.put("stickerId", String.valueOf(stickerId));
			messageDetails.put("type", type);

		} catch (Exception e) {
			// The error report includes the row id and whatever map was already built, so a
			// failure can be traced to the specific message.
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("rowId", String.valueOf(rowId));

			if(messageDetails != null) {
				hm.put("messageDetails", messageDetails.toString());
			}
			
			ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), hm,TenoPhotoConstant.defaultDisplay);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return messageDetails;
	}
	
	/**
	 * Like getMessageDetailsByRowid, but adds the group's name, subscription time and entry time
	 * from GroupMaster. subscriptionTime may be null through optString, while groupName and
	 * entryTime are required. On any failure after the map is created, the caller gets the fields
	 * put so far instead of null.
	 */
	public static Map<String, String> getMsgByRowIdWithGrp(Long rowId){
		Cursor cursor = null ;
		Map<String, String> messageDetails = null;
		
		try{
			String query = "SELECT * FROM messages WHERE id = " + (rowId) + " ";
						 
			cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
			cursor.moveToFirst();
			if(cursor.getCount() < 1) {
				return messageDetails;
			}
					
			Integer messageReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
			String createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
			Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
			Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
			Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));

			messageDetails = new HashMap<String, String>();
			messageDetails.put("messageReceiverId", String.valueOf(messageReceiverId)); 
			messageDetails.put("rawCreatedTime", String.valueOf(Helper.dateTimeToTimeStamp(createdTime)));
			messageDetails.put("hasAttachment", String.valueOf(hasAttachment)); 
			messageDetails.put("description", description); 
			messageDetails.put("messageId", String.valueOf(messageId));
			
			messageDetails.put("createdBy", String.valueOf(createdBy));
			
			JSONObject groupDetails = GroupMaster.getGroupDetailsById(groupId);
			
			messageDetails.put("groupId", String.valueOf(groupId));
			messageDetails.put("groupName", groupDetails.getString("groupName"));
			
			messageDetails.put("subscriptionTime", groupDetails.optString("subscriptionTime", null));
			messageDetails.put("entryTime", groupDetails.getString("entryTime"));


		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return messageDetails;
	}

	/**
	 * Applies a batch of group changes and returns the largest modifiedTime seen, or 0 for a null
	 * or empty batch. Each group is checked against the stored lastGrpSyncTime, with -1 treated as
	 * 0, not against any override given to syncGroupList. For example, with a last sync of 100: a
	 * group created at 50 and modified at 150 is updated; one created at 120 and modified at 130
	 * is added; the result is 150.
	 */
	public static long setModifiedChanges(JSONArray groupList,
			List subscribedGroupList) {
		
		long currentSyncTime = 0;
		try {
			UserManager um = UserManager.getInstance();
			long lastSyncTime = um.getLongValue("lastGrpSyncTime");
			lastSyncTime = (lastSyncTime == -1) ? 0  : lastSyncTime;
			if(groupList== null || groupList.length() == 0) {
				return currentSyncTime;
			}
			
			for (int i = 0; i < groupList.length(); i++) {
				// Each group has its own try, so one bad entry is reported and skipped while the
				// rest are still applied. A group that fails before the end of its block does not
				// count toward the returned time.
				try {
					JSONObject obj = (JSONObject) groupList.get(i);
					String grpId = obj.getString("groupId");
					String grpName = obj.getString("groupName"); 
					
					long createdTime = Long.valueOf(obj.getString("createdTime"));
					long modifiedTime = Long.valueOf(obj.getString("modifiedTime"));
					boolean isDeleted = obj.getBoolean("isDeleted");
								
					
					// A group created at or before the last sync is already known locally, so it
					// is deleted, with a notification, if the server marks it deleted, and updated
					// otherwise.
					if(createdTime <= lastSyncTime) {
						
						if(isDeleted) {
							
							GroupMaster.deleteGroup(grpId);
							Helper.generateDeleteGrpNotofication(obj);
							
							Log.d("Deleted: ", grpId + ", " + grpName);
						} else {
							onUpdate(obj, grpId, modifiedTime);
						}
					} 
					else if (createdTime > lastSyncTime && !isDeleted) {
						
						// subscribedGroupList is a raw List checked with an Integer, so it must
						// hold Integer ids for a match. A matching new group is stamped with the
						// current device time as its subscription time.
						if(subscribedGroupList.contains(Integer.valueOf(grpId))) {
							//If user is part of this group
							Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							obj.put("subscriptionTime", formatter.format(new Date()));
								
						}
						GroupMaster.addGroup(obj, true);
						Log.d("Added: ", grpId + ", " + grpName);
					} 
					else {
						Log.e("Scary: ", grpId + ", " + grpName);
					
					}
					if(modifiedTime > currentSyncTime) {
						currentSyncTime = modifiedTime;
					}
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}

		
		return currentSyncTime;
	}
	
	/**
	 * Converts the server name through Helper.getMultilingualString only to compare it and log it.
	 * The JSON passed to updateGroup keeps the server's raw groupName. When the name really
	 * changed, latestGroupMessageTime is set to the group's modified time so the group is ordered
	 * by that change.
	 */
	public static void onUpdate(JSONObject obj, String grpId, long grpModifiedTime){
		try {
			String grpNameServer = obj.getString("groupName");
			grpNameServer = Helper.getMultilingualString(grpNameServer);
			boolean isGrpNameChanged = checkIfGroupNameChanged(grpId, grpNameServer, grpModifiedTime);
			if(isGrpNameChanged) {
				obj.put("latestGroupMessageTime", grpModifiedTime);
			}
			GroupMaster.updateGroup(obj, true);
			Log.d("Updated: ", grpId + ", " + grpNameServer);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}


	/**
	 * Returns true when the stored group name differs from the server's name and no newer
	 * name-change message already exists. It returns false for an unknown group or an identical
	 * name. For example, if the latest stored name change is at 200 and this update is modified at
	 * 150, the update is stale and false is returned. Errors are reported inside, and the method
	 * then returns false.
	 */
	public static boolean checkIfGroupNameChanged(String grpId, String grpNameServer, long grpModifiedTime) throws Exception {
		boolean isNameChanged = false;
		try {
			JSONObject grpDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(grpId));
			if(grpDetails == null) {
				return isNameChanged;
			}
			
			String grpNameClient = grpDetails.getString("groupName");
					
			if(!grpNameClient.equals(grpNameServer)) {
				
				Long latestGrpNameChangeTime = MessageMaster.getLatestGrpNameChangeTimeofGrp(grpId);
				
				if(latestGrpNameChangeTime != null && grpModifiedTime < latestGrpNameChangeTime) {
					return isNameChanged;
				}
				
				// The system message and the notification are produced only for subscribed groups,
				// but a changed name still returns true for groups the user is not subscribed to.
				if(grpDetails.getInt("isSubscribed") == 1) {
					String msg = "School admin changed group name from '" + grpNameClient + "' to '" + grpNameServer + "'";
					MessageMaster.insertGrpNameChangedMsg(grpId, msg, grpModifiedTime);
					
					UserManager um =  UserManager.getInstance();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "syncGroups");
					
					// Tapping the notification opens the group list that matches the user type:
					// teacher, school, or the default list for any other type.
					if("teacher".equals(um.getType())) {
						map.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_TEACHER.ordinal()));
					} else if ("school".equals(um.getType())) {
						map.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_SCHOOL.ordinal()));
					} else {
						map.put("targetFragment", String.valueOf(FragmentEnum.GROUPlIST.ordinal()));
					}
					
					
					// The notification id is the current time cast to int, so successive
					// name-change notifications usually get different ids.
					GenerateNotification notification = new GenerateNotification(TenoContext.getInstance().getApplicationContext(), grpNameServer,
							msg, (int) System.currentTimeMillis(),
							MainActivity.class, map, null, null);
				
					notification.execute(new String[] { null, null });
				}
				isNameChanged = true;
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return isNameChanged;
	}

	/**
	 * Sends the groups' locally read but unsynced message ids to the server. The request is
	 * skipped when Helper returns null or an empty map.
	 */
	public static void syncMessageStatus() {
		Map<Integer, List<Integer>> groupMessageIdMap = Helper.getGroupsWithDesynchronizedMessageReadStatus();
		markGroupMessagesAsRead(groupMessageIdMap) ;
	}

	public static void syncAllowReply(String groupId) {
		Map<String , String> map =  getAllowReplyCommand(groupId);
    	// Integer.valueOf on the group id runs while the handler is built, so a non-numeric id
    	// throws before the request is executed.
    	ServiceRequestManager serviceRequestManager = new ServiceRequestManager("allow-reply", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new AllowReplyResponseHandler(Integer.valueOf(groupId)));
    	serviceRequestManager.execute();
		
	}

	/**
	 * Asks the server for one group message by id. Both ids are sent as strings, so a null id is
	 * sent as the text "null". The handler is given the group id so it can file the reply.
	 */
	public static void getMsgByMsgId(Integer clientLatestMessageIdOfGroup, Integer grpId, String callFrom) {
		try {
			JSONObject command = new JSONObject();
			command.put("command", "get-single-message-group");
			command.put("messageId",  String.valueOf(clientLatestMessageIdOfGroup));
			command.put("groupId", String.valueOf(grpId));
			command.put("callFrom", callFrom);
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("command", command.toString());
			
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-single-message-group", TenoUrls.TENO_JAVA_SERVICE, map, new SingleMsgRspHandler(grpId));
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		
	}

	/**
	 * Asks for one one-to-one message for the current user. The handler gets a null group id,
	 * which marks the reply as chat data.
	 */
	public static void getChatMsgByMsgId(Integer messageId, String callFrom) {
		try {
			JSONObject command = new JSONObject();
			command.put("command", "get-single-message-chat");
			command.put("messageId",  String.valueOf(messageId));
			command.put("userId", UserManager.getInstance().getUserId());
			command.put("callFrom", callFrom);
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("command", command.toString());
			
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-single-message-chat", TenoUrls.TENO_JAVA_SERVICE, map, new SingleMsgRspHandler(null));
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		
	}
	
	/**
	 * Same as the full form, not from a notification and with alerts allowed.
	 */
	public static void processReceivedMsg(Integer groupId, JSONObject msgJson, String sourceType) throws JSONException {
		processReceivedMsg(groupId, msgJson, false, sourceType, true);
	}
	
	/**
	 * Stores a server group message, records its id as the group's latest, and for subscribed
	 * groups may notify and then broadcast. A notification needs a "service" source, showAlert
	 * set, a message newer than both the entry time and the subscription time, showNotification
	 * other than 0 (a missing value counts as 1), and a sender other than the current user.
	 * msgJson must carry a numeric messageId.
	 */
	public static void processReceivedMsg(Integer groupId, JSONObject msgJson, boolean isFromNotification, String sourceType, boolean showAlert) throws JSONException {
	
		UserManager um =  UserManager.getInstance();
		long rowID = SyncHelper.addMessageAndAttToDB(groupId, true, msgJson, true, isFromNotification);
		// Any stored or updated row, meaning a value of 0 or more, continues; only -1 stops
		// processing.
		if(rowID >=0 ){
			String msgId = msgJson.getString("messageId");
			GroupMaster.setLatestMessageIdOfGroup(groupId, Integer.valueOf(msgId));

			Map<String, String> messageDetails = getMessageDetailsByRowid(rowID);
			JSONObject groupDetails = GroupMaster.getGroupDetailsById(groupId);

			if(groupDetails!= null && groupDetails.getInt("isSubscribed") == 1) {
				Long groupSubscriptionTime = Helper.dateTimeToTimeStamp(groupDetails.getString("subscriptionTime"));
				Long entryTime = Helper.dateTimeToTimeStamp(groupDetails.getString("entryTime"));
				// Uses the time from the stored row, which has already been reformatted on insert,
				// not the raw JSON value, so it can be compared with the group's stored times.
				Long createdTime = Long.valueOf(messageDetails.get("rawCreatedTime"));		

				if("service".equals(sourceType) && showAlert && entryTime < createdTime && createdTime > groupSubscriptionTime && groupDetails.optInt("showNotification", 1) == 1) {
					//Notify only for messages from other users
					String createdBy = messageDetails.get("createdBy");
					if(!um.getUserId().equals(createdBy)) {
							Helper.createNewMsgNotification(messageDetails, groupDetails);
						}
					}
				// The group's latest activity time is checked against this message's time even
				// when the message raised no notification.
				GroupMaster.checkAndSetLatestActivityTime(String.valueOf(groupId), createdTime);

				// Broadcasting is the default; only an explicit requireBroadcast set to false
				// suppresses it. The broadcast carries the JSON as changed by addMessageToDB.
				if(!msgJson.has("requireBroadcast") || msgJson.getBoolean("requireBroadcast")){
					Bundle extraData = new Bundle();
					extraData.putString("action", "pushMessage");
					extraData.putString("groupId", String.valueOf(groupId));
					extraData.putString("messageDetails", msgJson.toString());
					extraData.putString("groupDetails", groupDetails.toString());
					Helper.broadcastData(extraData);
				}
			}
		}
	}
	
	/**
	 * Stores a one-to-one message with no group, creates or updates its chat entry, and may notify
	 * before broadcasting it. chatId, createdBy and a receiver id (receiverId, otherwise
	 * messageReceiverId) must be numeric text, because optString returns an empty string for a
	 * missing key and Integer.valueOf rejects it.
	 */
	public static void processReceivedChatMsg(JSONObject msgJson, boolean isFromNotification) throws JSONException {
		UserManager um =  UserManager.getInstance();
		long rowID = SyncHelper.addMessageAndAttToDB(null, true, msgJson, true, isFromNotification);
		if(rowID >= 0) {
			
			String receiverId;
			if(msgJson.has("receiverId")) {
				receiverId = msgJson.getString("receiverId");
			} else {
				receiverId = msgJson.optString("messageReceiverId");
			}
			
			String senderId = msgJson.optString("createdBy");
			String chatId = msgJson.optString("chatId");
			// This reads rawCreatedTime, not rawSentTime. When present it must be in
			// java.sql.Timestamp text form, such as "2020-01-02 03:04:05.0", or Timestamp.valueOf
			// throws. When it is absent the time stays 0, so only a newly created chat can notify.
			String msgCreatedTimeStr = msgJson.optString("rawCreatedTime");
			long msgCreatedTime = 0;
			if (msgCreatedTimeStr != null && !msgCreatedTimeStr.isEmpty()) {
				Timestamp time = Timestamp.valueOf(msgCreatedTimeStr);
				msgCreatedTime = time.getTime();
			}
			boolean isChatCreated = Helper.createOrUpdateChatDetails(Integer.valueOf(chatId), Integer.valueOf(senderId), Integer.valueOf(receiverId));
			
			long chatEntryTime =  ChatMaster.getEntryTime(Integer.valueOf(chatId));
			
			// Notifies for a new chat, or for a message newer than the chat's entry time, but
			// never for the user's own messages. The entry time is then moved to now, so older
			// messages that arrive later do not notify again.
			if((isChatCreated || (msgCreatedTime > chatEntryTime)) && !um.getUserId().equals(senderId)) {
				Helper.createNewMessageNotification(jsonToMap(msgJson));
				ChatMaster.updateChatEntryByChatId(Integer.valueOf(chatId), null, null, null, null, System.currentTimeMillis());
			}
			
			Bundle extraData = new Bundle();
			extraData.putString("action", "pushMessage");
			extraData.putString("messageId", msgJson.optString("messageId"));
			extraData.putInt("chatId", Integer.valueOf(chatId));
			extraData.putInt("receiverId", Integer.valueOf(receiverId));
			extraData.putInt("createdBy", Integer.valueOf(senderId));
			Helper.broadcastData(extraData);
		}
	}

	/**
	 * Returns null for null input. Otherwise every value is stringified: nested objects become
	 * their JSON text and JSONObject.NULL becomes "null". A key whose value fails to read is
	 * reported and skipped.
	 */
	public static Map<String, String> jsonToMap(JSONObject jObj) {
		Map<String, String> map = (jObj == null) ? null : new HashMap<String, String>();
		if(jObj != null) {
			@SuppressWarnings("rawtypes")
			Iterator itr = jObj.keys();
			while(itr.hasNext()) {
				try {
					
					String key = (String) itr.next();
					String value = String.valueOf(jObj.get(key));
					map.put(key, value);
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
				}
			}
		}
		return map;
	}

	/**
	 * start is a paging offset, sent together with the group's stored subscriber sync time. The
	 * handler receives the same group and offset so it can fetch the next page.
	 */
	public static void syncGroupSubscribers(int grpId, int start) {
		try {
			JSONObject command = new JSONObject();
			command.put("command", "get-modified-subscribers");
			long lastSubscriberSyncTime = GroupMaster.getSubscriberSyncTime(grpId);
			command.put("start", start);
			command.put("lastSubscriberSyncTime", lastSubscriberSyncTime);
			command.put("groupId", grpId);
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("command", command.toString());
			
			ServiceRequestManager manager = new ServiceRequestManager("get-modified-subscribers", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new GetModifiedSubscribersResponseHandler(grpId, start));
			manager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		
	}

	/**
	 * Reads only the first group in grpList. Its "subscribers" array is expected to hold one
	 * object keyed by subscriber id. For example, [{"12":[3,4]}] inserts user 12 into the group
	 * with children 3 and 4. "unsubscribers" is a list of ids removed from the group.
	 */
	@SuppressWarnings("rawtypes")
	public static void syncUserGroupEntries(JSONArray grpList) throws JSONException {
		JSONObject obj = grpList.getJSONObject(0);
		String groupId = obj.getString("groupId");
		int groupTypeId = obj.getInt("groupTypeId");
		JSONArray sub = obj.getJSONArray("subscribers");
		if(sub.length() != 0) {
			JSONObject subscriber = sub.getJSONObject(0);
			Iterator itr = subscriber.keys();
			
			// For an all-teachers group, the subscriber ids become the group's authorized senders
			// and the method returns early, so any unsubscribers in the same entry are not
			// processed.
			if( groupTypeId == GroupType.allTeachers.groupTypeValue) {
				try {
					JSONArray array = new JSONArray();
					// The loop runs once per key, as counted by subscriber.length(), so the
					// iterator is read exactly as many times as there are keys.
					for(int i=0;i<subscriber.length();i++) {
						array.put((String) itr.next());
					}
					GroupMaster.setAuthorizedSenders(Integer.valueOf(groupId), array);
					return;
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
					return;
				}
			}
			

			for(int i=0;i<subscriber.length();i++) {					
				String subscriberId = (String) itr.next();
				JSONArray childList = subscriber.getJSONArray(subscriberId);
				UserGroup.insertUserGroupEntry(groupId, subscriberId, childList);
			}
		}
		
		JSONArray unSub =  obj.getJSONArray("unsubscribers");
		if(unSub.length() != 0){
			for ( int i = 0; i < unSub.length(); i++){
				String unSubscriberId =  unSub.getString(i);
				UserGroup.deleteUserGroupEntry(groupId, unSubscriberId);
			}
		}
	}

	/**
	 * Requests a page of the user's chat ids, with start as the offset and count as the page size.
	 */
	public static void syncChatIds(int start, int count) {
		try {
			JSONObject command = new JSONObject();
			command.put("command", "list-chatids");
			command.put("userId", UserManager.getInstance().getUserId());
			command.put("start", start);
			command.put("count", count);
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("command", command.toString());
			
			ServiceRequestManager manager = new ServiceRequestManager("list-chatids", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new SyncChatIdsResponseHandler());
			manager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		
	}
	
	/**
	 * Does nothing when the user is logged out. Otherwise it looks up the newest cached one-to-one
	 * message id, for one chat or for all chats. With none cached (0 or less), it sends neither
	 * message id nor order, for an initial fetch. For example, a latest id of 57 asks for messages
	 * after 57 with order "forward". A chatId of 0 or less is sent as no chat filter.
	 */
	public static void syncLatestChatMessages(Integer chatId) {
		if(UserManager.getInstance().isLoggin()){
			int messageId = (chatId == null) ? MessageMaster.getLatestOrOldestOneToOneMessageId(false) :
				MessageMaster.getLatestOrOldestOneToOneMessageIdByChatId(chatId, false);
			syncChatMessages(((chatId != null && chatId > 0) ? chatId : null), 
					(messageId <= 0) ? null : messageId,
					Constants.MAX_CHAT_MESSAGES_TO_FETCH, (messageId > 0 ) ? "forward" : null);
		}
	}

	/**
	 * A null chatId, messageId or order leaves that field out of the command. A null count is
	 * replaced with Constants.MAX_CHAT_MESSAGES_TO_FETCH.
	 */
	public static void syncChatMessages(Integer chatId, Integer messageId, Integer count, String order) {
		try {
			JSONObject command = new JSONObject();
			command.put("command", "list-one-to-one-chat");
			command.put("userId", UserManager.getInstance().getUserId());
			
			if(chatId != null) {
				command.put("chatId", chatId);
			}
			if(messageId != null) {
				command.put("messageId", messageId);
			}
			if(order != null) {
				command.put("order", order);
			}
			
			command.put("count", count == null ? Constants.MAX_CHAT_MESSAGES_TO_FETCH : count);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", command.toString());
			
			ServiceRequestManager manager = new ServiceRequestManager("list-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE, map, (new ResponseHandlers()).new GetChatMessagesResponseHandler());
			manager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Copies every notification extra into the acknowledgement through JSONObject.wrap. It then
	 * sets command, userId and deviceId, which replace any extras with the same names. If a put
	 * fails, the error is reported and whatever was built so far is still sent.
	 */
	public static void notificationReceivedAction(Bundle data) {
		JSONObject jsonMessage = new JSONObject();
        try {
        	Set<String> keys = data.keySet();
        	for(String key : keys) {
        		jsonMessage.put(key, JSONObject.wrap(data.get(key)));
        	}
        	jsonMessage.put("command", "notification-check-acknowledgement");
        	jsonMessage.put("userId", UserManager.getInstance().getUserId());
        	jsonMessage.put("deviceId", UserManager.getInstance().getValue("deviceId"));
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}

        Map<String , String> map =  new HashMap<String , String>();
        map.put("command", jsonMessage.toString());
        
        ServiceRequestManager serviceRequestManager = new ServiceRequestManager("notification-check-acknowledgement", TenoUrls.TENO_JAVA_SERVICE, map, new NotificationCheckResponseHandler());
        serviceRequestManager.execute();
		
	}
	
	/**
	 * synchronized, together with the flag, lets only one payment-history request start at a time.
	 * The page number and a fixed page size go as parameters to the payment-history URL, with the
	 * user id appended. The flag is set before the request is built, so a failure while building
	 * it also leaves the flag set.
	 */
	public static synchronized void syncPaymentHistory(int page) {
		if(!isSyncPaymentHistoryCallInProgress) {
			isSyncPaymentHistoryCallInProgress = true;
			try {
				UserManager um = UserManager.getInstance();
				HashMap<String , String> params = new HashMap<String , String>();
				params.put("page", String.valueOf(page));
				params.put("size", String.valueOf(Constants.MAX_PAYMENT_HISTORY_TO_FETCH));
				final StringRequestManager rm = new StringRequestManager(Request.Method.GET, TenoUrls.PAYMENT_HISTORY + um.getUserId(), params, (new ResponseHandlers()).new SyncPaymentHistoryResponseHandler());
				// "payment-history" is the tag passed to makeRequest for this request.
				rm.makeRequest("payment-history");
			} catch (Exception e) {
				ErrorReportProvider.logError(e);
			}
		}
	}


}
