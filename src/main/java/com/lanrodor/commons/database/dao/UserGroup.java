/*
 * Manages the user_group table, which links user ids to group ids and stores a JSON array text of
 * child ids for each membership. Static methods create the table while the database is created or
 * upgraded, then insert, delete and query rows through the shared AndroidSQLite instance. Most of
 * them catch their exceptions, report them through ErrorReportProvider, and return an empty result
 * or -1 instead of throwing. Several queries join user_master, groups and child_master, and the
 * cursor-mapping helpers turn the current cursor row into a UserGroupEntity, parsing the child id
 * text into a list. getGroupMemberWithChild builds one entry per other group member and uses
 * filterResult to keep only the children each parent lists.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.ChildMasterSchema;
import com.lanrodor.commons.database.schema.UserGroupSchema;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.entities.UserGroupChildJoinedEntity;
import com.lanrodor.entities.UserGroupEntity;
import com.lanrodor.xmpp.utils.JSONParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGroup implements UserGroupSchema {
    /**
     * Holds the handle most recently passed to dbVersion1.
     */
    private static SQLiteDatabase db = null;

    /**
     * Creates the user_group table.
     *
     * @param db database
     */
    public static void onCreate(SQLiteDatabase db) {
        // Delegates to dbVersion1, which also stores this handle in the static field.
        UserGroup.dbVersion1(db);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1 through 4 fall through to dbVersion1. Because it uses CREATE TABLE IF NOT
        // EXISTS, an existing table and its rows are kept and only a missing table is created.
        // From version 5 up nothing runs, and newVersion is not consulted.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
                UserGroup.dbVersion1(db);
            default:
                break;
        }
    }


    public static void drop(SQLiteDatabase db) {
        // IF EXISTS makes this a no-op when the table is absent; otherwise every membership row is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS user_group");
    }

    private static void dbVersion1(SQLiteDatabase db) {
        UserGroup.db = db;
        // The unique (userId, groupId) constraint with ON CONFLICT IGNORE makes SQLite skip,
        // without error, a plain insert that repeats an existing pair, so a user has at most one
        // row per group. childId holds JSON array text.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_group (id INTEGER primary key AUTOINCREMENT, userId TEXT, groupId TEXT,childId TEXT,unique (userId, groupId) ON CONFLICT IGNORE)");
    }

    /**
     * Returns the userId of every row for the group, in cursor order, as a JSONArray of strings.
     */
    public static JSONArray getSubscribersOfGroup(String subscribedGroupId) {
        String where = "groupId = ?";
        String[] whereArgs = {subscribedGroupId};

        Cursor cur = AndroidSQLite.getInstatnce().query("user_group", null, where, whereArgs, null, null, null);
        JSONArray userArray = new JSONArray();
        // A null cursor or a group with no rows yields an empty array.
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        String userId = cur.getString(cur.getColumnIndex("userId"));
                        userArray.put(userId);
                        cur.moveToNext();
                    }
                }
            } catch (Exception e) {
                // After a failure mid-read, the ids collected so far are still returned.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } finally {
                if (cur != null)
                    cur.close();
            }
        }
        return userArray;
    }


    /**
     * Returns the value from insertOrThrow, or -1 when the insert fails with any exception.
     */
    public static long insertUserGroupEntry(String groupId, String subscriber, JSONArray childId) {
        long row = -1;
        HashMap<String, Object> valuesMap = new HashMap<>();
        try {
            valuesMap.put("groupId", groupId);
            valuesMap.put("userId", subscriber);
            // For example, a JSONArray holding "12" and "15" is stored as ["12","15"], which the
            // cursor-mapping helpers parse back into a List of strings. A null childId throws here
            // before any insert and is caught below, giving -1.
            valuesMap.put("childId", childId.toString());
            // A SQLException leaves row at -1 without reporting; other exceptions are reported.
            row = AndroidSQLite.getInstatnce().insertOrThrow("user_group", valuesMap);
        } catch (SQLException e) {

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            row = -1;
        }
        return row;
    }


    private static long updateUserGroupEntry(String groupId, String subscriber, JSONArray childId) {

        String where = "groupId = ?";
        String[] whereArgs = {};
        long row = -1;
        HashMap<String, Object> valuesMap = new HashMap<>();
        try {
            valuesMap.put("groupId", groupId);
            valuesMap.put("userId", subscriber);
            valuesMap.put("childList", childId.toString());
            row = AndroidSQLite.getInstatnce().update("user_group", valuesMap, where, whereArgs);
        } catch (SQLException e) {
            UserGroup.updateUserGroupEntry(groupId, subscriber, childId);

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            row = -1;
        }
        return row;
    }

    /**
     * Removes only the single row pairing this group with this user. Returns the delete wrapper's
     * result, or -1 if it throws.
     */
    public static long deleteUserGroupEntry(String groupId, String unsubscriber) {

        long status = -1;

        try {
            String where = "groupId = ? AND userId = ? ";
            String[] whereArgs = {groupId, unsubscriber};
            status = AndroidSQLite.getInstatnce().delete("user_group", where, whereArgs);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            status = -1;
        }
        return status;
    }

    /**
     * Removes every membership of the group, whoever the user.
     */
    public static long deleteAllUserGroupEntry(String groupId) {
        long status = -1;

        try {
            String where = "groupId = ? ";
            String[] whereArgs = {groupId};
            status = AndroidSQLite.getInstatnce().delete("user_group", where, whereArgs);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            status = -1;
        }
        return status;
    }


    /**
     * Runs on AsyncTask's background executor, so the caller returns at once and gets no result.
     */
    public static void getMissingSubscriberDetailFromServer(final String grpId) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty group id ends the task before any query.
                    if (grpId == null || grpId.isEmpty()) {
                        return;
                    }
                    // Selects the group's members that have no user_master row yet, so only users
                    // whose details are not stored locally are requested.
                    String query = "select userId from user_group where groupId = ? AND userId NOT IN(select userId from user_master)";
                    Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{grpId});
                    if (cursor == null) return;
                    JSONArray array = new JSONArray();
                    try {
                        // Returning here with no rows still runs the finally block, so the cursor
                        // is closed.
                        if (!cursor.moveToFirst()) return;
                        while (!cursor.isAfterLast()) {
                            String userId = cursor.getString(cursor.getColumnIndex("userId"));
                            array.put(userId);
                            cursor.moveToNext();
                        }
                    } finally {
                        cursor.close();
                    }
                    if (array.length() > 0) {
                        // Passes the missing ids with the "userGroup" tag; no server call is made
                        // when every member already has a user_master row.
                        UserMaster.getUserDetailsFromServer(array, "userGroup");
                    }
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }
        });
    }


    /**
     * Get subscriber count of a particular group, counting only users present in user_master.
     */
    public static int getSubscriberCount(int groupId) {
        Cursor cursor = null;
        int count = 0;
        try {
            // The inner join drops members without a user_master row. For example, a group with 5
            // user_group rows, 3 of which have a matching user_master row, counts 3. The int
            // groupId is appended straight into the SQL text.
            String query = "SELECT COUNT(1) FROM user_master JOIN user_group ON user_master.userId = user_group.userId" +
                    " WHERE user_group.groupId = " + groupId;
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
            // COUNT always yields exactly one row, so column 0 holds the total. A null cursor
            // throws here and the count stays 0.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;

    }

    /**
     * Gets all user groups present in user_group table, joined with their group name.
     */
    @Deprecated
    public static List<JSONObject> getUserGroupDetails() {
        // Inner join with groups, so memberships whose group has no row in groups are left out.
        List<JSONObject> jsonObjects = new ArrayList<>();
        String query = "select * from user_group ug " +
                "JOIN groups gm ON ug.groupId = gm.group_id";

        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
        if (cursor == null) return jsonObjects;
        try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // userId and groupId are read with getInt, so the JSON values are numbers, and
                    // groupName comes from the groups.name column.
                    int userId = cursor.getInt(cursor.getColumnIndex("userId"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                    String groupName = cursor.getString(cursor.getColumnIndex("name"));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("groupId", groupId);
                    jsonObject.put("groupName", groupName);
                    jsonObjects.add(jsonObject);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            cursor.close();
        }
        return jsonObjects;
    }

    /**
     * Same join as getUserGroupDetails, but each row becomes a UserGroupEntity with its parsed
     * child id list plus the group name.
     */
    public static List<UserGroupEntity> getUserGroupDetail() {
        List<UserGroupEntity> details = new ArrayList<>();
        String query = "select * from user_group ug " +
                "JOIN groups gm ON ug.groupId = gm.group_id";
        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
        if (cursor == null) return details;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The mapper reads userId, groupId and childId; a missing column throws and
                    // ends the loop, and the entities built so far are returned.
                    UserGroupEntity userGroupEntity = UserGroup.cursorToUserGroupChatEntity(cursor);
                    userGroupEntity.groupName = cursor.getString(cursor.getColumnIndex("name"));
                    details.add(userGroupEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return details;
    }

    /**
     * Lists the groups this user belongs to, each joined with its name from groups; groups absent
     * from that table are skipped.
     */
    public static List<JSONObject> getUserSubscribedGroupsByUserId(String userId) {
        List<JSONObject> jsonObjects = new ArrayList<>();

        String query = "select * from user_group ug " +
                "JOIN groups gm ON ug.groupId = gm.group_id" +
                " WHERE ug.userId = ?";

        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(userId)});
        if (cursor == null) return jsonObjects;
        try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId1 = cursor.getInt(cursor.getColumnIndex("userId"));
                    int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                    String groupName = cursor.getString(cursor.getColumnIndex("name"));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId1);
                    jsonObject.put("groupId", groupId);
                    jsonObject.put("groupName", groupName);
                    jsonObjects.add(jsonObject);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            cursor.close();
        }
        return jsonObjects;
    }

    /**
     * The cursor must already sit on a row. A null cursor gives an entity with no fields set.
     */
    public static UserGroupEntity cursorToUserGroupChatEntity(Cursor cursor) {
        UserGroupEntity userGroupEntity = new UserGroupEntity();
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so
            // the cursor's query must include userId, groupId and childId.
            userGroupEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
            userGroupEntity.groupId = cursor.getString(cursor.getColumnIndexOrThrow("groupId"));
            String childIds = cursor.getString(cursor.getColumnIndexOrThrow("childId"));
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // The stored JSON text is parsed into an ArrayList of strings through the Gson
            // TypeToken type.
            userGroupEntity.childId = (List<String>) JSONParser.getFromJSON(childIds, listType);
        }
        return userGroupEntity;
    }

    /**
     * Same mapping as cursorToUserGroupChatEntity, for queries that expose the user id under the
     * column name uId.
     */
    public static UserGroupEntity cursorToUserGroupChatEntityUserIdAsUid(Cursor cursor) {
        UserGroupEntity userGroupEntity = new UserGroupEntity();
        if (cursor != null) {
            userGroupEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow("uId"));
            userGroupEntity.groupId = cursor.getString(cursor.getColumnIndexOrThrow("groupId"));
            String childIds = cursor.getString(cursor.getColumnIndexOrThrow("childId"));
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            userGroupEntity.childId = (List<String>) JSONParser.getFromJSON(childIds, listType);
        }
        return userGroupEntity;
    }

    /**
     * The map goes from a field name (userId, groupId or childId) to the cursor column to read it
     * from; absent keys fall back to the field name. The map must be non-null whenever the cursor
     * is non-null.
     */
    public static UserGroupEntity cursorToUserGroupUsingAlternateColumnName(Cursor cursor, Map<String, String> alternateColumnName) {
        UserGroupEntity userGroupEntity = new UserGroupEntity();
        if (cursor != null) {
            String uId = "userId";
            // For example, {"childId": "childIds"} reads userId and groupId as usual but takes the
            // child list from the childIds column.
            if (alternateColumnName.containsKey("userId")) {
                uId = alternateColumnName.get("userId");
            }
            userGroupEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow(uId));
            String groupId = "groupId";
            if (alternateColumnName.containsKey("groupId")) {
                groupId = alternateColumnName.get("groupId");
            }
            userGroupEntity.groupId = cursor.getString(cursor.getColumnIndexOrThrow(groupId));
            String cId = "childId";
            if (alternateColumnName.containsKey("childId")) {
                cId = alternateColumnName.get("childId");
            }
            String childIds = cursor.getString(cursor.getColumnIndexOrThrow(cId));
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            userGroupEntity.childId = (List<String>) JSONParser.getFromJSON(childIds, listType);
        }
        return userGroupEntity;
    }

    /**
     * Keys are user ids. The LinkedHashMap keeps first-insertion order, which follows the query's
     * first-name, last-name order; replacing a key keeps its original position.
     */
    public static LinkedHashMap<String, UserGroupChildJoinedEntity> getGroupMemberWithChild(String groupId) {
        LinkedHashMap<String, UserGroupChildJoinedEntity> integerUserGroupChildJoinedEntityMap = new LinkedHashMap<>();
        // The aliases give childId and the user's names unique column names, because * also
        // returns every column of all three joined tables. GROUP BY um.userId, cm.rowid yields one
        // row per member and linked child_master row, so a parent arrives once for each of its
        // children.
        String query = "SELECT ug.childId as childIds, um.firstName as uFirstName, um.lastName as uLastName,* " +
                "FROM user_group ug INNER JOIN user_master um ON ug.userId = um.userId" +
                " LEFT JOIN child_master cm ON ug.userId = cm.parentId" +
                " WHERE ug.groupId = ?" +
                " AND um.userId != ?" +
                " GROUP BY um.userId, cm.rowid" +
                " ORDER BY um.firstName, um.lastName";
        // The second argument excludes the signed-in user from the member list.
        String[] queryArgs = {String.valueOf(groupId), String.valueOf(UserManager.getInstance().getUserId())};
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, queryArgs);
            // Each row yields one joined entity with exactly one child entity, which filterResult
            // may keep, move onto an existing entry, or drop.
            if (cursor.moveToFirst()) {
                do {
                    UserGroupChildJoinedEntity userGroupChildJoinedEntity = new UserGroupChildJoinedEntity();

                    // When the LEFT JOIN finds no child, this entity comes from a row whose
                    // child_master columns are null.
                    ChildMasterEntity childMasterEntity = ChildMasterSchema.cursorToEntity(cursor);
                    userGroupChildJoinedEntity.childMasterEntities.add(childMasterEntity);


                    HashMap<String, String> alias = new HashMap<>();
                    alias.put("childId", "childIds");
                    // The alias makes childId come from ug.childId, the membership's
                    // allowed-children list, rather than the child_master column of the same name.
                    UserGroupEntity userGroupEntity = UserGroup.cursorToUserGroupUsingAlternateColumnName(cursor, alias);
                    userGroupChildJoinedEntity.userGroupEntity = userGroupEntity;

                    alias.clear();
                    alias.put("firstName", "uFirstName");
                    alias.put("lastName", "uLastName");
                    // The user names come from the um aliases; this must run before filterResult,
                    // which reads the user's roleId and userId.
                    UserEntity userEntity = UserMaster.cursorToUserEntityUsingAlternateColumnName(cursor, alias);
                    userGroupChildJoinedEntity.userEntity = userEntity;
                    filterResult(integerUserGroupChildJoinedEntityMap, userGroupChildJoinedEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only logged here, and the members gathered before the failure are
            // returned.
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return integerUserGroupChildJoinedEntityMap;
    }

    /**
     * Non-parents are stored under their userId, and a later entry with the same userId replaces
     * an earlier one. A parent with a null or empty childId list is stored with the child row it
     * came with, if any (a parent with no child row has none). Otherwise the child is kept only if
     * its id is in the parent's childId list.
     */
    private static void filterResult(LinkedHashMap<String, UserGroupChildJoinedEntity> integerUserGroupChildJoinedEntityLinkedHashMap, UserGroupChildJoinedEntity userGroupChildJoinedEntity) {

        // Only users whose roleId equals the parent role value get child filtering; anyone else is
        // stored as built.
        if (userGroupChildJoinedEntity.userEntity.roleId == RoleType.parent.getRoleIntValue()) { // only parent can have the children
            if (userGroupChildJoinedEntity.userGroupEntity.childId == null || userGroupChildJoinedEntity.userGroupEntity.childId.isEmpty()) {
                // A null childId on the row's child means the LEFT JOIN found no child, so the
                // list is emptied. A parent with several child rows and no childId list is
                // overwritten each time, keeping only the last row's child.
                if (userGroupChildJoinedEntity.childMasterEntities.get(0).childId == null) userGroupChildJoinedEntity.childMasterEntities.clear();
                integerUserGroupChildJoinedEntityLinkedHashMap.put(userGroupChildJoinedEntity.userEntity.userId, userGroupChildJoinedEntity);
            } else {
                ChildMasterEntity childMasterEntit = userGroupChildJoinedEntity.childMasterEntities.get(0);

                // Worked trace: a parent listing ["c1"] with child rows c2 then c1. The c2 row is
                // not listed and the parent is not yet in the map, so the parent is stored with no
                // children. The c1 row is listed and the parent is present, so c1 is appended,
                // giving [c1]. In the order c1 then c2 the result is the same, because c2 is
                // skipped.
                if (userGroupChildJoinedEntity.userGroupEntity.childId.contains(childMasterEntit.childId)) {
                    // current maintained result from db already contain this parent, add the child
                    if (integerUserGroupChildJoinedEntityLinkedHashMap.containsKey(userGroupChildJoinedEntity.userEntity.userId)) {

                        UserGroupChildJoinedEntity storedEntity = integerUserGroupChildJoinedEntityLinkedHashMap.get(userGroupChildJoinedEntity.userEntity.userId);
                        // The stored entity keeps its own user and membership data, and only the
                        // child is moved onto it.
                        storedEntity.childMasterEntities.add(childMasterEntit);

                    } else { // add this child
                        integerUserGroupChildJoinedEntityLinkedHashMap.put(userGroupChildJoinedEntity.userEntity.userId, userGroupChildJoinedEntity);
                    }
                } else {
                    // When the parent is already stored, an unlisted child is simply dropped.
                    if (!integerUserGroupChildJoinedEntityLinkedHashMap.containsKey(userGroupChildJoinedEntity.userEntity.userId)) {
                        // parent not added yet, add it without this child
                        userGroupChildJoinedEntity.childMasterEntities.clear();
                        integerUserGroupChildJoinedEntityLinkedHashMap.put(userGroupChildJoinedEntity.userEntity.userId, userGroupChildJoinedEntity);
                    }
                }
            }
        } else {
            // A later row for the same non-parent replaces the earlier entry, including its single
            // child entity.
            integerUserGroupChildJoinedEntityLinkedHashMap.put(userGroupChildJoinedEntity.userEntity.userId, userGroupChildJoinedEntity);
        }
    }


}
