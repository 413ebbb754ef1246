/*
 * Loads a group's members from the local database and builds a subtitle for each: children's names
 * for parents, a comma-separated list of group names for everyone else. getUserList fills the
 * member list at once. LoadDataAsyncTask then fills childList, userGroups and subtitleMap off the
 * main thread and announces completion with an "updateUi" broadcast carrying action
 * "extraDataLoaded". The list and subtitle map are handed out as live references rather than
 * copies, and filter searches them by name or subtitle. The two fetchSubscribers variants start
 * sync work on AsyncTask's shared executor.
 */
package com.lanrodor.main.groups.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.entities.UserGroupEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoPresenter {
    private ArrayList<UserEntity> userEntityArrayList = null;
    /**
     * Child JSON keyed by childId; entries are added on each load and never cleared, so later
     * loads overwrite them by id.
     */
    private final Map<Integer, JSONObject> childList = new HashMap<>();
    /**
     * Maps userId to "name, name, " with a trailing separator; it is rebuilt on each load.
     */
    private final Map<String, StringBuilder> userGroups = new HashMap<>();
    /**
     * Maps userId to the finished subtitle; getSubtitleMap hands out this same instance.
     */
    private final Map<String, String> subtitleMap = new HashMap<>();


    public GroupInfoPresenter() {}


    /**
     * load users from Local db
     */
    void getUserList(int groupId) {
        // load based on user type
        String from = UserManager.getInstance().getType();
        ArrayList<Integer> roles = new ArrayList<>();

        // School and teacher accounts see all four roles; any other account type sees only
        // teachers and schools.
        if ("school".equals(from) || "teacher".equals(from)) {
            roles.add(RoleType.school.getRoleIntValue());
            roles.add(RoleType.teacher.getRoleIntValue());
            roles.add(RoleType.parent.getRoleIntValue());
            roles.add(RoleType.student.getRoleIntValue());
        } else {
            roles.add(RoleType.teacher.getRoleIntValue());
            roles.add(RoleType.school.getRoleIntValue());
        }

        // load UserEntity
        userEntityArrayList = UserMaster.getUserList(roles, groupId);

        // Starts the background subtitle build; callers get the member list right away, before the
        // subtitles are ready.
        loadExtraData();
    }


    /**
     * Worker thread to fetch updated data from local DB
     */
    private void loadExtraData() {
        new LoadDataAsyncTask().execute("");
    }


    class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Child details of every user
            for (UserEntity userEntity : userEntityArrayList) {
                // Users without child ids are skipped, and the HashSet drops duplicate ids before
                // the database lookup.
                if (userEntity.userGroupEntity.childId == null) {
                    continue;
                }

                Set<String> userIds = new HashSet<>(userEntity.userGroupEntity.childId);
                loadChildDetails(userIds);
            }

            // User-Group details
            loadUserGroupDetails();

            // Runs after both loads, because subtitles read childList and userGroups.
            loadSubtitles();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Sent from the main thread once all background loading has finished.
            broadcastStatus();
        }

        /**
         * Broadcast that the extra data has been loaded
         */
        public void broadcastStatus() {
            TenoContext context = TenoContext.getInstance();
            // Without an application context nothing is broadcast, and the fragment keeps the list
            // it already shows.
            if (context == null) {
                return;
            }
            Intent i = new Intent("updateUi");
            Bundle b = new Bundle();
            b.putString("action", "extraDataLoaded");
            i.putExtras(b);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        }
    }

    private void loadSubtitles() {
        try {
            if (userEntityArrayList == null) {
                return;
            }
            for (UserEntity userEntity : userEntityArrayList) {
                if (userEntity == null) {
                    continue;
                }
                // Any exception, such as a non-numeric child id in getChildNames, is printed and
                // leaves the remaining users without subtitles.
                cacheSubtitle(userEntity.userGroupEntity.childId, userEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheSubtitle(List<String> childIdsArray, UserEntity entity) {

        String row2Text;
        if (RoleType.getRoleType(entity.roleId) == RoleType.parent) {
            String  childNames = getChildNames(childIdsArray);
            // Every parent gets an entry, which is empty when no child name resolves.
            row2Text = childNames == null || childNames.isEmpty() ? "" : childNames;
            this.subtitleMap.put(entity.userId, row2Text);
            return;
        }

        String userGroups = "";
        StringBuilder group = this.userGroups.get(entity.userId);
        if (group != null && group.length() > 0) {
            // Drops the trailing ", ": "Math, Art, " (11 chars) becomes "Math, Art".
            userGroups = group.substring(0, group.length() - 2);
        }
        this.subtitleMap.put(entity.userId, userGroups);
    }

    /**
     * Method to get Child name while loading the userList.
     *
     * @param childArray It consist array of childIds.
     * @return fullName Child name.
     */
    public String getChildNames(List<String> childArray) {
        if (childArray == null || childArray.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < childArray.size(); i++) {
            // Ids are parsed as integers to match the childList keys; ids with no loaded details
            // are skipped.
            JSONObject obj = this.childList.get(Integer.valueOf(childArray.get(i)));
            if (obj == null) {
                continue;
            }
            String fullName = obj.optString("firstName") + " " + obj.optString("lastName");
            fullName = fullName.trim();
            if (fullName.length() != 0) {
                builder.append(fullName).append(", ");
            }
        }
        // trim removes the final space and substring removes the final comma, e.g. "Ann Lee, Bo
        // Kim, " becomes "Ann Lee, Bo Kim"; null means no name was found.
        String text = builder.toString().trim();
        if (text.length() == 0) {
            return null;
        }
        text = text.substring(0, text.length() - 1);
        if (text.length() > 0) {
            return text;
        }
        return null;
    }

    private void loadChildDetails(Set<String> userIds) {
        if (userIds == null) {
            return;
        }

        JSONArray childEntities = ChildMaster.getChildDetails(userIds.toArray(new String[userIds.size()]));

        for (int i = 0; i < childEntities.length(); i++) {
            JSONObject childDetails = childEntities.optJSONObject(i);
            // optInt yields 0 when childId is missing, so such records share key 0.
            int childId = childDetails.optInt("childId");
            this.childList.put(childId, childDetails);
        }
    }

    private void loadUserGroupDetails() {
        // Cleared first so that a repeated load does not append each group name twice.
        this.userGroups.clear();
        List<UserGroupEntity> entities = UserGroup.getUserGroupDetail();
        for (UserGroupEntity userGroupEntity : entities) {
            StringBuilder  userGroups = this.userGroups.get(userGroupEntity.userId);
            if (userGroups == null) {
                userGroups = new StringBuilder();
                this.userGroups.put(userGroupEntity.userId, userGroups);
            }
            userGroups.append(userGroupEntity.groupName).append(", ");
        }
    }

    public ArrayList<UserEntity> getUserEntityArrayList() {
        return this.userEntityArrayList;
    }

    public Map<String, String> getSubtitleMap() {
        return this.subtitleMap;
    }

    public void filter(
            String query,
            ArrayList<UserEntity> filteredUserEntityList,
            Map<String, String> newSubtitleMap
    ) {
        // Case-insensitive substring match against "first last" and the cached subtitle. Matching
        // members keep their original-case subtitle, which can be null.
        String queryWithoutCases = query.toLowerCase();
        for (UserEntity entity : this.userEntityArrayList) {
            String userId = entity.userId;
            String subtitle = this.subtitleMap.get(userId);
            if (subtitle == null) {
                subtitle = "";
            }
            subtitle = subtitle.toLowerCase();

            String name = String.format("%s %s", entity.firstName, entity.lastName);
            if (name.toLowerCase().contains(queryWithoutCases) || subtitle.contains(queryWithoutCases)) {
                filteredUserEntityList.add(entity);
                newSubtitleMap.put(entity.userId, this.subtitleMap.get(entity.userId));
            }
        }
    }

    public void fetchSubscribers(int groupId) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Group-specific subscriber sync, with 0 passed as the second argument.
                        GroupsApi.syncGroupSubscribers(groupId, 0);
                    }
                }
        );
    }

    public void fetchSubscribers() {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The fragment's onCreate uses this variant and does not await it.
                        SyncHelper.syncUserList();
                    }
                }
        );
    }
}
