/*
 * Handles data-only cloud push payloads: a Map entry point copies the payload into a Bundle, and
 * the Bundle entry point drops notification payloads and ignores everything while logged out. It
 * then checks that the payload targets the current user or school, unregistering the payload's
 * device on a mismatch, and dispatches on the "action" value. Message pushes apply a message only
 * when it follows what is already stored locally: inline content is written from the payload, and
 * "exline" content is fetched by id or token. System groups and ordinary groups are handed to
 * background tasks instead. Exceptions from parsing or handlers are reported through
 * ErrorReportProvider and not rethrown.
 */
package com.lanrodor.commons.cloudmessaging;

import android.os.Bundle;
import android.util.Log;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NotificationCategory;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.xmpp.legacy.GroupMessageFCMProcessor;
import com.lanrodor.xmpp.legacy.TenoTipLegacy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessagingProcessor {
	/**
	 * Holds the UserManager obtained when the class loads; the login flag, school id and prompt
	 * preferences below go through this field, while other methods call getInstance directly.
	 */
	static UserManager um = UserManager.getInstance();

	/**
	 * Copies every entry into the Bundle as a string so both entry points share one processing
	 * path; values are reached later only through getString.
	 */
	public static void handleNotification(Map<String, String> data){
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry: data.entrySet()) {
			bundle.putString(entry.getKey(),entry.getValue());
		}
		handleNotification(bundle);
	}

	public static void handleNotification(final Bundle data) {
		try {			
			// Notification payloads are not processed here
			if(data.getString("gcm.notification.body") !=null || data.get("notification") !=null){
				return;
			}
			// userId and userDeviceId are read before any check because they are the arguments
			// passed to unRegisterDevice when a payload is rejected.
			String userId = data.getString("userId");
			String userDeviceId = data.getString("userDeviceId");
			String currentUserId = UserManager.getInstance().getUserId();
			String action = data.getString("action");			
			
			// The login check comes before the user-id comparison, so currentUserId is only
			// compared for a logged-in session.
			if(!um.isLoggin()){
				return;
			}
			
			// An action needs at most one kind of check: seven actions need a user match, only
			// syncGroups needs a school match, and resetAccount, syncProfiles and paymentEnabled
			// need neither. For example, current user "12" and payload userId "15" calls
			// unRegisterDevice("15", deviceId) and stops; a payload without userId also fails,
			// because equals(null) is false.
			if(checkIfUserIdValidationRequired(action)){			
				//Restrict notifications for different account to be processed
					if(!currentUserId.equals(userId)){
					CloudMessagingHelper.unRegisterDevice(userId, userDeviceId);
					return;
				}
			}
			
			else if(checkIfSchoolIdValidationRequired(action)){
				String notificationSchooldId =  data.getString("schoolId");
				String currentSchoolId = um.getValue("schoolId");
				// The school check rejects only when both ids are present and differ; a missing id
				// on either side lets the payload through.
				if(notificationSchooldId != null && currentSchoolId != null && !notificationSchooldId.equals(currentSchoolId)){
					CloudMessagingHelper.unRegisterDevice(userId, userDeviceId);
					return;
				}
			}
		
			if("syncMessages".equals(action)){
				String messageId = data.getString("messageId");
				String groupId = data.getString("groupId");
			}
			else if("syncGroups".equals(action)){

					syncGroups(data);

			}
			else if("syncProfiles".equals(data.getString("action"))){
				syncProfiles(data);
			}
			else if("groupOperation".equals(action)){
				groupOperation(data);
			}
			else if("realtimePrompt".equals(action)){
				realTimePrompt(data);
			}
			else if ("resetAccount".equals(action)){
				String lastSchoolActivityTime = data.getString("lastSchoolResetTime");
				// Long.valueOf throws NumberFormatException when lastSchoolResetTime is missing or
				// not numeric, which the catch below reports.
				Helper.resetData(Long.valueOf(lastSchoolActivityTime));
			}
			else if("pushMessage".equals(action)){
				pushMessages(data);
			}
			else if("chat-operations".equals(action)){
				processChatOperations(data);
			}
			else if("paymentEnabled".equals(action)){
				processPaymentEnabledOperation(data);
			}
		} catch (Exception exception) {
			HashMap<String, String> extraInfo = new HashMap<>();
			if(data != null){
				extraInfo.put("bundle", data.toString());
			}
			// Failures are reported here instead of propagating, so one bad payload does not stop
			// later ones from being handled.
			ErrorReportProvider.logError(exception);
		}
	}

	/**
	 * The payload is not read. The counter is reset to 0 only when the flag goes from false to
	 * true, and a repeated push leaves the count unchanged.
	 */
	public static void processPaymentEnabledOperation(Bundle data) {
		boolean isPaymentEnabled = UserManager.getInstance().getBooleanValue("isPaymentEnabled");

		if (!isPaymentEnabled){
			UserManager.getInstance().setPaymentEnabledCount(0);
		}
		UserManager.getInstance().setBooleanValue("isPaymentEnabled", true);
	}

	/**
	 * Only the blockUnblockAll action type is handled, and any other value does nothing. Missing
	 * fields default to sender "0", time "0" and reply allowed. Errors are reported here with the
	 * bundle contents and never reach handleNotification's catch.
	 */
	public static void processChatOperations(Bundle data){
		try {
			String actionType = data.getString("actionType");
			if("blockUnblockAll".equals(actionType)){
				String senderId = data.getString("senderId", "0");
				String modifiedTime = data.getString("modifiedTime", "0");
				// Boolean.valueOf gives true only for "true" in any letter case, so a value such
				// as "yes" blocks replies.
				String isAllowReply = data.getString("isAllowReply", "true");
				int userId = Integer.valueOf(senderId);
				long timeInMilli = Long.valueOf(modifiedTime);
				Helper.processAllowBlockAll(userId, Boolean.valueOf(isAllowReply), timeInMilli);
				// The chat id for the sender is broadcast as allowBlockUpdate after the block
				// state is stored, so listeners read the updated state.
				int chatId = ChatMaster.getChatId(userId);
				Bundle bundleData = new Bundle();
				bundleData.putString("action", "allowBlockUpdate");
				bundleData.putInt("chatId", chatId);
				Helper.broadcastData(bundleData);
			}
		} catch (Exception e){
			HashMap<String, String> extraInfo = new HashMap<>();
			extraInfo.put("bundle", data.toString());
			ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extraInfo, TenoPhotoConstant.defaultDisplay);
		}
	}

	private static void pushMessages(Bundle data) throws JSONException {
		String messageTimeInMillis = data.getString("messageTimeInMillis");
		// groupId, messageId and previousMessageId are parsed before any branching; a missing or
		// non-numeric value throws NumberFormatException, which handleNotification catches and
		// reports.
		Integer groupId = Integer.valueOf(data.getString("groupId", null));
		String type = data.getString("type") == null ? "" : data.getString("type");
		String mtype = data.getString("mtype") == null ? "" : data.getString("mtype");
		String token = data.getString("token");
		Integer clientMessageId = 0;
		Log.d("PushMessage", "ClientMsgId: " + clientMessageId + " " + data);
		String groupName = data.getString("groupName");
		Integer messageId = Integer.valueOf(data.getString("messageId"));
		String description = data.getString("description");
		String contentJson = data.getString("contentJson") == null ? "" : data.getString("contentJson");
		String header = data.getString("header");
		Integer previousMessageId = Integer.valueOf(data.getString("previousMessageId"));
		String createdBy = data.getString("createdBy");
		// The sent time arrives as epoch milliseconds text and is converted by Helper to a
		// date-time string.
		String rawSentTime = Helper.timeStampToDateTime(Long.valueOf(data.getString("rawSentTime")));
		String rawCreatedTime = data.getString("rawCreatedTime");
		String audience = data.getString("audience");
		String timeString = data.getString("timestamp");
		// timestamp is optional, and null is passed on to processReceivedChatMsg unchanged.
		Long timestamp = timeString == null ? null : Long.valueOf(timeString);
		String previousMessageToken = data.getString("previousMessageToken");
		boolean isTransactionMessage = false;
		GroupType groupType = null;
		boolean isSchoolDeleted = UserManager.getInstance().isSchoolDeleted();
		// One-to-one messages are dropped once the school is deleted. Otherwise a message is
		// applied only if it has no predecessor token or its predecessor is already stored by
		// token. For example, predecessor token "abc" not found locally gives false, and nothing
		// is written.
		if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)) {
			if(isSchoolDeleted) {
				return;
			}
			if(previousMessageToken == null || previousMessageToken.isEmpty()) {
				isTransactionMessage = true;
			} else {
				isTransactionMessage = MessageMaster.checkIfMessageExistsByToken(previousMessageToken);
			}
		} else {
			// System groups go to TenoTipLegacy before the school-deleted check, so they are still
			// processed after deletion. Only the three broadcast group types continue in this
			// method, and all others go to GroupMessageFCMProcessor.
			groupType = GroupMaster.getGroupTypeById(groupId);
			if(GroupType.system.equals(groupType)) {
				DefaultExecutorSupplier.getInstance()
						.runLightWeightTaskInBackground(new TenoTipLegacy(data, com.lanrodor.pool.TaskPriority.HIGH));
				return;
			} else if (isSchoolDeleted) {
				return;
			} else if (GroupType.allparents.equals(groupType) || GroupType.allStudents.equals(groupType) || GroupType.allTeachers.equals(groupType) ) {
				// The message is applied when previousMessageId is -1 or the latest local id is at
				// least previousMessageId. Local 40 with previous 40 is applied, and local 45 with
				// previous 40 is applied. Local 38 with previous 40 is a gap, so nothing is
				// written.
				clientMessageId = MessageMaster.getLatestMessageId(groupId);
				if(previousMessageId.equals(Integer.valueOf("-1")) || clientMessageId >= previousMessageId) {
					isTransactionMessage = true;
				}
				Log.d("PushMessage", "ClientMsgId: " + clientMessageId + " " + data);
			}
			else {
				DefaultExecutorSupplier.getInstance()
						.runLightWeightTaskInBackground(new GroupMessageFCMProcessor(data, com.lanrodor.pool.TaskPriority.HIGH));
				return;
			}
		}


		if((messageId != null) && (groupId != null)){
			if(isTransactionMessage){
				Log.d("PushMessage", "Equal Case: ClientMsgId: " + clientMessageId + " " + "FromServer: " + " messageId " + messageId + " previousMsgId " + previousMessageId);
				// Check if message is inline or otherwise.
				if(header.equals("inline")){


					Log.d("PushMessage", "Inline Case: ClientMsgId: " + clientMessageId + " " + "FromServer: " + " messageId " + messageId + " previousMsgId " + previousMessageId);
					JSONObject messageJson = new JSONObject();
					messageJson.put("messageId", messageId);
					messageJson.put("description", description);
					messageJson.put("contentJson", contentJson);
					messageJson.put("createdBy", createdBy);
					messageJson.put("rawSentTime", rawSentTime);
					// When rawCreatedTime is absent, the created time falls back to the already
					// converted sent time.
					messageJson.put("rawCreatedTime", rawCreatedTime == null ? rawSentTime : Helper.timeStampToDateTime(Long.valueOf(rawCreatedTime)));
					messageJson.put("status", "delivered");
					messageJson.put("token", token);
					messageJson.put("type", type);
					messageJson.put("mtype", mtype);
					// Attachment details are copied from the bundle value as stored, without
					// parsing.
					if (data.containsKey("attachmentDetails")) {
						messageJson.put("hasAttachment", true);
						messageJson.put("attachmentDetails", data.get("attachmentDetails"));
					}
					else {
						messageJson.put("hasAttachment", false);
					}
					messageJson.put("hasAttachment", data.containsKey("attachmentDetails"));
					String payloadType = data.getString("payloadType");
					// showAlert may be stored as a boolean or as text; it is false when the key
					// is absent or the text is not "true" (case-insensitive).
					boolean alert = data.get("showAlert") instanceof Boolean ? data.getBoolean("showAlert") : Boolean.parseBoolean(String.valueOf(data.get("showAlert")));

					// Chat messages replace the numeric messageId with the token, matching how
					// chats are looked up by token in checkIfMessageExistsByToken and
					// getChatMsgByMsgToken.
					if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)){
						String stickerId = data.getString("stickerId");
						String childId = data.getString("childId");
						String chatId = data.getString("chatId");
						String receiverId = data.getString("receiverId");
						String messageContentType = data.getString("messageContentType");

						messageJson.put("stickerId", stickerId);
						messageJson.put("childId", childId);
						messageJson.put("chatId", chatId);
						messageJson.put("receiverId", receiverId);
						messageJson.put("messageContentType", messageContentType);
						messageJson.put("messageId", token);
						SyncHelper.processReceivedChatMsg(messageJson, true, timestamp);
					}
					else {
						// Group messages also carry payloadType and the parsed alert flag to
						// processReceivedMsg.
						SyncHelper.processReceivedMsg(groupId, messageJson, true, payloadType, alert);
					}
				}
				else if(header.equals("exline")){

					Log.d("PushMessage", "Exline Case: ClientMsgId: " + clientMessageId + " " + "FromServer: " + " messageId " + messageId + " previousMsgId " + previousMessageId);

					if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)){
						// Exline messages are fetched by token for chats and by message id plus
						// group id for groups, with "GcmIntentService" passed as the caller tag.
						SyncHelper.getChatMsgByMsgToken(token, "GcmIntentService");
					}
					else {
						SyncHelper.getMsgByMsgId(messageId, groupId, "GcmIntentService");
					}
				}
			}
		}
		else {
			Log.d("PushMessage", "Message Id or Group Id is null");
		}
	}
	
	/**
	 * Appends promptId to the JSON array text stored under pendingPromptIds, without removing
	 * duplicates. For example, stored ["7"] plus prompt "9" becomes ["7","9"]. Stored text that
	 * does not parse throws JSONException to handleNotification's catch.
	 */
	private static void realTimePrompt(Bundle data) throws JSONException{
		String pendingPromptIds;
		String promptId = data.getString("promptId");
		pendingPromptIds = um.getValue("pendingPromptIds");
		JSONArray pendingPromptsIdsList ;
		
		if(pendingPromptIds == null || pendingPromptIds.length() == 0){
			pendingPromptsIdsList = new JSONArray();
		}
		else{
			pendingPromptsIdsList = new JSONArray(pendingPromptIds);
		}
		
		pendingPromptsIdsList.put(promptId);
		// showContent and lastPromptId are set on every prompt, so the newest prompt id always
		// overwrites the previous one.
		um.setBooleanValue("showContent", true);
		um.setValue("pendingPromptIds", pendingPromptsIdsList.toString());
		um.setValue("lastPromptId", promptId);
	}

	/**
	 * Builds the extras a tapped notification carries, then posts a notification only for
	 * "transfer" or "share". Both operations store the acting and affected users first.
	 */
	private static void groupOperation(Bundle data) throws JSONException{
		JSONObject operationBy = new JSONObject(data.getString("operationBy"));
		JSONObject operationOn = new JSONObject(data.getString("operationOn"));
		String groupId = data.getString("groupId");
		String groupName = data.getString("groupName");
		String notificationTitle = data.getString("notificationTitle");
		String operation = data.getString("groupOperation");
		HashMap<String,String> eventData = new HashMap<String,String>();
		eventData.put("action", "groupOperation");
		eventData.put("groupOperation", operation);
		eventData.put("groupId", groupId);
		// The target fragment is stored as an enum ordinal string, so reordering FragmentEnum
		// changes which screen an existing notification opens.
		if ("teacher".equals(um.getType()) || "school".equals(um.getType())){
			 eventData.put("targetFragment",String.valueOf(FragmentEnum.ADMIN_CHAT_WINDOW_MUC.ordinal()));
		}
		else {
			 eventData.put("targetFragment",String.valueOf(FragmentEnum.CHAT_WINDOW_MUC.ordinal()));
		}
		
		// Pin, name, member count and post permission come from the locally stored group rather
		// than the payload.
		JSONObject groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(groupId));
		eventData.put("isPinProtected", groupDetails.getString("isPinProtected"));
		eventData.put("groupName", groupDetails.getString("groupName"));
		eventData.put("groupMemberCount", groupDetails.getString("groupMemberCount"));
		eventData.put("can_post_message", groupDetails.getString("can_post_message"));
		
		if("transfer".equals(operation)){
			UserMaster.addUserDetails(operationBy);
			UserMaster.addUserDetails(operationOn);
			// Casting the current milliseconds to int keeps only the low 32 bits, giving each call
			// a notification id that differs from recent ones.
			new GenerateNotification(NotificationCategory.GROUP_CHAT.channelId,groupName, notificationTitle, (int) System.currentTimeMillis(), MainActivity.class, eventData).execute(new String[] {null, null});
		}
		if("share".equals(operation)){
			UserMaster.addUserDetails(operationBy);
			UserMaster.addUserDetails(operationOn);
			new GenerateNotification(NotificationCategory.GROUP_CHAT.channelId,groupName, notificationTitle, (int) System.currentTimeMillis(), MainActivity.class, eventData).execute(new String[] {null, null});
		}
	}

	/**
	 * A payload without userId returns without broadcasting. Otherwise the profile is updated only
	 * when the user is already in the local list, and syncProfiles is broadcast whether or not the
	 * user was found.
	 */
	private static void syncProfiles(Bundle data) throws JSONException{
		JSONArray userIdList = UserMaster.getUserIdList();
		Integer userId = null;
		
		if (data.getString("userId") != null){
			userId = Integer.valueOf(data.getString("userId"));
		}else {
			return;
		}
		
		for (int i = 0; i < userIdList.length(); i++){
			// Each stored int is boxed to Integer before comparison, so equals compares values;
			// the loop stops at the first match.
			if(userId.equals(userIdList.getInt(i))){
				String userDetails = data.getString("userDetails");
				JSONObject userDetailsObject = new JSONObject(userDetails);
				UserMaster.updateUserDetails(userDetailsObject);
				Integer roleId = Integer.valueOf(data.getString("roleId"));
				RoleType roleType = RoleType.getRoleType(roleId);
				
				// A school role also updates the stored school name, and a parent role also stores
				// the child list; other roles update only the user details.
				if (roleType == RoleType.school){
					String schoolDetails = data.getString("schoolDetails");
					JSONObject schoolObject = new JSONObject(schoolDetails);
					UserManager um = UserManager.getInstance();
					um.setValue("schoolName", schoolObject.getString("schoolName"));
					Log.d("SyncUserProfiles", um.getValue("schoolName"));
				}
				else if(roleType == RoleType.parent){
					String childList = data.getString("childList");
					JSONArray childArray = new JSONArray(childList);
					ChildMaster.addChildDetails(childArray);
				}
				break;
			}
		}
		
		Bundle bundle = new Bundle();
        bundle.putString("action", "syncProfiles");
        Helper.broadcastData(bundle);

	}
	
	private static void handleGroupNotification(Bundle data, String action, Long modifiedTime) throws Exception{

		String groupDetails = null;
		String userDetails = null;
		String childDetails = null;
		String memberCount = null;
		
		JSONObject userObject = null;
		JSONArray childList = null;
		JSONObject groupObject = null;
		String groupId = null;

		if(action.equals("create")){
			groupDetails = data.getString("groupDetails");
			groupObject = new JSONObject(groupDetails);
			String permissionsObjectString = groupObject.getString("permissions");
			JSONObject permissionsObject = new JSONObject(permissionsObjectString );
			String roleId = String.valueOf(RoleType.getRoleId(UserManager.getInstance().getType()));
			String permissionsString = permissionsObject.optString(roleId);
			if(permissionsString.length() >= 5){
				groupObject.put("is_visible", permissionsString.charAt(0) == '1');
				groupObject.put("can_subscribe", permissionsString.charAt(1) == '1');
				groupObject.put("can_unsubscribe", permissionsString.charAt(2) == '1');
				groupObject.put("can_post_message", permissionsString.charAt(3) == '1');
				groupObject.put("can_view_message", permissionsString.charAt(4) == '1');
			}
			String ownerListString = groupObject.getString("ownerList");
			JSONArray ownerList = new JSONArray();
			JSONArray ownerListArray = new JSONArray(ownerListString);
			UserMaster.addUserDetails(ownerListArray);
			for (int i = 0; i < ownerListArray.length(); i++){
				JSONObject ownerObject = (JSONObject) ownerListArray.get(i);
				Integer userId = ownerObject.getInt("userId");
				ownerList.put(userId);
			}
			groupObject.put("ownerList", ownerList);
			Boolean isPinProtected = Boolean.valueOf(groupObject.getString("isPinProtected"));
			if(!isPinProtected){
				groupObject.remove("groupPin");
			}
			
			int index = getIndexOfInJSONArray(ownerList, Integer.valueOf(UserManager.getInstance().getUserId()));
			if(index != -1){
				groupObject.put("isSubscribed",1);
				groupObject.put("subscriptionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			GroupMaster.addGroup(groupObject, false, modifiedTime);
		}
		
		else if(action.equals("allowReply")){
			JSONObject groupObj = null;
			groupDetails = data.getString("groupDetails");
			groupObj = new JSONObject(groupDetails);
			Integer groupId1 = groupObj.getInt("groupId");
			Boolean allowReply = Boolean.valueOf(groupObj.getString("allowReply"));
			int status = allowReply ? 1 : 0;
			JSONObject storedGroup = GroupMaster.getGroupDetailsById(groupId1);
			if (storedGroup != null) {
				GroupMaster.updateAllowReplyStatus(groupId1, status);
			}
		}
		else if(action.equals("delete")){
			JSONObject groupObj = null;
			groupDetails = data.getString("groupDetails");
			groupObj = new JSONObject(groupDetails);
			Integer groupId1 = groupObj.getInt("groupId");
			JSONObject storedGroup = GroupMaster.getGroupDetailsById(groupId1);
			GroupMaster.deleteGroup(String.valueOf(groupId1));

			
			if (storedGroup != null){
				if(storedGroup.has("isSubscribed") && storedGroup.getInt("isSubscribed") == 1){
					Helper.generateDeleteGrpNotofication(groupObj);
				}
			}
		}
		
		else if(action.equals("subscribe")){
			userDetails = data.getString("userDetails");
	        groupId = data.getString("groupId");
			memberCount = data.getString("memberCount");
			String childListString = data.getString("childList");
			childDetails = data.getString("childDetails");
			GroupMaster.updateMemberCount(groupId, memberCount);
			userObject = new JSONObject(userDetails);
			UserMaster.addUserDetails(userObject);
			
			if(childDetails != null && !childDetails.isEmpty()){
				childList = new JSONArray(childDetails);
				ChildMaster.addChildDetails(childList);
			}
			
			if (childListString != null && !childListString.isEmpty()){
				childList = new JSONArray(childListString);
				UserGroup.insertUserGroupEntry(groupId, String.valueOf(userObject.getInt("userId")), childList);
			}
			
			else {
				UserGroup.insertUserGroupEntry(groupId, String.valueOf(userObject.getInt("userId")), new JSONArray());
			}

		}
		
		else if(action.equals("unsubscribe")){
			userDetails = data.getString("userDetails");
	        groupId = data.getString("groupId");
			memberCount = data.getString("memberCount");
			GroupMaster.updateMemberCount(groupId, memberCount);
			userObject = new JSONObject(userDetails);
			UserMaster.addUserDetails(userObject);
			UserGroup.deleteUserGroupEntry(groupId, String.valueOf(userObject.getInt("userId")));
		}
		
		else if(action.equals("edit")){
			groupDetails = data.getString("groupDetails");
			groupObject = new JSONObject(groupDetails);
			String transactionDateTime = groupObject.getString("modifiedTime");
			String groupDetailsId = groupObject.getString("groupId");
			String groupName = groupObject.getString("groupName");
			if(GroupsApi.checkIfGroupNameChanged(groupDetailsId, 
					groupName, Long.valueOf(transactionDateTime))){
				GroupMaster.updateGroupName(groupDetailsId, 
						groupName, Long.valueOf(transactionDateTime));
			}
			if(data.containsKey("p2pGroupDetails")){
				JSONObject groupObjectFirst = new JSONObject(data.getString("p2pGroupDetails"));
				String groupDetailsIdFirst = groupObjectFirst.getString("groupId");
				String groupNameFirst = groupObjectFirst.getString("groupName");
				if(GroupsApi.checkIfGroupNameChanged(groupDetailsIdFirst, 
						groupNameFirst, Long.valueOf(transactionDateTime))){
					GroupMaster.updateGroupName(groupDetailsIdFirst, 
							groupNameFirst, Long.valueOf(transactionDateTime));
				}
			}
		}
	}
	/**
	 * Performs a linear scan with equals and returns the first matching index, or -1. Types must
	 * match exactly: an array holding Integer 5 searched for Long 5 returns -1.
	 */
	public static int getIndexOfInJSONArray(JSONArray jsonArray, Object value) throws JSONException{
	    
	    for (int i = 0; i < jsonArray.length(); i++) {
	        if (jsonArray.get(i).equals(value))
	            return i;
	    }
	    return -1;
	}

	private static void syncGroups(Bundle data) throws Exception{

	}
	
	private static boolean checkIfSchoolIdValidationRequired(String action){
		boolean isSchoolIdRequired = false;
		
		if("syncGroups".equals(action)){
			isSchoolIdRequired = true;
		}
		
		return isSchoolIdRequired;
	}
	
	private static boolean checkIfUserIdValidationRequired(String action){
		boolean isUserIdRequired = false;
		
		if("pushNotification".equals(action)){
			isUserIdRequired = true;
		}
		else if("pushMessage".equals(action)){
			isUserIdRequired = true;
		}
		else if("syncFeedback".equals(action)) {
			isUserIdRequired = true;
		}
		else if("groupOperation".equals(action)){
			isUserIdRequired = true;
		}
		else if("realtimePrompt".equals(action)){
			isUserIdRequired = true;
		}
		else if("chat-operations".equals(action)) {
			isUserIdRequired = true;
		}
		else if("syncMessages".equals(action)){
			isUserIdRequired = true;
		}
		
		return isUserIdRequired;
	}
}
