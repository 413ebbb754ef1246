package com.lanrodor.main.onetoone.list;

import android.os.AsyncTask;

import androidx.collection.LongSparseArray;

import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.entities.RecentChatEntity;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.entities.UserGroupEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the recent chats with lookups derived from them. Unread counts are keyed by chat id;
 * latest message text, time and subtitle are keyed by user id.
 */
public class OneToOneChatPresenter {
    private List<RecentChatEntity> recentChatList;
    private static final RecentChatComparator recentChatComparator = new RecentChatComparator();

    private LongSparseArray<Integer> unreadMsgCount;
    private Map<String, String> latestMessage;
    private Map<String, String> latestMessageTime;
    private final Map<String, String> subtitleMap = new HashMap<>();
    private final Map<String, StringBuilder> userGroups = new HashMap<>();

    private Map<Long, MessageEntity> latestChatMessageMap = new HashMap<>();

    /**
     * Latest messages are attached before sorting. Counts and preview text are taken from the same
     * refreshed list.
     */
    void refreshChatList() {
        loadUserList();
        loadLatestChatMessageMap(recentChatList);
        setLatestMessageInChat();
        sortChat();
        loadUnreadMsgCountAndLatestMsg(recentChatList);
    }

    public void loadUserList() {
        final String userType = UserManager.getInstance().getType();
        final ArrayList<Integer> userTypeIds = new ArrayList<>();
        // School and teacher users see chats with all four roles. Everyone else sees only teachers
        // and schools.
        if ("school".equals(userType)
                || "teacher".equals(userType)) {

            userTypeIds.add(RoleType.school.getRoleIntValue());
            userTypeIds.add(RoleType.teacher.getRoleIntValue());
            userTypeIds.add(RoleType.parent.getRoleIntValue());
            userTypeIds.add(RoleType.student.getRoleIntValue());

        } else {
            userTypeIds.add(RoleType.teacher.getRoleIntValue());
            userTypeIds.add(RoleType.school.getRoleIntValue());
        }

        recentChatList = TenoAppDatabase.buildDatabase().userMasterDAO().getRecentChats(userTypeIds);
        // Group subtitles are loaded asynchronously, so getSubtitle can return stale or missing
        // values right after this returns.
        loadExtraData();
    }

    private void loadLatestChatMessageMap(List<RecentChatEntity> chatList) {
        if (chatList == null || chatList.isEmpty()) {
            return;
        }

        final List<Long> chatIds = new ArrayList<>();
        for (RecentChatEntity recentChatEntity : chatList) {
            if (recentChatEntity == null || recentChatEntity.getUserEntity() == null) {
                continue;
            }

            // A null chat id becomes 0 and is left out, because only positive ids are queried.
            final Long chatId = recentChatEntity.getChatEntity().chatId == null ?  0 : Long.valueOf(recentChatEntity.getChatEntity().chatId);
            if (chatId > 0) {
                chatIds.add(chatId);
            }
        }

        final List<MessageEntity> latestChatMessages = TenoAppDatabase.buildDatabase().messagesDAO().getLatestOneToOneChatMessages(chatIds);
        this.latestChatMessageMap = getLatestOneToOneChatMessageMap(latestChatMessages);
    }

    private Map<Long, MessageEntity> getLatestOneToOneChatMessageMap(List<MessageEntity> messages) {

        final Map<Long, MessageEntity> latestChatMessageMap = new HashMap<>();
        if (messages == null || messages.isEmpty()) {
            return latestChatMessageMap;
        }

        for (MessageEntity message : messages) {
            // One entry per chat id. If several messages share a chat id, the last one in the list
            // wins.
            latestChatMessageMap.put(Long.parseLong(message.chatId), message);
        }
        return latestChatMessageMap;
    }

    private void setLatestMessageInChat() {
        for (RecentChatEntity recentChatEntity : recentChatList) {
            if (recentChatEntity == null) {
                continue;
            }

            final Long chatId = Long.valueOf(recentChatEntity.getChatEntity().chatId);
            MessageEntity latestChatMessage = this.latestChatMessageMap.get(chatId);

            // Chats with no entry in the map get a null latest message and no preview.
            recentChatEntity.setLatestMessage(latestChatMessage);
        }
    }

    private void sortChat() {
        Collections.sort(recentChatList, recentChatComparator);
    }

    private void loadExtraData() {
        new LoadDataAsyncTask().execute("");
    }

