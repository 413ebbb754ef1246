/*
 * Handles an incoming group chat message. The message is inserted through GroupChatDAO, and the id
 * returned by the insert tells new messages from duplicates. A new message raises a notification
 * unless it came from FCM, is posted on the EventBus and sets the group's latest message time. A
 * duplicate stops early, and its latest time is updated only when the current user sent it.
 * generateNotification reads the group's settings from GroupMaster and picks the notification type
 * from the group type. The single instance is reached through the static groupChatProcessor field.
 */
package com.lanrodor.xmpp.interactor;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.cloudmessaging.GenerateNotification;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.SourceType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.NotificationCategory;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.GroupEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupChatProcessor {

    public static GroupChatProcessor groupChatProcessor = new GroupChatProcessor();

    private GroupChatProcessor() {
    }

    /**
     * A null source counts as not FCM, so this overload always allows a notification for a new
     * message.
     */
    public void processGroupChat(GroupChatEntity groupChat) {
        processGroupChat(groupChat, null);
    }

    public void processGroupChat(GroupChatEntity groupChat, SourceType sourceType) {
        // Messages without a messageId are dropped before any database write.
        if (groupChat == null || groupChat.messageId == null) {
            return;
        }
        // insert to group_chat
        GroupChatEntity insertedChat = GroupChatDAO.groupChatDAO.insertGroupChat(groupChat);
        // check if already exist(duplicate group chat response)
        if (insertedChat.id == null || insertedChat.id == -1) {
            // If self message then also update latest message
            if (groupChat.createdBy.equals(UserManager.getInstance().getUserId())) {
                // update latest msg time of group
                updateLatestMessageTimeToDatabase(groupChat);
            }
            // A re-delivered message ends here with no second notification or event.
            return;
        }
        // No notification here for group chats that came from FCM
        if (sourceType == null || !SourceType.FCM.equals(sourceType)) {
            // generate notification
            generateNotification(groupChat.groupId);
        }
        // notify an event
        EventBus.getDefault().post(groupChat);
        // update latest msg time of group
        updateLatestMessageTimeToDatabase(groupChat);
    }

    private void updateLatestMessageTimeToDatabase(GroupChatEntity groupChat) {
        try {
            // The string groupId is parsed to an int, so a non-numeric id throws
            // NumberFormatException, which is logged and leaves the latest time unchanged.
            GroupMaster.updateLatestMsgTime(Integer.valueOf(groupChat.groupId), String.valueOf(groupChat.messageTimestamp));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void generateNotification(String groupId) {
        try {
            // A non-numeric groupId makes parseInt throw, and that error goes to the generic catch
            // at the end.
            JSONObject groupDetails = GroupMaster.getGroupDetailsById(Integer.parseInt(groupId));
            // A missing showNotification field counts as 1, so only an explicit other value
            // suppresses the notification; a group without groupTypeId is skipped too.
            if (groupDetails == null || groupDetails.optInt("showNotification", 1) != 1
                    || !groupDetails.has("groupTypeId")) {
                return;
            }
            Map<String, String> extras = new HashMap<>();
            extras.put("action", "pushNotification");
            // The group whose chat the tap opens (NotificationClickHandler reads "ids").
            extras.put(AppConstants.IDS, new JSONArray().put(groupId).toString());
            // Chat rooms pass 2 and all other group types pass 5; both use the GROUP_CHAT channel,
            // open MainActivity and carry the same extras.
            if (groupDetails.getInt("groupTypeId") == GroupType.chatRoom.getGroupTypeValue()) {
                new GenerateNotification(NotificationCategory.GROUP_CHAT.channelId, null,
                        null, 2, MainActivity.class, extras).execute(null, null);
            } else {
                new GenerateNotification(NotificationCategory.GROUP_CHAT.channelId, null,
                        null, 5, MainActivity.class, extras).execute(null, null);
            }
        } catch (NullPointerException e) {
            // A NullPointerException is logged with the group id and, when the group row can be
            // loaded, its entity text. Any failure while loading that row is swallowed, so the
            // original error is still reported.
            Map<String, String> params = new HashMap<>();
            params.put("groupId", groupId);
            try {
                TenoAppDatabase appDatabase = TenoAppDatabase.buildDatabase();
                GroupEntity groupEntity = appDatabase.groupsDAO().getGroupById(groupId);
                if (groupEntity != null) {
                    params.put("groupEntity", groupEntity.toString());
                }
            } catch (Throwable ex) {
            }
            ErrorReportProvider.logError(e, params);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
