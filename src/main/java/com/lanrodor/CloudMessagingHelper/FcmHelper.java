/*
 * FcmHelper routes incoming cloud-messaging data payloads, by their "action" value, to local
 * storage, sync and notification routines. The map entry point copies the payload into a Bundle
 * and hands it to the Bundle handler. That handler drops payloads that carry a notification part
 * and acts only while the user is logged in. For some actions it first compares the payload's user
 * or school id with the stored one and calls CloudMessagingHelper.unRegisterDevice on a mismatch.
 * The handlers update the group, user, child and message stores, start SyncHelper syncs, post
 * notifications or broadcast a bundle, and any exception escaping dispatch is reported together
 * with the bundle's text.
 */
package com.lanrodor.CloudMessagingHelper;

import android.os.Bundle;
import android.util.Log;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.UserGroup;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.UserMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmHelper {

    /**
     * Shared UserManager singleton, read for the login state and used as the store for pending
     * prompt ids.
     */
    static UserManager um = UserManager.getInstance();

    /**
     * Copies the message data into a bundle and handles it
     */
    public static void handleNotification(Map<String, String> hm){
        // Every value is stored as a String, so the Bundle handler and its helpers read all fields
        // back with getString and parse numbers themselves.
        Bundle bundle = new Bundle();
        for(Map.Entry<String, String> entry : hm.entrySet()){
            bundle.putString(entry.getKey(), entry.getValue());
        }
        handleNotification(bundle);
    }

    /**
     * Handles data messages according to their action
     */
    public static void handleNotification(Bundle extraData) {
        try{
            String userId_Notification = null;
            // Messages with a notification payload are not handled here
            if (extraData.getString("gcm.notification.body") != null || extraData.get("notification") != null) {
                return;
            }
            // userId and userDeviceId are read before the action check because both are passed to
            // unRegisterDevice when validation fails.
            userId_Notification = extraData.getString("userId", null);
            String deviceId = extraData.getString("userDeviceId", null);
            String userId_Mobile = UserManager.getInstance().getUserId();
            String action = extraData.getString("action");
            // When no user is logged in, the payload is dropped without any action or report.
            if (um.isLoggin()) {
                // The two checks are exclusive: an action gets at most one of them. The user-id
                // check covers pushNotification, pushMessage, syncFeedback, groupOperation,
                // realtimePrompt and syncMessages, and the school check covers only syncGroups.
                if (checkIfUserIdValidationRequired(action)) {
                    if (!userId_Notification.equals(userId_Mobile)) {
                        CloudMessagingHelper.unRegisterDevice(userId_Notification, deviceId);
                        return;
                    }
                } else if (checkIfSchoolIdValidationRequired(action)) {
                    String schoolId = extraData.getString("schoolId", null);
                    String userSchoolId = UserManager.getInstance().getValue("schoolId");
                    // The device is unregistered only when both school ids are present and differ;
                    // if either one is missing, the payload passes through.
                    if (schoolId != null && userSchoolId != null && !schoolId.equals(userSchoolId)) {
                        CloudMessagingHelper.unRegisterDevice(userId_Notification, deviceId);
                        return;
                    }
                }

                if ("syncMessages".equals(action)) {
                    String messageId = extraData.getString("messageId");
                    String groupId = extraData.getString("groupId", null);
                    // messageId is only tested for presence, and the sync is driven by the group
                    // id alone, parsed with Integer.valueOf.
                    if (messageId != null && groupId != null) {
                        SyncHelper.syncGroupMessages(Integer.valueOf(groupId),"GcmListenerService");
                    }
                } else if ("syncGroups".equals(action)) {
                    FcmHelper.syncGroups(extraData);
                } else if ("syncProfiles".equals(extraData.getString("action"))) {
                    FcmHelper.syncProfiles(extraData);
                } else if ("groupOperation".equals(action)) {
                    FcmHelper.groupOperation(extraData);
                } else if ("realtimePrompt".equals(action)) {
                    FcmHelper.realTimePrompt(extraData);
                } else if ("resetAccount".equals(action)) {
                    // lastSchoolResetTime must be a numeric string; a missing or malformed value
                    // throws NumberFormatException, which ends in the catch block below.
                    Helper.resetData(Long.valueOf(extraData.getString("lastSchoolResetTime")));
                } else if("pushMessage".equals(action)){
                    FcmHelper.pushMessages(extraData);
                }
            }
        } catch(Exception e) {
            // The bundle's toString is attached so the report shows the exact payload that failed.
            HashMap<String, String> map= new HashMap<>();
            if (extraData != null) {
                map.put("bundle", extraData.toString());
            }
            ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e),map, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Decides whether a pushed message directly follows what the client already holds. If the
     * server's previous id is ahead of the client's latest id, a sync is started. Otherwise an
     * "inline" header stores the message from the payload itself and an "exline" header fetches it
     * by id.
     */
    private static void pushMessages(final Bundle extraData) throws JSONException {
        String stickerId = null ;
        String childId = null;
        String chatId = null;
        String receiverId = null;
        String contentType= null;
        String msTime = extraData.getString("messageTimeInMillis");
        // groupId is parsed before the message type is known, so it must be a numeric string even
        // for one-to-one messages, or Integer.valueOf throws.
        Integer gpId =Integer.valueOf(extraData.getString("groupId",null));
        // Missing type and mtype become empty strings, so the equals checks and the JSON fields
        // below never see null.
        final String type = (extraData.getString("type") == null ) ? "": extraData.getString("type");
        final String mType = (extraData.getString("mtype") == null) ? "" : extraData.getString("mtype");
        Integer clientLatestMsgId =0;
        // One-to-one messages are compared against the latest chat message id across all chats and
        // carry extra chat fields; all other messages are compared against the latest id within
        // their group.
        if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)){
            clientLatestMsgId =MessageMaster.getLatestChatMessageId();
            stickerId = extraData.getString("stickerId");
            childId = extraData.getString("childId");
            chatId = extraData.getString("chatId");
            receiverId = extraData.getString("receiverId");
            contentType = extraData.getString("messageContentType");
        }else{
            clientLatestMsgId = MessageMaster.getLatestMessageId(gpId);
        }

        Log.d("PushMessage", "ClientMsgId: "+clientLatestMsgId+" "+ extraData.toString());
        final String gpName = extraData.getString("groupName");
        Integer msId =Integer.valueOf(extraData.getString("messageId"));
        final String desc = extraData.getString("description");
        final String header = extraData.getString("header");
        // previousMessageId is required; a value of -1 disables the gap check below.
        final Integer prevMsId = Integer.valueOf(extraData.getString("previousMessageId"));
        final String createdBy = extraData.getString("createdBy");
        final String token = extraData.getString("token");
        // rawSentTime arrives as epoch millis and is converted to the helper's date-time string
        // before it is stored.
        String rawSentTime = Helper.timeStampToDateTime(Long.valueOf(extraData.getString("rawSentTime")));
        String rawCreatedTime = extraData.getString("rawCreatedTime");

        if(msId == null || gpId == null){
            Log.d("PushMessage", "Message Id or Group Id is null" );
            return;
        }
        // Example: the client holds 40 and the server's previous id is 42, so message 41 is
        // missing and a sync runs. With a previous id of 40, of -1, or of 38 while the client
        // holds 45, flow goes to the store branch.
        if(!(prevMsId.equals(Integer.valueOf("-1"))) && (clientLatestMsgId < prevMsId)){
            if(clientLatestMsgId < prevMsId){
                //Sync Case
                if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)) {
                    SyncHelper.syncLatestChatMessages(null);
                }else {
                    SyncHelper.syncGroupMessages(gpId, FcmHelper.class.getName());
                }
            }
        }else {
            Log.d("PushMessage", "Equal Case: ClientMsgId: "+clientLatestMsgId+" FromServer:  messageId "+msId+" previousMsgId "+prevMsId);
            // header must be present; any value other than "inline" or "exline" leaves the message
            // unprocessed.
            if(header.equals("inline")){
                Log.d("PushMessage", "Inline Case: ClientMsgId: "+clientLatestMsgId+" FromServer:  messageId "+msId+" previousMsgId "+prevMsId);
                JSONObject msgJson = new JSONObject();
                msgJson.put("messageId",msId);
                msgJson.put("description",desc);
                msgJson.put("createdBy", createdBy);
                msgJson.put("rawSentTime", rawSentTime);
                // The rawSentTime field has already been written with the send time. If a creation
                // time is present, it replaces rawSentTime only for the rawCreatedTime field;
                // otherwise both fields hold the send time.
                if(rawCreatedTime != null){
                    rawCreatedTime = Helper.timeStampToDateTime(Long.valueOf(rawCreatedTime));
                    rawSentTime = rawCreatedTime;
                }
                msgJson.put("rawCreatedTime", rawSentTime);
                msgJson.put("status","delivered" );
                msgJson.put("token",token);
                msgJson.put("type", type);
                msgJson.put("mtype",mType);

                // The attachment details are passed through as raw payload values, not parsed.
                if(extraData.containsKey("attachmentDetails")){
                    msgJson.put("hasAttachment",true);
                    msgJson.put("attachmentDetails",extraData.get("attachmentDetails"));
                }else{
                    msgJson.put("hasAttachment",false);
                }
                msgJson.put("hasAttachment",extraData.containsKey("attachmentDetails"));
                final String payloadTypeValue = extraData.getString("payloadType");
                // String.valueOf turns a missing key into "null", which parses as false. A Boolean
                // true or the string "true" (in any case) parses as true.
                final boolean showAlert = Boolean.parseBoolean(String.valueOf(extraData.get("showAlert")));

                // Chat messages need the one-to-one fields gathered above; group messages go to
                // the group processor with the payload type and alert flag.
                if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)){
                    msgJson.put("stickerId",stickerId);
                    msgJson.put("childId",childId);
                    msgJson.put("chatId",chatId);
                    msgJson.put("receiverId",receiverId);
                    msgJson.put("messageContentType",contentType);
                    SyncHelper.processReceivedChatMsg(msgJson,true);
                }else {
                    SyncHelper.processReceivedMsg(gpId, msgJson, true, payloadTypeValue, showAlert); //Process  message
                }

            }else if(header.equals("exline")){
                //Exline Case
                Log.d("PushMessage", "Exline Case: ClientMsgId: "+clientLatestMsgId+" FromServer:  messageId "+msId+" previousMsgId "+prevMsId);
                // An exline payload carries only identifiers, so the message body is requested by
                // its id.
                if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)) {
                    SyncHelper.getChatMsgByMsgId(msId, "GcmIntentService");
                }else{
                    SyncHelper.getMsgByMsgId(msId, gpId, "GcmIntentService");
                }
            }
        }

    }


    /**
     * Appends the prompt id to the JSON array kept as a string under pendingPromptIds. A missing
     * or empty value starts a new array, and duplicate ids are appended again. The handler also
     * raises showContent and records lastPromptId.
     */
    private static void realTimePrompt(Bundle extraData) throws JSONException {
        String promptId = extraData.getString("promptId");
        String pendingPromptsValue = um.getValue("pendingPromptIds");
        JSONArray pendingPromptIds = null;
        if(pendingPromptsValue == null || pendingPromptsValue.length() == 0)
            pendingPromptIds = new JSONArray();
        else
            pendingPromptIds = new JSONArray(pendingPromptsValue);
        pendingPromptIds.put(promptId);
        um.setBooleanValue("showContent", true);
        um.setValue("pendingPromptIds", pendingPromptIds.toString());
        um.setValue("lastPromptId", promptId);
    }

    /**
     * Posts a notification for "transfer" and "share" operations, after storing both the acting
     * and the affected user. Any other option does nothing.
     */
    private static void groupOperation(Bundle extraData) throws JSONException {
        JSONObject operationBy = new JSONObject(extraData.getString("operationBy"));
        JSONObject operationOn = new JSONObject(extraData.getString("operationOn"));
        String gpId = extraData.getString("groupId");
        String gpName = extraData.getString("groupName");
        // The payload's group name is used as the notification title, while the extras map takes
        // the name stored locally.
        String notificationTitle = extraData.getString("notificationTitle");
        String option = extraData.getString("groupOperation");

        HashMap<String,String> map = new HashMap<>();
        map.put("action","groupOperation");
        map.put("groupOperation", option);
        map.put("groupId", gpId);
        map.put("targetFragment", String.valueOf(FragmentEnum.CHATS.value));

        // The group must already exist locally, and its record must hold all four keys read below,
        // or getString throws JSONException and the payload is reported.
        JSONObject obj = GroupMaster.getGroupDetailsById(Integer.valueOf(gpId));
        map.put("isPinProtected", obj.getString("isPinProtected"));
        map.put("groupName", obj.getString("groupName"));
        map.put("groupMemberCount", obj.getString("groupMemberCount"));
        map.put("can_post_message", obj.getString("can_post_message"));

        if("transfer".equals(option)){
            UserMaster.addUserDetails(operationBy);
            UserMaster.addUserDetails(operationOn);

            // The notification id is the current time in millis cast to int, which keeps its low
            // 32 bits, so two posts in the same millisecond share an id.
            GenerateNotification notification = new GenerateNotification(TenoContext.getInstance().getApplicationContext(), gpName, notificationTitle, (int) System.currentTimeMillis(), MainActivity.class, map,null,null);
            notification.execute(new String[]{null, null});

        }
        if("share".equals(option)){

            UserMaster.addUserDetails(operationBy);
            UserMaster.addUserDetails(operationOn);

            GenerateNotification notification = new GenerateNotification(TenoContext.getInstance().getApplicationContext(), gpName, notificationTitle, (int) System.currentTimeMillis(), MainActivity.class, map,null,null);
            notification.execute(new String[]{null, null});
        }
    }

    /**
     * Acts only when the payload's userId is one of the locally stored users. It updates that
     * user's details, then the school name for a school role or the child list for a parent role,
     * and stops at the first match.
     */
    private static void syncProfiles(Bundle extraData) throws JSONException {

        JSONArray userIdList = UserMaster.getUserIdList();
        if(extraData.getString("userId") != null){
            Integer userId = Integer.valueOf(extraData.getString("userId"));
            for(int i =0; i< userIdList.length(); i++){
                if(userId.equals(userIdList.getInt(i))){
                    //Update user details
                    String uDetailString = extraData.getString("userDetails");
                    JSONObject uDetail = new JSONObject(uDetailString);
                    UserMaster.updateUserDetails(uDetail);
                    //Update School Details
                    int roleIdInt =Integer.valueOf(extraData.getString("roleId"));
                    RoleType rType = RoleType.getRoleType(roleIdInt);
                    if(rType == RoleType.school){
                        JSONObject sDetail = new JSONObject(extraData.getString("schoolDetails"));
                        UserManager um = UserManager.getInstance();
                        um.setValue("schoolName",sDetail.getString("schoolName"));
                        Log.d("SyncUserProfiles",um.getValue("schoolName"));

                    }else if(rType == RoleType.parent){
                        JSONArray kidList = new JSONArray(extraData.getString("childList"));
                        ChildMaster.addChildDetails(kidList);
                    }
                    break;
                }
            }

            // The broadcast is sent whenever a userId is present, even if no local user matched.
            Bundle newBundle = new Bundle();
            newBundle.putString("action","syncProfiles");

            Helper.broadcastData(newBundle);
        }
    }

    /**
     * Without an actionType, the whole group list is re-synced. With one, the specific change is
     * applied locally and a syncGroups broadcast follows, carrying the group id as an int when
     * present.
     */
    private static void syncGroups(Bundle extraData) throws Exception {
        String type = extraData.getString("actionType");
        if (type == null) {
            SyncHelper.syncGroupList("GCMIntentService",null,null);
        } else {
            handleGroupNotification(extraData, type);
            Bundle data = new Bundle();
            data.putString("action","syncGroups");
            String grpId = extraData.getString("groupId");
            if(grpId != null){
                data.putInt("groupId",Integer.valueOf(grpId));
            }
            Helper.broadcastData(data);
        }

    }

    /**
     * Applies one group change by actionType; unknown types are ignored.
     */
    private static void handleGroupNotification(Bundle extraData, String type) throws Exception {
        if (type.equals("create")) {
            String groupDetailString = extraData.getString("groupDetails");
            JSONObject groupDetails = new JSONObject(groupDetailString);

            String permission = groupDetails.getString("permissions");
            JSONObject permObject = new JSONObject(permission);
            // The permissions object is keyed by role id, and its value is a positional flag
            // string for the current user's role.
            String permissionStr = permObject.optString(String.valueOf((RoleType.getRoleId(UserManager.getInstance().getType()))));
            // Example: "11010" marks the group visible, subscribable, not unsubscribable, postable
            // and not viewable. A string shorter than five characters leaves all five flags unset.
            if(permissionStr.length()>=5){
                groupDetails.put("is_visible",(permissionStr.charAt(0)=='1'));
                groupDetails.put("can_subscribe",(permissionStr.charAt(1)=='1'));
                groupDetails.put("can_unsubscribe",(permissionStr.charAt(2)=='1'));
                groupDetails.put("can_post_message",(permissionStr.charAt(3)=='1'));
                groupDetails.put("can_view_message",(permissionStr.charAt(4)=='1'));
            }
            String ownerListString = groupDetails.getString("ownerList");

            JSONArray ownerLst = new JSONArray();
            JSONArray ownerList = new JSONArray(ownerListString);
            JSONObject owner;
            int userId;
            // The full owner objects are stored as users first; the group record then keeps only
            // their ids.
            UserMaster.addUserDetails(ownerList);
            for (int i = 0; i < ownerList.length(); i++) {
                owner = (JSONObject) ownerList.get(i);
                userId = owner.getInt("userId");
                ownerLst.put(userId);
            }

            groupDetails.put("ownerList", ownerLst);
            // Boolean.valueOf accepts only "true", ignoring case, so any other value drops the pin
            // from the stored group.
            if (!(Boolean.valueOf(groupDetails.getString("isPinProtected")))) {
                groupDetails.remove("groupPin");
            }

            // An owner is subscribed automatically, and the subscription time is recorded in
            // device-local time with the pattern shown.
            int index = FcmHelper.getIndexOfInJSONArray(ownerLst, Integer.valueOf(UserManager.getInstance().getUserId()));
            if (index != -1) {
                groupDetails.put("isSubscribed", 1);
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                groupDetails.put("subscriptionTime", sd.format(new Date()));
            }

              /* Method call to add this group in database */
            GroupMaster.addGroup(groupDetails, false);

        } else if(type.equals("allowReply")) {
            String groupDetailString = extraData.getString("groupDetails");
            JSONObject groupDetails = new JSONObject(groupDetailString);
            int groupId = groupDetails.getInt("groupId");
            // allowReply is stored as 1 or 0 and is updated only for groups already in the local
            // database.
            int allowReply = Boolean.valueOf(groupDetails.getString("allowReply"))?1:0;
            if(GroupMaster.getGroupDetailsById(groupId) != null){
                GroupMaster.updateAllowReplyStatus(groupId,allowReply);
            }

        }else if (type.equals("delete")) {

			/* Get group details from message */
            String groupDetailString = extraData.getString("groupDetails");
            JSONObject groupDetails = new JSONObject(groupDetailString);
            int groupId = groupDetails.getInt("groupId");

            // The stored record is read before deletion because its isSubscribed flag decides
            // afterwards whether the user is notified.
            JSONObject dbGrpDetails = GroupMaster.getGroupDetailsById(groupId);
			/* Method call to delete this group from database */
            GroupMaster.deleteGroup(String.valueOf(groupId));
            if (dbGrpDetails.getInt("isSubscribed") == 1) {
                Helper.generateDeleteGrpNotofication(groupDetails);
            }

        } else if (type.equals("subscribe") ) {
            String userDetStr = extraData.getString("userDetails", null);
            String grpIdStr =extraData.getString("groupId", null);
            String memberCount =extraData.getString("memberCount", null);
            String parentChildListStr = extraData.getString("childList", null);
            String childDetails = extraData.getString("childDetails");

            // The member count is replaced with the payload's value as given.
            GroupMaster.updateMemberCount(grpIdStr, memberCount);
            JSONObject userDetails = new JSONObject(userDetStr);
            UserMaster.addUserDetails(userDetails);

            if(childDetails != null && !(childDetails.isEmpty())) {
                ChildMaster.addChildDetails(new JSONArray(childDetails));
            }

            // The membership entry always gets a child list, an empty array when the payload has
            // none.
            if(parentChildListStr != null && !(parentChildListStr.isEmpty())) {
                JSONArray parentChildList = new JSONArray(parentChildListStr);
                UserGroup.insertUserGroupEntry(grpIdStr, String.valueOf(userDetails.getInt("userId")),parentChildList);
            } else {
                UserGroup.insertUserGroupEntry(grpIdStr, String.valueOf(userDetails.getInt("userId")),new JSONArray());
            }

        } else if (type.equals("unsubscribe")) {
            String userDetStr = extraData.getString("userDetails", null);
            String grpIdStr =extraData.getString("groupId", null);
            String memberCount =extraData.getString("memberCount", null);

            // The leaving user's details are still stored before the membership row is removed.
            GroupMaster.updateMemberCount(grpIdStr, memberCount);
            JSONObject userDetails = new JSONObject(userDetStr);
            UserMaster.addUserDetails(userDetails);
            UserGroup.deleteUserGroupEntry(grpIdStr, String.valueOf(userDetails.getInt("userId")));
        } else if(type.equals("edit")){
            String groupDetailString = extraData.getString("groupDetails");
            JSONObject groupDetails = new JSONObject(groupDetailString);
            String modifiedTime = groupDetails.getString("modifiedTime");
            String groupId = groupDetails.getString("groupId");
            String groupName = groupDetails.getString("groupName");
            // The name is written only when checkIfGroupNameChanged approves, given this
            // modifiedTime parsed as a long.
            if(SyncHelper.checkIfGroupNameChanged(groupId, groupName, Long.valueOf(modifiedTime) )) {
                GroupMaster.updateGroupName(groupId, groupName, Long.valueOf(modifiedTime));
            }

            //person-to-person group entry
            if(extraData.containsKey("p2pGroupDetails")){
                JSONObject p2pGroupDetails = new JSONObject(extraData.getString("p2pGroupDetails"));
                String p2pGroupId = p2pGroupDetails.getString("groupId");
                String p2pGroupName = p2pGroupDetails.getString("groupName");
                // The person-to-person group is checked against the main group's modifiedTime,
                // since its own details carry no time here.
                if(SyncHelper.checkIfGroupNameChanged(p2pGroupId, p2pGroupName, Long.valueOf(modifiedTime) )) {
                    GroupMaster.updateGroupName(p2pGroupId, p2pGroupName, Long.valueOf(modifiedTime));
                }
            }
        }
    }

    /**
     * return -1 if element is not found in array else return the index of that element
     */
    public static int getIndexOfInJSONArray(JSONArray array, Object obj) throws JSONException {
        // Uses equals, so types must match: an Integer 5 matches a stored Integer 5 but not a Long
        // 5 or the string "5". The first match wins.
        int index = -1;
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i).equals(obj)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private static boolean checkIfSchoolIdValidationRequired(String action) {
        // Only syncGroups payloads are checked against the stored school id.
        return "syncGroups".equals(action);
    }

    private static boolean checkIfUserIdValidationRequired(String action) {
        // These six actions require the payload's userId to equal the logged-in user's id.
        if ("pushNotification".equals(action) || "pushMessage".equals(action)
                || "syncFeedback".equals(action)  || "groupOperation".equals(action)
                || "realtimePrompt".equals(action)) {
            return true;
        }
        return "syncMessages".equals(action);
    }
}