    class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            loadUserGroupDetails();
            loadSubtitles();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    private void loadUnreadMsgCountAndLatestMsg(List<RecentChatEntity> recentChatList) {
        // New instances on every refresh, so collections already handed to an adapter are never
        // changed afterwards.
        unreadMsgCount = new LongSparseArray<>();
        latestMessage = new HashMap<>();
        latestMessageTime = new HashMap<>();
        // One failing entry ends the loop. Entries processed before it keep their values.
        try {
            for (RecentChatEntity recentChatEntity : recentChatList) {
                UserEntity userEntity = recentChatEntity.getUserEntity();
                Long chatId = Long.valueOf(recentChatEntity.getChatEntity().chatId);
                final int msgCount = MessageMaster.getUnreadChatMessageCount(chatId);

                unreadMsgCount.put(chatId, msgCount);

                final MessageEntity message = recentChatEntity.getLatestMessage();
                if (message != null) {
                    latestMessage.put(userEntity.userId, message.description);
                    latestMessageTime.put(userEntity.userId,
                            Helper.getFormattedDateTime("MMM dd", "h.mm a",
                                    new Date(Helper.dateTimeToTimeStamp(message.created_time))
                            )
                    );
                }
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    private void loadSubtitles() {
        try {
            // Local copy, since the field may be replaced while this runs in the background
            List<RecentChatEntity> chatList = recentChatList;
            if (chatList == null) {
                return;
            }

            for (RecentChatEntity recentChatEntity : chatList) {
                if (recentChatEntity == null) {
                    continue;
                }

                UserEntity userEntity = recentChatEntity.getUserEntity();
                if (userEntity == null) {
                    continue;
                }
                cacheSubtitle(userEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cacheSubtitle(UserEntity userEntity) {
        String subtitle = "";
        // Parents always get an empty subtitle. An empty value is stored rather than nothing, and
        // the fragment skips it.
        if (RoleType.parent == RoleType.getRoleType(userEntity.roleId)) {
            // Parents get no group subtitle
        } else {
            StringBuilder sbGroups = userGroups.get(userEntity.userId);
            if (sbGroups != null && sbGroups.length() > 0) {
                // Removes the trailing ", " that loadUserGroupDetails adds after every name. For
                // example, "A, B, " becomes "A, B".
                subtitle = sbGroups.substring(0, sbGroups.length() - 2);
            }
        }
        subtitleMap.put(userEntity.userId, subtitle);
    }

    private void loadUserGroupDetails() {
        // Rebuilt from scratch each time, so memberships that were removed do not linger.
        userGroups.clear();
        List<UserGroupEntity> userGroupEntities = UserGroup.getUserGroupDetail();
        for (UserGroupEntity userGroupEntity : userGroupEntities) {
            StringBuilder sbGroups = userGroups.get(userGroupEntity.userId);
            if (sbGroups == null) {
                sbGroups = new StringBuilder();
                userGroups.put(userGroupEntity.userId, sbGroups);
            }

            // Every name is followed by ", ", which is the two characters cacheSubtitle cuts off.
            sbGroups.append(userGroupEntity.groupName + ", ");
        }
    }

    void filter(String query, ArrayList<RecentChatEntity> recentChatList, LongSparseArray<Integer> unreadMsgCount, Map<String, String> latestMessage, Map<String, String> latestMessageTime) {
        // Both sides are lowercased, so the match ignores case. The query is matched against
        // "first last", so "ann sm" matches "Ann Smith".
        query = query.toLowerCase();

        for (RecentChatEntity recentChatEntity : this.recentChatList) {
            final UserEntity userEntity = recentChatEntity.getUserEntity();

            final String text = String.format("%s %s", userEntity.firstName, userEntity.lastName);
            if (text.toLowerCase().contains(query)) {
                recentChatList.add(recentChatEntity);
                Long chatId = Long.valueOf(recentChatEntity.getChatEntity().chatId);

                // Copies values from the presenter's current collections into the caller's, so
                // both refer to the same refresh.
                unreadMsgCount.put(chatId, this.unreadMsgCount.get(chatId));

                latestMessage.put(userEntity.userId, this.latestMessage.get(userEntity.userId));
                latestMessageTime.put(userEntity.userId, this.latestMessageTime.get(userEntity.userId));
            }
        }
    }

    /**
     * These getters return live references that the next refresh replaces rather than updates.
     */
    public List<RecentChatEntity> getRecentChatList() {
        return recentChatList;
    }

    public LongSparseArray<Integer> getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public Map<String, String> getLatestMessage() {
        return latestMessage;
    }

    public Map<String, String> getLatestMessageTime() {
        return latestMessageTime;
    }

    public String getSubtitle(String userId) {
        return subtitleMap.get(userId);
    }
}
