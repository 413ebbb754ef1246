/*
 * Keeps a local SQLite table of groups in step with server data and serves it back to the app as
 * JSON objects, GroupEntity objects, counts and single column values. New groups enter through
 * addGroup, which inserts and hands the same object to updateGroup when the insert throws
 * SQLException; later changes arrive through setters keyed by group_id. Reads run a query, walk
 * the cursor and copy columns into JSON under fixed keys. Every call goes through the shared
 * AndroidSQLite instance, and createTable declares group_id unique, so each server id has at most
 * one row. Subscription state, sender lists, read message ids and latest message time all live in
 * that row, and some methods also clear messages and user-group rows through MessageMaster and
 * UserGroup.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.GroupMasterSchema;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.GroupEntity;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMaster implements GroupMasterSchema {

    public static void onCreate(SQLiteDatabase sqdb) {
        createTable(sqdb);
    }

    /**
     * Rebuilds the table for database version 28 by dropping it and creating it again, so every
     * stored group row is lost, along with its subscription flag, sender list and read ids. Rows
     * reappear only when addGroup or updateGroup writes them again.
     */
    public static void dbVersion28Upgrade(SQLiteDatabase sqdb){
        drop(sqdb);
        createTable(sqdb);

    }

    public static void drop(SQLiteDatabase sqdb) {
        // Any failure is swallowed. IF EXISTS already turns a missing table into a no-op.
        try {
            sqdb.execSQL("DROP TABLE IF EXISTS groups");
        } catch (Throwable ignored) {}
    }

    public static void createTable(SQLiteDatabase sqdb) {
        try {
            // The unique(group_id) constraint makes a second insert of the same server id fail,
            // and addGroup relies on that failure to fall back to updateGroup. The column id is a
            // separate local autoincrement key that no method here reads. Failures are swallowed,
            // so if this statement fails there is no table and later queries throw instead.
            sqdb.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER primary key AUTOINCREMENT, group_id INTEGER, name TEXT, member_count INTEGER, " +
                    "is_subscribed INTEGER, is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, can_view_message INTEGER, " +
                    "created_time DATETIME, latest_msg_time INTEGER, subscription_time DATETIME, entry_time DATETIME, subscriber_sync_time DATETIME, is_pin_protected INTEGER, " +
                    "group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, latest_message_id INTEGER, read_message_ids TEXT, allow_reply INTEGER, " +
                    "group_type_id INTEGER, list_priority INTEGER," +
                    "show_notification INTEGER, is_subscriber_synced INTEGER,  nodeId TEXT, xmppType INTEGER, unique (group_id))");
        } catch (Throwable ignored) {}
    }

    /**
     * Counts the entries in the stored authorizedSenders JSON array. For example, a stored value
     * of [12,40,77] gives 3. Returns 0 when the column is null or empty. It also returns 0 when no
     * row matches or the text is not a JSON array, because those exceptions are caught and only
     * printed.
     */
    public static int getOwnerCount(String groupId) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", null, "group_id = ?", new String[]{groupId},  null, null, null);
            cursor.moveToFirst();
            String authorizedSender = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
            if(authorizedSender == null || authorizedSender.isEmpty())
                return 0;
            JSONArray authorizedSenders = new JSONArray(authorizedSender);
            count = authorizedSenders.length();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    /**
     * Returns member_count for the group. There is no catch, so the caller must be sure the row
     * exists. With no matching row the cursor has no current row, and the read throws to the
     * caller after the finally block closes the cursor.
     */
    public static int getSubscriberCount(String groupId) {
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", null,
                    "group_id = ?",
                    new String[]{groupId}, null,
                    null, null);
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("member_count"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the raw authorizedSenders text, a JSON array of user ids, or null. Like
     * getSubscriberCount it needs an existing row, because a missing row throws from the cursor
     * read. removeOwnerFromGroup and subscribeGroup call it inside their own try blocks.
     */
    public static String getAuthorizedSenders(String groupId) {
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"authorizedSenders"}, "group_id= ?", new String[]{groupId}, null, null, null);
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("authorizedSenders"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike the two getters above, this one checks moveToFirst, so a missing row returns null
     * instead of throwing. A null column also returns null.
     */
    public static String getGroupPin(String groupId) {
        Cursor cursor = null;
        String pinNumber = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"group_pin"}, "group_id= ?", new String[]{groupId}, null, null, null);
            if (cursor.moveToFirst()) {
                pinNumber = cursor.getString(cursor.getColumnIndex("group_pin"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pinNumber;
    }

    /**
     * Deletes only the group row, with the id bound as an argument. Unlike removeGroup, it leaves
     * the group's messages in MessageMaster untouched.
     */
    public static void deleteGroup(String grpId) {
        String whereq = "group_id = ?";
        String[] whereArgs = {grpId};
        AndroidSQLite.getInstatnce().delete("groups", whereq, whereArgs);
    }

    /**
     * Upserts a group from a server JSON object keyed by groupId. When convertName is true, the name goes
     * through Helper.getMultilingualString first. On the insert path, read_message_ids,
     * show_notification, is_subscriber_synced and created_time are left unset, unlike in addGroup.
     * Errors are reported through ErrorReportProvider and not rethrown.
     */
    public static void updateGroup(JSONObject groupObject, boolean convertName) {
        try {
            Map<String, Object> groups = new HashMap<String, Object>();
            // groupId is required. getString throws JSONException when it is missing, which lands
            // in the first catch, so nothing is written.
            String groupId = groupObject.getString("groupId");
            groups.put("group_id", groupId);

            // A missing groupName becomes an empty string before the optional conversion.
            String groupName = groupObject.has("groupName") ? groupObject.getString("groupName") : "";
            if (convertName) {
                groups.put("name", Helper.getMultilingualString(groupName));
            } else {
                groups.put("name", groupName);
            }
            // Each optional flag and count falls back to 0 when its key is absent. Otherwise the
            // value is copied as whatever type JSONObject.get returns, so a JSON boolean stays a
            // Boolean in the map.
            groups.put("member_count", (groupObject.has("groupMemberCount") ? groupObject.get("groupMemberCount") : 0));
            groups.put("is_subscribed", (groupObject.has("isSubscribed") ? groupObject.get("isSubscribed") : 0));
            groups.put("allow_reply", (groupObject.has("allowReply") ? groupObject.get("allowReply") : 0));
            groups.put("is_visible", (groupObject.has("is_visible") ? groupObject.get("is_visible") : 0));
            groups.put("can_subscribe", (groupObject.has("can_subscribe") ? groupObject.get("can_subscribe") : 0));
            groups.put("can_unsubscribe", (groupObject.has("can_unsubscribe") ? groupObject.get("can_unsubscribe") : 0));
            groups.put("can_view_message", (groupObject.has("can_view_message") ? groupObject.get("can_view_message") : 0));
            // The two times, nodeId and xmppType fall back to null rather than 0, so the map
            // carries a null entry for each of them when the key is absent.
            groups.put("latest_msg_time", (groupObject.has("latestGroupMessageTime") ? groupObject.get("latestGroupMessageTime") : null));
            groups.put("subscription_time", (groupObject.has("subscriptionTime") ? groupObject.get("subscriptionTime") : null));
            groups.put("created_by", (groupObject.has("createdBy") ? groupObject.get("createdBy") : 0));
            groups.put("nodeId", (groupObject.has("nodeId") ? groupObject.get("nodeId") : null));
            groups.put("xmppType", (groupObject.has("xmppType") ? groupObject.get("xmppType") : null));
            // The type id falls back to the classes type. getInt throws JSONException when
            // groupTypeId cannot be read as an int, and that aborts the whole update.
            final int groupTypeId;
            if (groupObject.has("groupTypeId")) {
                groupTypeId = groupObject.getInt("groupTypeId");
            } else {
                final GroupType groupType = GroupType.classes; //Default group type.
                groupTypeId = groupType.getGroupTypeValue();
            }
            groups.put("group_type_id", groupTypeId);
            // list_priority puts the built-in school-wide groups in a fixed order ahead of all
            // others wherever queries sort by list_priority asc: system 1, allTeachers 2,
            // allparents 3, allStudents 4. Every other type, such as classes or chatRoom, gets
            // Integer.MAX_VALUE and is then ordered by name.
            final GroupType groupType = GroupType.getGroupType(groupTypeId);
            switch (groupType){
                case system:
                    groups.put("list_priority", 1);
                    break;
                case allTeachers:
                    groups.put("list_priority", 2);
                    break;
                case allparents:
                    groups.put("list_priority", 3);
                    break;
                case allStudents:
                    groups.put("list_priority", 4);
                    break;
                default:
                    groups.put("list_priority", Integer.MAX_VALUE);
                    break;
            }

            // authorizedSenders stays null when ownerList is absent, which also makes
            // can_post_message 0 below. When ownerList is present, the owners go to
            // UserMaster.getUserDetails before the row is written. An ownerList that is not a JSON
            // array throws JSONException and aborts the update.
            String authorizedSenders = null;
            if (groupObject.has("ownerList")) {
                authorizedSenders = groupObject.getString("ownerList");

                JSONArray userArray = new JSONArray(authorizedSenders);
                UserMaster.getUserDetails(userArray, "updateGroup");
            }
            groups.put("authorizedSenders", authorizedSenders);
            // can_post_message is recomputed from the full sender list on every call, so each
            // update replaces the earlier value with the one Helper.isAuthorizedToSendMessage
            // gives for this list.
            groups.put("can_post_message", authorizedSenders != null && Helper.isAuthorizedToSendMessage(new JSONArray(authorizedSenders)) ? 1 : 0);
            // entry_time is stamped with the current time on every call. It uses the same
            // yyyy-MM-dd HH:mm:ss form that addGroup and subscribeGroup use for subscription_time.
            groups.put("entry_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // The PIN fields go into the map only when the server sends them, so they are not
            // among the values this update writes otherwise.
            if (groupObject.has("isPinProtected")) {
                groups.put("is_pin_protected", groupObject.getBoolean("isPinProtected") ? 1 : 0);
            }
            if (groupObject.has("groupPin")) {

                groups.put("group_pin", groupObject.getString("groupPin"));
            }
            String whereQuery = "group_id = ?";
            String[] whereArgs = {groupId};

            // This is update-then-insert. The returned value is treated as the number of matched
            // rows, and only 0 leads to an insert. If that insert throws, the generic catch below
            // reports the exception and nothing is retried.
            long row = AndroidSQLite.getInstatnce().update("groups", groups, whereQuery, whereArgs);
            if (row == 0) {
                AndroidSQLite.getInstatnce().insertOrThrow("groups", groups);
            }

        } catch (JSONException e) {
            // Both catches report the stack trace the same way and nothing is rethrown, so callers
            // cannot tell whether the row was written.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Inserts a new group row from a server JSON object, filling more defaults than updateGroup:
     * created_time 0, an empty read_message_ids array, show_notification 1 and
     * is_subscriber_synced 0. subscription_time and entry_time come from entryTimeinMils, or from
     * the current time when it is null. After the insert it caches the owners' user details. Any
     * SQLException from the insert, not only a duplicate group_id, hands the same object to
     * updateGroup. JSON and other errors are reported and dropped.
     */
    public static void addGroup(JSONObject groupObject, boolean convertName, Long entryTimeinMils) {
        try {
            Map<String, Object> groups = new HashMap<String, Object>();
            // groupId is stored as whatever type the JSON holds. A missing key throws
            // JSONException, and nothing is inserted.
            groups.put("group_id", groupObject.get("groupId"));

            if (convertName) {
                String convertedName = Helper.getMultilingualString(groupObject.has("groupName") ? groupObject.getString("groupName") : "");
                groups.put("name", convertedName);
                // The converted name is written back into groupObject, so the fallback
                // updateGroup(groupObject, false) call stores the same name without converting it
                // twice. The caller's object is changed as a side effect.
                groupObject.put("groupName", convertedName);
            } else {
                groups.put("name", groupObject.has("groupName") ? groupObject.get("groupName") : "");
            }

            groups.put("member_count", (groupObject.has("groupMemberCount") ? groupObject.get("groupMemberCount") : 0));
            groups.put("is_subscribed", (groupObject.has("isSubscribed") ? groupObject.get("isSubscribed") : 0));
            groups.put("allow_reply", (groupObject.has("allowReply") ? groupObject.get("allowReply") : 0));
            groups.put("is_visible", (groupObject.has("is_visible") ? groupObject.get("is_visible") : 0));
            groups.put("can_subscribe", (groupObject.has("can_subscribe") ? groupObject.get("can_subscribe") : 0));
            groups.put("can_unsubscribe", (groupObject.has("can_unsubscribe") ? groupObject.get("can_unsubscribe") : 0));
            groups.put("can_view_message", (groupObject.has("can_view_message") ? groupObject.get("can_view_message") : 0));
            groups.put("created_time", (groupObject.has("createdTime") ? groupObject.get("createdTime") : 0));
            groups.put("latest_msg_time", (groupObject.has("latestGroupMessageTime") ? groupObject.get("latestGroupMessageTime") : null));
            // Without a server subscriptionTime, the row takes entryTimeinMils as formatted by
            // getFormattedCurrentTime. When the caller passes a time, subscription_time and
            // entry_time therefore agree to the second.
            groups.put("subscription_time", (groupObject.has("subscriptionTime") ? groupObject.get("subscriptionTime") : getFormattedCurrentTime(entryTimeinMils)));
            groups.put("created_by", (groupObject.has("createdBy") ? groupObject.get("createdBy") : 0));
            groups.put("nodeId", (groupObject.has("nodeId") ? groupObject.get("nodeId") : null));
            groups.put("xmppType", (groupObject.has("xmppType") ? groupObject.get("xmppType") : null));
            // Starts with the text of an empty JSON array, so the first getReadMessageIds or
            // addReadMessageIds call finds valid JSON.
            groups.put("read_message_ids", new JSONArray().toString());

            final int groupTypeId ;
            if (groupObject.has("groupTypeId")) {
                groupTypeId = groupObject.getInt("groupTypeId");
            } else {
                final GroupType groupType = GroupType.classes; //Default group type.
                groupTypeId = groupType.getGroupTypeValue();
            }
            groups.put("group_type_id", groupTypeId);
            final GroupType groupType = GroupType.getGroupType(groupTypeId);
            switch (groupType){
                case system:
                    groups.put("list_priority", 1);
                    break;
                case allTeachers:
                    groups.put("list_priority", 2);
                    break;
                case allparents:
                    groups.put("list_priority", 3);
                    break;
                case allStudents:
                    groups.put("list_priority", 4);
                    break;
                default:
                    groups.put("list_priority", Integer.MAX_VALUE);
                    break;
            }

            // Without ownerList, the creator alone becomes the sender list; for example, createdBy
            // 55 gives [55]. If createdBy is also missing, get throws JSONException and the group
            // is not inserted at all.
            String authorizedSenders;
            if (groupObject.has("ownerList")){
                authorizedSenders = groupObject.getString("ownerList");
            }else {
                JSONArray array = new JSONArray();
                authorizedSenders = array.put(groupObject.get("createdBy")).toString();
            }
            groups.put("authorizedSenders", authorizedSenders);
            groups.put("can_post_message", authorizedSenders != null && Helper.isAuthorizedToSendMessage(new JSONArray(authorizedSenders)) ? 1 : 0);
            // entry_time uses the caller's time when given and otherwise now. SimpleDateFormat
            // renders it in the device's default time zone.
            groups.put("entry_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((entryTimeinMils == null) ? new Date() : new Date(entryTimeinMils)));
            if (groupObject.has("isPinProtected")) {
                groups.put("is_pin_protected", groupObject.getBoolean("isPinProtected") ? 1 : 0);
            }
            if (groupObject.has("groupPin")) {
                groups.put("group_pin", groupObject.getString("groupPin"));
            }
            // New rows start with notifications on and subscribers not yet synced. updateGroup
            // never writes these two columns, so an existing row keeps its values when the
            // fallback runs.
            groups.put("show_notification", 1);
            groups.put("is_subscriber_synced", 0);
            // Throws SQLException when group_id already exists because of the unique constraint.
            // Control then jumps to the fallback below, before the user-detail calls run.
            AndroidSQLite.getInstatnce().insertOrThrow("groups", groups);

            // Runs only after a successful insert. If ownerListWithName was sent, it is stored
            // through UserMaster.addUserDetails first; then getUserDetails is called with the
            // whole sender list.
            if (authorizedSenders != null) {
                JSONArray userArray = new JSONArray(authorizedSenders);
                if (groupObject.has("ownerListWithName"))
                    UserMaster.addUserDetails(new JSONArray(groupObject.getString("ownerListWithName")));
                UserMaster.getUserDetails(userArray, "addGroup");
            }

        } catch (SQLException se) {
            // Group already exists, update it instead.
            updateGroup(groupObject, false);
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }
    /**
     * @return the given time, or the current time when none is given, formatted as yyyy-MM-dd HH:mm:ss
     */
    private static String getFormattedCurrentTime(Long entryTimeinMils) {
        // Returns null only if formatting throws, after the error is logged. addGroup then puts
        // that null in as subscription_time.
        try {
            if (entryTimeinMils == null)
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            else
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(entryTimeinMils));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return null;
        }
    }

    /**
     * Calls SyncHelper.syncGroupMessages once for each subscribed group, most recent
     * latest_msg_time first, and passes callFrom through unchanged. The table and column names
     * come from the GroupMasterSchema constants. An exception from any call is reported and ends
     * the loop, so the remaining groups are not synced on this run.
     */
    public static void syncAllGroupMessages(String callFrom) {
        try {
            Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, IS_SUBSCRIBED + " = 1", null, null, null, LATEST_MSG_TIME + " DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                com.lanrodor.commons.util.SyncHelper.syncGroupMessages(cursor.getInt(cursor.getColumnIndex(GROUP_ID)), callFrom);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Lists subscribed groups other than chat rooms as JSON, newest latest_msg_time first. Sender
     * ids go under authorizedSendersIds as a JSONArray, and latest_msg_time passes through
     * Helper.timeStampToDateTime. addStaticGroups runs afterwards even if the query failed, so an
     * error leaves at most the synthetic parents' room in the list.
     */
    public static ArrayList<JSONObject> getSubscribedGroups() {
        ArrayList<JSONObject> arrg = new ArrayList<JSONObject>();
        int groupType;

        try {
            String orderBy = "latest_msg_time DESC";
            Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null, "is_subscribed = 1 AND group_type_id != " + GroupType.chatRoom.getGroupTypeValue(), null, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                Long latestMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
                Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
                groupType = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                Integer showNotification = cursor.getInt(cursor.getColumnIndex("show_notification"));
                String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));
                int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));

                // A null column becomes an empty array, so every object gets an
                // authorizedSendersIds key. A stored value that is not a JSON array throws, ends
                // the loop, and keeps the groups read so far.
                JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");

                JSONObject group = new JSONObject();
                group.put("groupId", groupId);
                group.put("groupName", groupName);
                group.put("groupMemberCount", memberCount);
                group.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestMessageTime));
                group.put("isPinProtected", isPinProtected);
                group.put("groupPin", chatRoomPin);
                group.put("createdBy", createdBy);
                group.put("authorizedSendersIds", authorizedSenders);
                // The stored 0/1 becomes a JSON boolean; any value other than 1 reads as false.
                group.put("can_post_message", canPostMessage == 1);
                group.put("type", groupType);
                group.put("showNotification", showNotification);
                group.put("nodeId", nodeId);
                group.put("xmppType", xmppType);
                arrg.add(group);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        addStaticGroups(arrg);

        return arrg;
    }

    /**
     * Returns subscribed groups whose type id is in groupTypeIds, newest latest_msg_time first,
     * each built by GroupMasterSchema.cursorToEntity. For parent and student users the filter also
     * requires allow_reply = 1, which hides groups without replies from them; other roles see
     * every match. The type ids are bound as arguments. Errors are logged, and the entities read
     * so far are returned.
     */
    public static ArrayList<GroupEntity> getSubscribedGroupEntities(String[] groupTypeIds) {
        ArrayList<GroupEntity> groups = new ArrayList<GroupEntity>();
        Cursor cursor = null;
        try {
            String type = UserManager.getInstance().getType();
            String allowReply = "";
            if (RoleType.parent.getRole().equals(type) || RoleType.student.getRole().equals(type)) {
                allowReply = "allow_reply = 1 AND";
            }
            // The IN list of placeholders comes from Helper.makePlaceholders for
            // groupTypeIds.length values. SQLite column names are case-insensitive, so
            // GROUP_TYPE_ID matches group_type_id. A null groupTypeIds throws on length, is
            // logged, and yields an empty list.
            String whereClause = "is_subscribed = 1 AND " + allowReply + " GROUP_TYPE_ID IN" + "(" + Helper.makePlaceholders(groupTypeIds.length) + ")";
            String orderBy = "latest_msg_time DESC";

            cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, groupTypeIds, null, null, orderBy);

            if(cursor != null) {

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        GroupEntity group = GroupMasterSchema.cursorToEntity(cursor);
                        groups.add(group);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Returns a list for a single id, but because group_id is unique the list holds at most one
     * entry. It is empty when the group is absent or not subscribed.
     */
    public static ArrayList<GroupEntity> getGroupByGroupId(String groupId) {
        ArrayList<GroupEntity> groups = new ArrayList<GroupEntity>();
        Cursor cursor = null;
        try {
            String whereClause = "is_subscribed = 1 AND group_id = ?";
            cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, new String[]{groupId}, null, null, null);

            if(cursor != null) {

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        GroupEntity group = GroupMasterSchema.cursorToEntity(cursor);
                        groups.add(group);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Builds the same JSON shape as getSubscribedGroups() without nodeId and xmppType. Rows are
     * sorted by LOWER(name), so names compare without regard to case, and addStaticGroups may then
     * insert the parents' room. A null or empty groupTypes drops the type filter, so every
     * subscribed group, chat rooms included, is returned.
     */
    public static ArrayList<JSONObject> getSubscribedGroups(List<Integer> groupTypes) {
        ArrayList<JSONObject> arrg = new ArrayList<JSONObject>();
        try {
            // The IN list is List.toString with its brackets swapped for parentheses; for example,
            // [2, 5] becomes group_type_id IN (2, 5). The values are concatenated into the SQL
            // rather than bound.
            String whereClause = (groupTypes != null) && !groupTypes.isEmpty() ? "is_subscribed = 1 AND group_type_id IN " + groupTypes.toString().replace("[", "(").replace("]", ")") : "is_subscribed = 1";
            String orderBy = "LOWER(name)";
            Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, null, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                Long latestMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
                Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
                Integer type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                Integer showNotification = cursor.getInt(cursor.getColumnIndex("show_notification"));

                JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");

                JSONObject group = new JSONObject();
                group.put("groupId", groupId);
                group.put("groupName", groupName);
                group.put("groupMemberCount", memberCount);
                group.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestMessageTime));
                group.put("isPinProtected", isPinProtected);
                group.put("groupPin", chatRoomPin);
                group.put("createdBy", createdBy);
                group.put("authorizedSendersIds", authorizedSenders);
                group.put("can_post_message", canPostMessage == 1);
                group.put("type", type);
                group.put("showNotification", showNotification);

                arrg.add(group);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        addStaticGroups(arrg);

        return arrg;
    }

    /**
     * Uses the same filter as the overload above, but the result is unsorted, gets no static
     * groups, and each row goes through cursorToJsonObj. can_post_message is therefore a boolean
     * and authorizedSenders stays raw text. If cursorToJsonObj returns null for a row, that null
     * is added to the list.
     */
    public static ArrayList<JSONObject> getSubscribedGroupList(List<Integer> groupTypes) {
        ArrayList<JSONObject> arrg = new ArrayList<JSONObject>();
        Cursor cursor = null;
        try {
            String whereClause =
                    (groupTypes != null) && !groupTypes.isEmpty() ?
                            "is_subscribed = 1 AND group_type_id IN " + groupTypes.toString().replace("[", "(").replace("]", ")") :
                            "is_subscribed = 1";

            cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, null, null, null, null);
            // The do/while is safe because moveToFirst has already confirmed a first row. An empty
            // result returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    arrg.add(cursorToJsonObj(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return arrg;
    }

    /**
     * Returns subscribed groups ordered by list_priority and then name, so the system,
     * all-teachers, all-parents and all-students groups come first, in that order. includeGroup
     * true keeps chat rooms and false excludes them. addStaticGroups false skips the synthetic
     * parents' room. Unlike the other subscribed listings, this one puts no groupPin in the
     * objects.
     */
    public static ArrayList<JSONObject> getSubscribedGroups(boolean addStaticGroups, boolean includeGroup) {
        ArrayList<JSONObject> arrg = new ArrayList<JSONObject>();
        try {
            Cursor cursor;
            if (includeGroup) {
                String whereClause = "is_subscribed = 1";
                String orderBy = " list_priority asc, name asc";
                cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, null, null, null, orderBy);
            } else {
                String whereClause = "is_subscribed = 1 AND group_type_id != " + GroupType.chatRoom.getGroupTypeValue();
                String orderBy = " list_priority asc, name asc";
                cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, null, null, null, orderBy);
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                Long latestMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
                Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
                Integer type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                Integer showNotification = cursor.getInt(cursor.getColumnIndex("show_notification"));
                int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));
                String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));

                JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");

                JSONObject group = new JSONObject();
                group.put("groupId", groupId);
                group.put("groupName", groupName);
                group.put("groupMemberCount", memberCount);
                group.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestMessageTime));
                group.put("isPinProtected", isPinProtected);
                group.put("createdBy", createdBy);
                group.put("authorizedSendersIds", authorizedSenders);
                group.put("can_post_message", canPostMessage == 1);
                group.put("type", type);
                group.put("showNotification", showNotification);
                group.put("nodeId", nodeId);
                group.put("xmppType", xmppType);

                arrg.add(group);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        if (addStaticGroups) {
            addStaticGroups(arrg);
        }
        return arrg;
    }

    /**
     * Inserts a synthetic Parents' Room entry, groupId -10 with the chat-room type, into the
     * caller's list in place. This happens only for a parent user with at least one subscribed
     * chat room, as counted by getSubscribedChatRoomGroupsCount. A JSON failure is reported and
     * leaves the list unchanged.
     */
    private static void addStaticGroups(ArrayList<JSONObject> arrg) {
        String userType = UserManager.getInstance().getType();

        if ("parent".equals(userType) && getSubscribedChatRoomGroupsCount() > 0) {
            JSONObject parentRoom;
            try {
                parentRoom = new JSONObject();
                parentRoom.put("groupId", -10);
                parentRoom.put("groupName", "Parents' Room");
                parentRoom.put("isPinProtected", 0);
                parentRoom.put("can_subscribe", false);
                parentRoom.put("can_unsubscribe", false);
                parentRoom.put("createdBy", 0);
                parentRoom.put("can_post_message", true);
                parentRoom.put("type", GroupType.chatRoom.getGroupTypeValue());
                // On a non-empty list, the room goes at the first index whose group_type_id value
                // differs from the system type value; optInt reads that value and gives 0 when the
                // key is missing. If every entry matches, the loop ends without adding the room.
                // An empty list gets the room at index 0.
                if(arrg.size() > 0) {
                    for(int i = 0; i< arrg.size(); i++){
                        JSONObject jsonObject = arrg.get(i);
                        if (jsonObject != null) {
                            int groupTypeId = jsonObject.optInt("group_type_id");
                            // Insert the parents' room before the first non-system group.
                            if(GroupType.system.getGroupTypeValue() != groupTypeId){
                                arrg.add(i, parentRoom);
                                break;
                            }
                        }
                    }
                }else{
                    arrg.add(0,parentRoom);
                }

            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    /**
     * Lists every stored group except chat rooms, subscribed or not. Each stored sender array is
     * passed through UserMaster.getUserInfoInJSONArray. Three built-in groups are recognised by
     * exact name and filtered by role: a parent keeps only All Parents among them and a student
     * only All Students, while other roles keep all three. Flags become booleans, and created_by
     * is kept as text.
     */
    public static ArrayList<JSONObject> getAllSchoolGroups() {

        ArrayList<JSONObject> arrayListGroup = new ArrayList<JSONObject>();
        UserManager userManager = UserManager.getInstance();

        try {
            Cursor cursor;
            // list_priority puts the built-in groups first, and COLLATE NOCASE then orders names
            // without regard to ASCII case.
            cursor = AndroidSQLite.getInstatnce().query("groups", null, "group_type_id != " + GroupType.chatRoom.getGroupTypeValue(), null, null, null, " list_priority asc ,  name COLLATE NOCASE ASC ");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("All Parents");
            arrayList.add("All Students");
            arrayList.add("All Teachers");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    String groupName = cursor.getString(cursor.getColumnIndex("name"));
                    // For example, for a student, a row named All Teachers is one of the three
                    // names and is not All Students, so it is skipped. A class group with any
                    // other name is always kept.
                    boolean isSetvisible = arrayList.contains(groupName);
                    if (isSetvisible) {
                        if (userManager.getType().equals("parent") && !groupName.equals("All Parents")) {
                            // The cursor must advance before continue, or the while loop would
                            // read the same row again forever.
                            cursor.moveToNext();
                            continue;
                        }

                        if (userManager.getType().equals("student") && !groupName.equals("All Students")) {
                            cursor.moveToNext();
                            continue;
                        }
                    }
                    Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    Integer isSubScribe = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
                    Integer isVisible = cursor.getInt(cursor.getColumnIndex("is_visible"));
                    Integer caUnSubScribe = cursor.getInt(cursor.getColumnIndex("can_unsubscribe"));
                    Integer caScribed = cursor.getInt(cursor.getColumnIndex("can_subscribe"));
                    Integer caViewMessage = cursor.getInt(cursor.getColumnIndex("can_view_message"));
                    Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                    Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                    String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                    String coordinatordId = cursor.getString(cursor.getColumnIndex("created_by"));
                    Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
                    int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));
                    String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));

                    JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");
                    // The stored id array goes through UserMaster.getUserInfoInJSONArray, and the
                    // array it returns is what the object carries under authorizedSenders.
                    authorizedSenders = UserMaster.getUserInfoInJSONArray(authorizedSenders, "getAllSchoolGroups");

                    JSONObject group = new JSONObject();

                    group.put("isPinProtected", isPinProtected);

                    int type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                    group.put("groupId", groupId);
                    group.put("groupName", groupName);
                    group.put("authorizedSenders", authorizedSenders);
                    group.put("isSubscribed", isSubScribe == 1);
                    group.put("is_visible", isVisible == 1);
                    group.put("can_unsubscribe", caUnSubScribe == 1);
                    group.put("can_subscribe", caScribed == 1);
                    group.put("can_view_message", caViewMessage == 1);
                    group.put("groupMemberCount", memberCount);
                    group.put("createdBy", coordinatordId);
                    group.put("can_post_message", canPostMessage == 1);
                    group.put("type", type);
                    group.put("nodeId",nodeId);
                    group.put("xmppType",xmppType);

                    arrayListGroup.add(group);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return arrayListGroup;
    }

    /**
     * The query keeps only rows whose type is classes, subscribed or not; == is SQLite's equality.
     * It builds the same JSON shape as getAllSchoolGroups, but with no name or role filter and the
     * same caller tag for UserMaster.
     */
    public static ArrayList<JSONObject> getAllGroupsExceptSystem() {

        ArrayList<JSONObject> arrayListGroup = new ArrayList<JSONObject>();
        UserManager.getInstance();

        try {
            Cursor cursor;
            cursor = AndroidSQLite.getInstatnce().query("groups", null, "group_type_id == " + GroupType.classes.getGroupTypeValue(), null, null, null, " list_priority asc ,  name COLLATE NOCASE ASC ");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {

                    Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    String groupName = cursor.getString(cursor.getColumnIndex("name"));
                    Integer isSubScribe = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
                    Integer isVisible = cursor.getInt(cursor.getColumnIndex("is_visible"));
                    Integer caUnSubScribe = cursor.getInt(cursor.getColumnIndex("can_unsubscribe"));
                    Integer caScribed = cursor.getInt(cursor.getColumnIndex("can_subscribe"));
                    Integer caViewMessage = cursor.getInt(cursor.getColumnIndex("can_view_message"));
                    Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                    Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                    String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                    String coordinatordId = cursor.getString(cursor.getColumnIndex("created_by"));
                    Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));


                    JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");
                    authorizedSenders = UserMaster.getUserInfoInJSONArray(authorizedSenders, "getAllSchoolGroups");

                    int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));
                    String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));

                    JSONObject group = new JSONObject();

                    group.put("isPinProtected", isPinProtected);

                    int type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                    group.put("groupId", groupId);
                    group.put("groupName", groupName);
                    group.put("authorizedSenders", authorizedSenders);
                    group.put("isSubscribed", isSubScribe == 1);
                    group.put("is_visible", isVisible == 1);
                    group.put("can_unsubscribe", caUnSubScribe == 1);
                    group.put("can_subscribe", caScribed == 1);
                    group.put("can_view_message", caViewMessage == 1);
                    group.put("groupMemberCount", memberCount);
                    group.put("createdBy", coordinatordId);
                    group.put("can_post_message", canPostMessage == 1);
                    group.put("type", type);
                    group.put("nodeId",nodeId);
                    group.put("xmppType",xmppType);

                    arrayListGroup.add(group);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return arrayListGroup;
    }

    /**
     * Counts all rows, regardless of subscription or type. Returns 0 when the query fails, after
     * reporting the error.
     */
    public static int getGroupsCountInDB() {
        int groupCount = 0;
        try {
            String sql = "SELECT COUNT(*) FROM groups";
            Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(sql, null);
            cursor.moveToFirst();
            groupCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return groupCount;
    }

    /**
     * The same count limited to one type, read from the enum's groupTypeValue field. A null gType
     * throws, is reported, and gives 0.
     */
    public static int getGroupsCountInDB(GroupType gType) {
        int groupCount = 0;
        try {
            String sql = "SELECT COUNT(*) FROM groups where group_type_id = " + gType.groupTypeValue;
            Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(sql, null);
            cursor.moveToFirst();
            groupCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return groupCount;
    }

    /**
     * Counts subscribed chat rooms. addStaticGroups shows the parents' room only when this is
     * above 0. COUNT always yields exactly one row, so moveToFirst succeeds whenever the query
     * runs.
     */
    public static int getSubscribedChatRoomGroupsCount() {
        int groupCount = 0;
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(1) FROM groups where is_subscribed = 1 AND group_type_id = " + GroupType.chatRoom.getGroupTypeValue();
            cursor = AndroidSQLite.getInstatnce().rawQuery(sql, null);
            cursor.moveToFirst();
            groupCount = cursor.getInt(0);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupCount;
    }

    /**
     * Removes the first sender entry whose string form equals coordnatorId and writes the array
     * back; for example, stored [4,9,4] with id 4 becomes [9,4]. When coordnatorId is the current
     * user's id, can_post_message is also set to 0, whether or not the id was found. A null column
     * is written back as []. A missing row makes getAuthorizedSenders throw, which is logged, and
     * nothing is written.
     */
    public static void removeOwnerFromGroup(int groupId, String coordnatorId) {

        try {
            String autnders = GroupMaster.getAuthorizedSenders(String.valueOf(groupId));
            JSONArray array = (autnders == null ? new JSONArray() : new JSONArray(autnders));
            for (int i = 0; i < array.length(); i++) {
                // optString turns numeric entries into text, so a stored number 4 matches the
                // string 4.
                if ((array.optString(i).equals(coordnatorId))) {
                    array.remove(i);
                    break;
                }
            }
            Map<String, Object> updateGroups = new HashMap<String, Object>();
            if (UserManager.getInstance().getUserId().equals(String.valueOf(coordnatorId))) {
                updateGroups.put("can_post_message", 0);
            }
            updateGroups.put("authorizedSenders", array.toString());

            AndroidSQLite.getInstatnce().update("groups", updateGroups, "group_id = " + groupId, null);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Applies a server unsubscribe payload. deletedGroups is JSON text for objects that carry a
     * groupId. Each of those rows is marked unsubscribed with its subscriber sync state reset, its
     * messages and user-group entries are deleted, and for school or teacher users the current
     * user is removed from its senders. unsubscribedChatGroups is JSON text of plain ids that get
     * the same treatment without the sync reset and owner removal. A missing key counts as an
     * empty list.
     */
    public static void updateUnsubscribedGroups(JSONObject jsonObject) {
        try {
            UserManager userManager = UserManager.getInstance();
            String coordinatorId = userManager.getUserId();

            // Removing normal groups
            JSONArray jsonArray;
            if (jsonObject.has("deletedGroups")) {
                JSONArray deletedGroupInfo = new JSONArray(jsonObject.getString("deletedGroups"));
                jsonArray = deletedGroupInfo;
            } else {
                JSONArray deletedGroupInfo = new JSONArray();
                jsonArray = deletedGroupInfo;
            }
            JSONArray chatGroupInfo;
            if (jsonObject.has("unsubscribedChatGroups")) {
                chatGroupInfo = new JSONArray(jsonObject.getString("unsubscribedChatGroups"));
            } else {
                chatGroupInfo = new JSONArray();
            }

            for (int i = 0; i < jsonArray.length(); i++) {

                // groupId must be a JSON integer. The cast throws ClassCastException for a long or
                // string value, and only JSONException is caught here, so that exception leaves
                // the method.
                int id = (Integer) jsonArray.getJSONObject(i).get("groupId");

                Map<String, Object> args = new HashMap<String, Object>();
                args.put("is_subscribed", 0);
                // Reset the subscriber sync state of the group.
                args.put("subscriber_sync_time", 0);
                args.put("is_subscriber_synced", 0);
                AndroidSQLite.getInstatnce().update("groups", args, "group_id = " + id, null);
                MessageMaster.deleteMessages(String.valueOf(id));
                UserGroup.deleteAllUserGroupEntry(String.valueOf(id));

                if ("school".equals(userManager.getType()) ||
                        "teacher".equals(userManager.getType())) {
                    removeOwnerFromGroup(id, coordinatorId);
                }
            }
            // Removing chat groups
            for (int i = 0; i < chatGroupInfo.length(); i++) {
                // optInt returns 0 for an entry that is not a number, so such an entry targets
                // group_id 0.
                int id = chatGroupInfo.optInt(i);

                Map<String, Object> args = new HashMap<String, Object>();
                args.put("is_subscribed", 0);

                AndroidSQLite.getInstatnce().update("groups", args, "group_id = " + id, null);
                MessageMaster.deleteMessages(String.valueOf(id));
                UserGroup.deleteAllUserGroupEntry(String.valueOf(id));
            }

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Clears the subscribed flag and resets the subscriber sync state for one group. Unlike
     * updateUnsubscribedGroups, it deletes no messages or user-group rows.
     */
    public static void unSubscribeGroups(int id) {

        try {

            Map<String, Object> args = new HashMap<String, Object>();
            args.put("is_subscribed", 0);
            // Reset the subscriber sync state of the group.
            args.put("subscriber_sync_time", 0);
            args.put("is_subscriber_synced", 0);

            AndroidSQLite.getInstatnce().update("groups", args, "group_id = " + id, null);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Clears only is_subscribed, leaving subscriber_sync_time and is_subscriber_synced as they
     * were.
     */
    public static void unSubscribeP2PGroups(int id) {

        try {

            Map<String, Object> args = new HashMap<String, Object>();
            args.put("is_subscribed", 0);
            AndroidSQLite.getInstatnce().update("groups", args, "group_id = " + id, null);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Deletes the row, then the group's messages, and returns the number of group rows deleted, 0
     * or 1 given the unique group_id. The message delete runs even when no row matched.
     */
    public static int removeGroup(int groupId) {
        int totalRowDeleted = AndroidSQLite.getInstatnce().delete("groups", "group_id = " + groupId, null);
        MessageMaster.deleteMessages(String.valueOf(groupId));
        return totalRowDeleted;
    }

    /**
     * Returns null when the group is not stored. It relies on getGroupDetailsById writing the type
     * under groupTypeId.
     */
    public static GroupType getGroupTypeById(int groupId) throws JSONException {
        JSONObject groupDetailsObject = getGroupDetailsById(groupId);
        if (groupDetailsObject != null) {
            return GroupType.getGroupType(groupDetailsObject.getInt("groupTypeId"));
        }
        return null;
    }

    public static JSONObject getGroupDetailsById(int groupId) {
        return getGroupDetailsById(String.valueOf(groupId));
    }

    /**
     * Builds the fullest JSON view of one row; returns null when no row matches or reading fails.
     * groupId is echoed back as the string passed in, not the stored integer, and the type id
     * appears under both type and groupTypeId. can_post_message stays the 0/1 integer here, while
     * cursorToJsonObj makes it a boolean, so readers must allow for either form.
     */
    public static JSONObject getGroupDetailsById(String groupId) {
        Cursor cursor = null;
        JSONObject jsonGroup = null;
        try {
            cursor = AndroidSQLite.getInstatnce()
                    .query("groups", null,
                            "group_id = ?",
                            new String[]{groupId}, null, null, null);
            cursor.moveToFirst();

            // The result of moveToFirst is ignored; an empty result is detected from the count
            // instead. The still-null jsonGroup is returned, and the finally block closes the
            // cursor.
            if (cursor.getCount() < 1) {
                return jsonGroup;
            }
            String groupName = cursor.getString(cursor.getColumnIndex("name"));
            Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
            Long createdTime = cursor.getLong(cursor.getColumnIndex("created_time"));
            Long latestGroupMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
            String subscriptionTime = cursor.getString(cursor.getColumnIndex("subscription_time"));
            String entryTime = cursor.getString(cursor.getColumnIndex("entry_time"));
            Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
            String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
            String authorizedSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
            Integer type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
            Integer isSubscribed = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
            Integer showNotification = cursor.getInt(cursor.getColumnIndex("show_notification"));
            Integer isSubscriberSynced = cursor.getInt(cursor.getColumnIndex("is_subscriber_synced"));
            Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
            int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));
            String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));
            jsonGroup = new JSONObject();
            jsonGroup.put("groupId", groupId);
            jsonGroup.put("groupName", groupName);
            jsonGroup.put("groupMemberCount", memberCount);
            jsonGroup.put("createdTime", createdTime);
            jsonGroup.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestGroupMessageTime));
            jsonGroup.put("subscriptionTime", subscriptionTime);
            jsonGroup.put("entryTime", entryTime);
            jsonGroup.put("isPinProtected", isPinProtected);
            jsonGroup.put("groupPin", chatRoomPin);
            // This is the raw JSON text. JSONObject.put with a null value removes the key, so a
            // row with no stored senders has no authorizedSenders key at all.
            jsonGroup.put("authorizedSenders", authorizedSenders);
            jsonGroup.put("type", type);
            jsonGroup.put("isSubscribed", isSubscribed);
            jsonGroup.put("showNotification", showNotification);
            jsonGroup.put("groupTypeId", type);
            jsonGroup.put("is_subscriber_synced", isSubscriberSynced);
            jsonGroup.put("can_post_message", canPostMessage);
            jsonGroup.put("nodeId", nodeId);
            jsonGroup.put("xmppType", xmppType);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonGroup;
    }

    /**
     * Entity form of getGroupDetailsById: null when no row matches, otherwise the result of
     * GroupMasterSchema.cursorToEntity on the single row.
     */
    public static GroupEntity getGroupEntityById(String groupId) {
        Cursor cursor = null;
        GroupEntity group = null;
        try {
            cursor = AndroidSQLite.getInstatnce()
                    .query("groups", null,
                            "group_id = ?",
                            new String[]{groupId}, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() >= 1) {
                group = GroupMasterSchema.cursorToEntity(cursor);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * Looks up many groups in one query with the ids bound as arguments. Null or empty input
     * returns an empty list without touching the database. Results follow the database's row
     * order, not the order of groupIds, and ids with no row are simply absent. Any Throwable is
     * logged, and the entities read so far are returned.
     */
    public static List<GroupEntity> getGroupDetailsByIds(String[] groupIds) {
        List<GroupEntity> groups = new ArrayList<GroupEntity>();
        if (groupIds == null) {
            return groups;
        }

        Cursor cursor = null;
        try {
            if (groupIds.length == 0) {
                return groups;
            } else {
            	cursor = AndroidSQLite.getInstatnce().query("groups", null,
                        "group_id IN" + "(" + Helper.makePlaceholders(groupIds.length) + ")", groupIds, null, null, null);
            	if (cursor != null && !cursor.moveToFirst()) return groups;

                while (!cursor.isAfterLast()) {
                    GroupEntity group = GroupMasterSchema.cursorToEntity(cursor);
                    groups.add(group);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable ignored) {
            ErrorReportProvider.logError(ignored);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * Looks groups up one at a time through getGroupDetailsById, so n ids cost n queries. It keeps
     * the input order and skips null ids and ids with no row. The objects have the
     * getGroupDetailsById shape, with groupId as text.
     */
    public static List<JSONObject> getGroupByIds(List<Integer> groupIdList) {
        List<JSONObject> groupList = new ArrayList<JSONObject>();
        if (groupIdList == null || groupIdList.size() == 0) {
            return groupList;
        }
        for (Integer groupId : groupIdList) {
            if (groupId == null) {
                continue;
            }
            JSONObject groupDetailsObject = getGroupDetailsById(groupId.intValue());
            if (groupDetailsObject == null) {
                continue;
            }
            groupList.add(groupDetailsObject);
        }
        return groupList;
    }


    /**
     * Single-query variant whose IN list is the JSONArray text with its brackets swapped; for
     * example, [3,8] becomes group_id IN (3,8). The ids are concatenated rather than bound. Rows
     * come back in database order, with sender arrays passed through
     * UserMaster.getUserInfoInJSONArray.
     */
    public static List<JSONObject> getGroupByIds(JSONArray groupIdList) {
        List<JSONObject> groupList = new ArrayList<JSONObject>();
        UserManager.getInstance();

        if (groupIdList == null) {
            return groupList;
        }

        try {
            String whereClause = "group_id IN " + groupIdList.toString().replace("[", "(").replace("]", ")");
            Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, null, null, null, null);
            int type;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    String groupName = cursor.getString(cursor.getColumnIndex("name"));
                    Integer isSubScribe = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
                    Integer isVisible = cursor.getInt(cursor.getColumnIndex("is_visible"));
                    Integer caUnSubScribe = cursor.getInt(cursor.getColumnIndex("can_unsubscribe"));
                    Integer caScribed = cursor.getInt(cursor.getColumnIndex("can_subscribe"));
                    Integer caViewMessage = cursor.getInt(cursor.getColumnIndex("can_view_message"));
                    Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                    Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                    String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                    String coordinatordId = cursor.getString(cursor.getColumnIndex("created_by"));
                    Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));

                    JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");
                    authorizedSenders = UserMaster.getUserInfoInJSONArray(authorizedSenders, "getAllSchoolGroups");

                    JSONObject jsonGroup = new JSONObject();
                    jsonGroup.put("isPinProtected", isPinProtected);
                    type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                    jsonGroup.put("groupId", groupId);
                    jsonGroup.put("groupName", groupName);
                    jsonGroup.put("authorizedSenders", authorizedSenders);
                    jsonGroup.put("isSubscribed", isSubScribe == 1);
                    jsonGroup.put("is_visible", isVisible == 1);
                    jsonGroup.put("can_unsubscribe", caUnSubScribe == 1);
                    jsonGroup.put("can_subscribe", caScribed == 1);
                    jsonGroup.put("can_view_message", caViewMessage == 1);
                    jsonGroup.put("groupMemberCount", memberCount);
                    jsonGroup.put("createdBy", coordinatordId);
                    jsonGroup.put("can_post_message", canPostMessage == 1);
                    jsonGroup.put("type", type);
                    groupList.add(jsonGroup);

                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
        return groupList;
    }

    /**
     * Returns -1 without touching the database when either argument is null; otherwise returns the
     * update's result, with the boolean stored as 1 or 0.
     */
    public static int setAllowReply(Integer groupId, Boolean allowReply) {
        if (groupId == null || allowReply == null) {
            return -1;
        }

        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("allow_reply", allowReply ? 1 : 0);
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Replaces the sender list with the array's compact text, for example [4,9]. Returns -1 for
     * null arguments.
     */
    public static int setAuthorizedSenders(Integer groupId, JSONArray authorizedSenders) {
        if (groupId == null || authorizedSenders == null) {
            return -1;
        }

        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("authorizedSenders", authorizedSenders.toString());
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Set overload. Set.toString gives text such as [4, 9], with spaces, which new JSONArray still
     * parses when read back. The set's iteration order decides the stored order.
     */
    public static int setAuthorizedSenders(Integer groupId, Set<Integer> jsonObject) {
        if (groupId == null || jsonObject == null) {
            return -1;
        }

        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("authorizedSenders", jsonObject.toString());
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Returns -1 for a null id; the boolean is stored as 1 or 0.
     */
    public static int setCanPostMessage(Integer groupId, boolean canPostMessage) {
        if (groupId == null) {
            return -1;
        }

        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("can_post_message", canPostMessage ? 1 : 0);
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Returns false when no row matches or the flag is anything other than 1. There is no catch,
     * so a query failure reaches the caller after the cursor is closed.
     */
    public static boolean getIsSubscribed(int groupId) {
        boolean isSubscribed = false;
        Cursor cursor = null;

        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"is_subscribed"}, "group_id= ?", new String[]{String.valueOf(groupId)}, null, null, null);
            if (cursor.moveToFirst()) {
                isSubscribed = cursor.getInt(cursor.getColumnIndex("is_subscribed")) == 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSubscribed;
    }

    /**
     * The only caller in this class is unsubscribeGroup, which passes false; the method returns
     * the update result.
     */
    public static int setIsSubscribed(int groupId, boolean subscribed) {
        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("is_subscribed", subscribed);
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Returns the ids of subscribed groups as strings. It returns null, not an empty array, when
     * nothing is subscribed or the query fails, so callers must check for null. Each id is stored
     * at its cursor position, which fills indexes 0 to count - 1 in row order.
     */
    public static String[] getSubscribedGroupIds() {
        String[] subscribedGroupIds = null;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"group_id"}, "is_subscribed = 1", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                subscribedGroupIds = new String[cursor.getCount()];
                while (!cursor.isAfterLast()) {
                    String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                    subscribedGroupIds[cursor.getPosition()] = groupId;
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subscribedGroupIds;
    }

    /**
     * Converts rows to JSON starting from the cursor's current position. The caller must position
     * the cursor first and close it afterwards, because this method does neither. On error it
     * reports and returns the rows converted so far.
     */
    private static ArrayList<JSONObject> populateGroupDetail(Cursor cursor) {
        ArrayList<JSONObject> arrg = new ArrayList<JSONObject>();
        JSONObject group;

        try {
            while (!cursor.isAfterLast()) {
                Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                Integer isSubScribe = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
                Integer isVisible = cursor.getInt(cursor.getColumnIndex("is_visible"));
                Integer caUnSubScribe = cursor.getInt(cursor.getColumnIndex("can_unsubscribe"));
                Integer caScribed = cursor.getInt(cursor.getColumnIndex("can_subscribe"));
                Integer caViewMessage = cursor.getInt(cursor.getColumnIndex("can_view_message"));
                Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
                int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));
                String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));

                JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");
                authorizedSenders = UserMaster.getUserInfoInJSONArray(authorizedSenders, "populateGroupDetail");

                group = new JSONObject();

                group.put("isPinProtected", isPinProtected);

                group.put("groupId", groupId);
                group.put("groupName", groupName);
                group.put("authorizedSenders", authorizedSenders);
                group.put("isSubscribed", isSubScribe == 1);
                group.put("is_visible", isVisible == 1);
                group.put("can_unsubscribe", caUnSubScribe == 1);
                group.put("can_subscribe", caScribed == 1);
                group.put("can_view_message", caViewMessage == 1);
                group.put("groupMemberCount", memberCount);
                group.put("can_post_message", canPostMessage == 1);

                group.put("nodeId", nodeId);
                group.put("xmppType", xmppType);

                arrg.add(group);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return arrg;
    }

    /**
     * Parses the time text with Long.valueOf, so a non-numeric value throws NumberFormatException
     * to the caller. A null groupId becomes the text null and matches no row.
     */
    public static int updateLatestMsgTime(Integer groupId, String latestGroupMessageTime) {
        return updateLatestMsgTime(String.valueOf(groupId), Long.valueOf(latestGroupMessageTime));
    }

    /**
     * Checks that the row exists before updating and returns 0 when it does not; otherwise it
     * returns the update result. The time is written unconditionally, with no comparison to the
     * stored value; checkAndSetLatestActivityTime adds that check.
     */
    public static int updateLatestMsgTime(String groupId, Long latestGroupMessageTime) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null,
                "group_id = ?",
                new String[]{groupId}, null,
                null, null);

        int row = 0;
        int rowAffected = cursor.getCount();
        if (rowAffected > 0) {
            Map<String, Object> updateQuery = new HashMap<String, Object>();
            updateQuery.put("latest_msg_time", latestGroupMessageTime);
            row = AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = ?", new String[]{groupId});
        }
        cursor.close();
        return row;
    }

    /**
     * Raises latest_message_id only when messageId is larger than the stored value, so
     * out-of-order arrivals never move it backwards. For example, with 120 stored, 118 is ignored
     * and 125 is written. A missing row returns 0, and a null messageId throws when unboxed for
     * the comparison.
     */
    public static int updateLatestMsgId(Integer groupId, Integer messageId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null,
                "group_id = " + groupId,
                null, null,
                null, null);
        int row = 0;

        if (cursor.moveToFirst()) {
            int latestMessageId = cursor.getInt(cursor.getColumnIndex("latest_message_id"));
            if (messageId > latestMessageId) {
                Map<String, Object> updateQuery = new HashMap<String, Object>();
                updateQuery.put("latest_message_id", messageId);
                row = AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
            }
        }
        cursor.close();
        return row;
    }

    /**
     * Returns null only when the row is missing or the query fails.
     */
    public static Integer getLatestMessageIdOfGroup(Integer groupId) {
        Integer latestMessageId = null;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery("select latest_message_id from groups where group_id=?", new String[]{String.valueOf(groupId)});
            if (cursor.moveToFirst()) {
                latestMessageId = cursor.getInt(cursor.getColumnIndex("latest_message_id"));
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return latestMessageId;
    }

    /**
     * Overwrites latest_message_id without the larger-than check that updateLatestMsgId makes, so
     * this can move the value backwards.
     */
    public static Integer setLatestMessageIdOfGroup(Integer groupId, Integer latestMessageId) {
        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("latest_message_id", latestMessageId);
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * String overload of the same unconditional write; the value goes into the map as text.
     */
    public static Integer setLatestMessageIdOfGroup(Integer groupId, String latestMessageId) {
        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("latest_message_id", latestMessageId);
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Lists subscribed chat rooms as JSON with sender ids under authorizedSendersIds. The objects
     * carry no groupPin, and no static groups are added.
     */
    public static ArrayList<JSONObject> getChatRoomGroups() {
        ArrayList<JSONObject> arrg = new ArrayList<JSONObject>();
        int groupType;
        try {
            String whereClause = "is_subscribed = 1 AND group_type_id = " + GroupType.chatRoom.getGroupTypeValue();
            // datetime() parses the yyyy-MM-dd HH:mm:ss text that addGroup and subscribeGroup
            // write, so the most recently subscribed rooms come first.
            String orderBy = " datetime(subscription_time) DESC";
            Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause, null, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
                Long latestMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
                Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
                String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String authSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
                Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
                groupType = cursor.getInt(cursor.getColumnIndex("group_type_id"));
                int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));
                String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));

                JSONArray authorizedSenders = new JSONArray(authSenders != null ? authSenders : "[]");

                JSONObject group = new JSONObject();
                group.put("groupId", groupId);
                group.put("groupName", groupName);
                group.put("groupMemberCount", memberCount);
                group.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestMessageTime));
                group.put("isPinProtected", isPinProtected);
                group.put("createdBy", createdBy);
                group.put("authorizedSendersIds", authorizedSenders);
                group.put("can_post_message", canPostMessage == 1);
                group.put("type", groupType);
                group.put("nodeId", nodeId);
                group.put("xmppType", xmppType);

                arrg.add(group);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return arrg;
    }

    /**
     * Returns true when any row exists for the id, subscribed or not. A null groupId throws on
     * unboxing.
     */
    public static boolean isGroupExists(Integer groupId) {
        JSONObject group = getGroupDetailsById((int) groupId);
        return group != null;
    }

    /**
     * Writes the same column as setAllowReply, but takes the raw int and binds the id; errors are
     * reported instead of returned.
     */
    public static void updateAllowReplyStatus(int groupId, int allow) {
        try {
            Map<String, Object> contentValue = new HashMap<>();
            contentValue.put("allow_reply", allow);
            AndroidSQLite.getInstatnce().update("groups", contentValue, "group_id= ?  ", new String[]{String.valueOf(groupId)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * The count arrives as text and goes into the map unchanged. Errors are reported, not
     * returned.
     */
    public static void updateMemberCount(String groupID, String memberCount) {
        try {
            Map<String, Object> contentValue = new HashMap<>();
            contentValue.put("member_count", memberCount);
            AndroidSQLite.getInstatnce().update("groups", contentValue, "group_id= ?  ", new String[]{String.valueOf(groupID)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Also sets latest_msg_time to timeStamp, which moves the group within lists sorted by
     * latest_msg_time DESC. Returns the update result, or -1 if the update threw.
     */
    public static int updateGroupName(String groupID, String groupName,long timeStamp) {
        int res = -1;
        try {
            Map<String, Object> contentValue = new HashMap<>();
            contentValue.put("name", groupName);
            contentValue.put("latest_msg_time", timeStamp);
            res = AndroidSQLite.getInstatnce().update("groups", contentValue, "group_id= ?  ", new String[]{groupID});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return res;
    }

    /**
     * Splits the map into ids to switch on (value 1) and off (value 0), then issues at most two
     * bulk updates; any other value is ignored. For example, {5=1, 7=0, 9=2} sets
     * show_notification to 1 for group 5 and 0 for group 7, and leaves 9 alone. A null value
     * throws when compared, before any update runs.
     */
    public static void updateShowNotificationFlag(Map<Integer, Integer> groupIdFlag) {
        if (groupIdFlag == null) {
            return;
        }

        Set<Integer> trueSet = new HashSet<Integer>();
        Set<Integer> falseSet = new HashSet<Integer>();
        for (Map.Entry<Integer, Integer> entry : groupIdFlag.entrySet()) {
            Integer groupId = entry.getKey();
            Integer flag = entry.getValue();
            if (flag == 1) {
                trueSet.add(groupId);
            } else if (flag == 0) {
                falseSet.add(groupId);
            }
        }

        if (trueSet.size() > 0) {
            try {
                Map<String, Object> contentValue = new HashMap<String, Object>();
                contentValue.put("show_notification", 1);
                // Set.toString with its brackets replaced yields an IN list such as (5, 12). The
                // ids are concatenated, not bound.
                String trueCluase = trueSet.toString().replace("[", "(").replace("]", ")");

                AndroidSQLite.getInstatnce().update("groups", contentValue, "group_id IN " + trueCluase, null);
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        if (falseSet.size() > 0) {
            try {
                Map<String, Object> contentValue = new HashMap<String, Object>();
                contentValue.put("show_notification", 0);
                String falseClause = falseSet.toString().replace("[", "(").replace("]", ")");
                AndroidSQLite.getInstatnce().update("groups", contentValue, "group_id IN " + falseClause, null);
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    /**
     * Applies one flag to every subscribed group at once; unsubscribed rows keep their value.
     */
    public static void updateShowNotificationFlag(boolean flag) {
        try {
            Map<String, Object> contentValue = new HashMap<String, Object>();
            contentValue.put("show_notification", flag ? 1 : 0);
            AndroidSQLite.getInstatnce().update("groups", contentValue, "is_subscribed = 1", null);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns created_by as text, or an empty string when no row matches. The finally block closes
     * the cursor even on the early return.
     */
    public static String getCreatedBy(String groupId) {
        String query = " select * from groups where group_id = ?";
        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{groupId});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("created_by"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Counts subscribed groups with notifications off. -1 means the query failed, never a real
     * count.
     */
    public static int getGroupNotificationOffCount() {
        int count = -1;
        Cursor cursor = null;
        try {
            String query = "SELECT count(1) FROM groups WHERE is_subscribed = 1 AND show_notification = 0";
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Mirror of the off count for show_notification = 1. Together the two counts cover only rows
     * whose flag is exactly 0 or 1.
     */
    public static int getGroupNotificationOnCount() {
        int count = -1;
        Cursor cursor = null;
        try {
            String query = "SELECT count(1) FROM groups WHERE is_subscribed = 1 AND show_notification = 1";
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Updates latest_msg_time only when activityTime is newer than the stored value. For example,
     * with 1000 stored, activityTime 1200 updates and returns the row count, while 900 leaves the
     * row and returns -1. A missing group reads as -1 and passes the check, then
     * updateLatestMsgTime finds no row and returns 0. A non-numeric groupId throws, is reported,
     * and returns -1.
     */
    public static int checkAndSetLatestActivityTime(String groupId,long activityTime){
        int res = -1;
        try{
            long latestActivityTime = getLatestActivityTimeofGroup(groupId);
            if(latestActivityTime < activityTime){
                res = updateLatestMsgTime(Integer.valueOf(groupId), String.valueOf(activityTime));
            }
        }catch (Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return res;
    }

    /**
     * Returns -1 when the row is missing or the query fails; checkAndSetLatestActivityTime treats
     * that as older than any real time.
     */
    public static long getLatestActivityTimeofGroup(String groupId) {
        long latestActivityTime = -1;
        Cursor cursor = null;
        try {
            String whereClause = "group_id = ?";
            cursor = AndroidSQLite.getInstatnce().query("groups", null, whereClause,
                    new String[]{groupId}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                latestActivityTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return latestActivityTime;
    }

    /**
     * Writes 1 or 0. unSubscribeGroups and updateUnsubscribedGroups reset the same flag to 0.
     */
    public static void updateIsSubscriberSynced(int groupId, boolean isSynced) {
        try {
            Map<String, Object> updatedValue = new HashMap<String, Object>();
            updatedValue.put("is_subscriber_synced", (isSynced ? 1 : 0));
            AndroidSQLite.getInstatnce().update("groups", updatedValue, "group_id = " + groupId, null);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Never returns null. A missing row, a null column or text that fails to parse all give an
     * empty array, and a parse error is reported first.
     */
    public static JSONArray getReadMessageIds(int groupId) {
        JSONArray messageIds = null;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"read_message_ids"}, "group_id = ?", new String[]{String.valueOf(groupId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String messageIdString = cursor.getString(cursor.getColumnIndex("read_message_ids"));
                if (messageIdString != null) {
                    messageIds = new JSONArray(messageIdString);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (messageIds == null) {
            messageIds = new JSONArray();
        }
        return messageIds;
    }

    /**
     * Replaces the whole list with its toString text, for example [5, 6, 9]. A null list stores
     * null, which getReadMessageIds reads back as empty. Returns the update result, or 0 if the
     * update threw.
     */
    public static int setReadMessageIds(int groupId, List<Integer> messageIds) {
        int res = 0;
        try {
            Map<String, Object> updateQuery = new HashMap<String, Object>();
            updateQuery.put("read_message_ids", messageIds != null ? messageIds.toString() : null);
            res = AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return res;
    }

    /**
     * Read-modify-write: loads the stored ids, appends messageIds with addAll, and writes the
     * whole list back. Duplicates are not removed, so adding 6 and 7 to stored 5 and 6 keeps 6
     * twice. Null or empty input returns 0 without reading anything.
     */
    public static int addReadMessageIds(int groupId, List<Integer> messageIds) {
        if (messageIds == null || messageIds.size() == 0) {
            return 0;
        }

        List<Integer> readMessageIds = Helper.getListFromJsonArray(getReadMessageIds(groupId));
        readMessageIds.addAll(messageIds);
        return setReadMessageIds(groupId, readMessageIds);
    }

    /**
     * removeAll drops every occurrence of each given id. The method returns true when the
     * write-back changed a row, which also happens when none of the ids were present, because the
     * list is written regardless.
     */
    public static boolean deleteReadMessageIds(int groupId, List<Integer> messageIds) {
        boolean isDeleted = false;
        if (messageIds == null || messageIds.size() == 0) {
            return isDeleted;
        }

        List<Integer> readMessageIds = Helper.getListFromJsonArray(getReadMessageIds(groupId));
        readMessageIds.removeAll(messageIds);
        if (setReadMessageIds(groupId, readMessageIds) > 0) {
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * Makes subscribedList the complete subscription set: every row is first set to 0, then the
     * listed ids to 1. For example, [3, 8] leaves exactly groups 3 and 8 subscribed, if both rows
     * exist. A null list returns without any change. Both updates run inside one transaction begun
     * on the shared instance.
     */
    public static void updateIsSubscribed(List<Integer> subscribedList) {
        if (subscribedList == null) {
            return;
        }
        AndroidSQLite dbHelper = AndroidSQLite.getInstatnce();

        try {
            // List.toString with its brackets swapped; for example, [3, 8] becomes (3, 8).
            String subscribedClause = subscribedList.toString().replace("[", "(").replace("]", ")");
            dbHelper.beginTransaction();
            //Set all to 0 first.
            Map<String, Object> notSubscribed = new HashMap<String, Object>();
            notSubscribed.put("is_subscribed", 0);
            AndroidSQLite.getInstatnce().update("groups", notSubscribed, null, null);

            //Set 1 to subscribed.
            Map<String, Object> subscribed = new HashMap<String, Object>();
            subscribed.put("is_subscribed", 1);
            AndroidSQLite.getInstatnce().update("groups", subscribed, "group_id IN " + subscribedClause, null);

            // Reached only when both updates succeed. The finally block ends the transaction
            // either way, so a failure ends it without this mark.
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            dbHelper.endTransaction();
        }
    }

    /**
     * Marks one group subscribed without the subscription_time and sender changes that
     * subscribeGroup makes. Returns -1 for a null id or an update that threw.
     */
    public static int updateIsSubscribed(Integer groupId) {
        int res = -1;
        if(groupId == null){
            return res;
        }

        try{
            Map<String, Object> subscribed = new HashMap<String, Object>();
            subscribed.put("is_subscribed", 1);
            res = AndroidSQLite.getInstatnce().update("groups", subscribed, "group_id = " + groupId, null);

        }catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return res;
    }

    /**
     * For teacher and school users only, adds the current user to the sender list of each listed
     * group and enables posting, through putAuthorizedSender. Groups are loaded with
     * getGroupByIds, so ids with no stored row are skipped. Other roles and empty input return
     * immediately.
     */
    public static void updateAuthorizedSenders(List<Integer> subscribedList) {
        UserManager userManager = UserManager.getInstance();
        if (!"teacher".equals(userManager.getType()) && !"school".equals(userManager.getType())) {
            return;
        }

        if(subscribedList == null || subscribedList.size() == 0){
            return;
        }

        List<JSONObject> groupList = GroupMaster.getGroupByIds(subscribedList);

        if (groupList == null || groupList.size() == 0) {
            return;
        }

        for (JSONObject group : groupList) {
            putAuthorizedSender(group);
        }
    }

    /**
     * Expects the getGroupDetailsById shape: groupId as text, groupTypeId, and authorizedSenders
     * as raw JSON text. A missing authorizedSenders key, which is how a null column arrives,
     * starts from []. The ids pass through a Set, so duplicates collapse and the current user is
     * added at most once; for example, [4, 9] plus user 9 stays {4, 9}. The sender write and the
     * can_post_message write are separate updates.
     */
    public static void putAuthorizedSender(JSONObject jsonGroup) {
        if(jsonGroup == null){
            return;
        }

        try{
            String groupId = jsonGroup.getString("groupId");
            int groupType;
            if (jsonGroup.has("groupTypeId")) {
                groupType = jsonGroup.getInt("groupTypeId");
            } else {
                groupType = GroupType.classes.getGroupTypeValue();
            }

            UserManager userManager = UserManager.getInstance();
            //Don't add teacher for Parents and Students group.
            if("teacher".equals(userManager.getType())){
                if((GroupType.allparents.getGroupTypeValue() == groupType) || (GroupType.allStudents.getGroupTypeValue() == groupType)){
                    return;
                }
            }

            String authorizedSender = "[]";
            if(jsonGroup.has("authorizedSenders")){
                authorizedSender = jsonGroup.getString("authorizedSenders");
            }

            Set<Integer> jsonArray = Helper.getSetFromJsonArray(new JSONArray(authorizedSender));
            jsonArray.add(Integer.valueOf(userManager.getUserId()));
            GroupMaster.setAuthorizedSenders(Integer.valueOf(groupId), jsonArray);
            GroupMaster.setCanPostMessage(Integer.valueOf(groupId), true);
        }catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Reads the column as text and parses it with Long.valueOf. A missing row or null column gives
     * -1, and text that is not a whole number is reported and also gives -1. After an unsubscribe
     * reset, the stored 0 reads back as 0.
     */
    public static long getSubscriberSyncTime(int groupId) {
        long subscriberSyncTime = -1;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"subscriber_sync_time"}, "group_id = ?", new String[]{String.valueOf(groupId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String time = cursor.getString(cursor.getColumnIndex("subscriber_sync_time"));
                if (time != null) {
                    subscriberSyncTime = Long.valueOf(time);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return subscriberSyncTime;

    }

    /**
     * Stores the long as given and returns the update result. The unsubscribe paths write 0 to the
     * same column.
     */
    public static int setSubscriberSyncTime(int groupId, long subscriberSyncTime) {
        Map<String, Object> updateQuery = new HashMap<String, Object>();
        updateQuery.put("subscriber_sync_time", subscriberSyncTime);
        return AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);
    }

    /**
     * Handles one member leaving a group. The user-group entry for userId is always deleted, and
     * for school, teacher and other roles removeOwnerFromGroup drops userId from the senders.
     * Messages are kept, unlike in updateUnsubscribedGroups.
     */
    public static void unsubscribeGroup(int groupId, int userId, int roleId) {
        // Only the current user's own subscription flag is cleared.
        if (UserManager.getInstance().getUserId().equals(String.valueOf(userId))) {
            GroupMaster.setIsSubscribed(groupId,false);
        }

        UserGroup.deleteUserGroupEntry(String.valueOf(groupId), String.valueOf(userId));

        if (roleId == RoleType.getRoleId(RoleType.school.value) ||
                roleId == RoleType.getRoleId(RoleType.teacher.value) ||
                roleId == RoleType.getRoleId(RoleType.other.value)) {
            GroupMaster.removeOwnerFromGroup(groupId, String.valueOf(userId));
        }
    }

    /**
     * Records a member joining. The user-group entry is stored with the children JSON, or with an
     * empty array when children is null or not valid JSON. The group row changes only when userId
     * is the current user and the group is not yet subscribed; in that case the work goes through
     * the three-argument overload.
     */
    public static void subscribeGroup(int groupId, int userId, int roleId, String children){
        JSONArray childrenJsonArray = null;
        if(children != null){
            try {
                childrenJsonArray = new JSONArray(children);
            } catch (Exception ignored) {

            }
        }

        UserGroup.insertUserGroupEntry(String.valueOf(groupId), String.valueOf(userId), childrenJsonArray == null ? new JSONArray() : childrenJsonArray);

        UserManager userManager = UserManager.getInstance();
        // Checking getIsSubscribed first keeps a repeated join event from appending the user to
        // the senders a second time. getIsSubscribed has no catch, so a query failure here reaches
        // the caller.
        if (userManager.getUserId().equals(String.valueOf(userId)) && !getIsSubscribed(groupId)) {
            subscribeGroup(groupId,userId,roleId);
        }

    }

    /**
     * Marks the group subscribed and stamps subscription_time with the current time. For school
     * and teacher roles it also appends userId to the stored senders and sets can_post_message to
     * 1. The append does not check for an existing entry, so [4] with user 4 becomes [4,4]. If the
     * stored text does not parse, senderIds stays null and an empty JSONArray is put in its place.
     */
    public static void subscribeGroup(int groupId, int userId, int roleId) {
        try {
            Format simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Map<String, Object> updateQuery = new HashMap<String, Object>();
            if (roleId == RoleType.getRoleId(RoleType.school.value) ||
                    roleId == RoleType.getRoleId(RoleType.teacher.value)) {
                String authorizedSender = getAuthorizedSenders(String.valueOf(groupId));
                JSONArray senderIds = null;
                try {
                    senderIds = authorizedSender == null ? new JSONArray() : new JSONArray(authorizedSender);
                    senderIds.put(userId);
                } catch (Exception ignored) {
                }

                updateQuery.put("can_post_message", 1);
                updateQuery.put("authorizedSenders", senderIds == null ? new JSONArray() : senderIds.toString());
            }

            updateQuery.put("is_subscribed", 1);

            updateQuery.put("subscription_time", simpleDateFormat.format(new Date()));

            AndroidSQLite.getInstatnce().update("groups", updateQuery, "group_id = " + groupId, null);

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns subscribed group ids as integers, optionally limited to groupTypes with the same
     * concatenated IN list as getSubscribedGroups(List); null or empty groupTypes means all types.
     * Returns an empty list, never null, when there are no rows or an error occurs.
     */
    public static List<Integer> getSubscribedGroupIdList(List<Integer> groupTypes) {
        List<Integer> res = new ArrayList<Integer>();

        Cursor cursor = null;
        try {
            String whereClause = (groupTypes != null) && !groupTypes.isEmpty() ? "is_subscribed = 1 AND group_type_id IN " + groupTypes.toString().replace("[", "(").replace("]", ")") : "is_subscribed = 1";

            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"group_id"}, whereClause, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    res.add(groupId);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    public static int getGroupId() {
        return 1;
    }

    /**
     * Returns only the first row of the given type, in whatever order SQLite yields, converted by
     * cursorToJsonObj. Returns null when no such row exists or on error.
     */
    public static JSONObject getGroupDetailsByGroupType(int groupType) {
        JSONObject groupObject = null;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups",
                    null,
                    "group_type_id = " + groupType,
                    null,
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                groupObject = cursorToJsonObj(cursor);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupObject;
    }

    /**
     * An instance method, unlike the rest of the class. It returns the first row whose xmppType
     * matches, or null. The int is bound as text, and SQLite's INTEGER affinity on the column lets
     * that text compare as a number.
     */
    public JSONObject getGroupDetailsByXMPPType(int iXMPPType) {
        JSONObject groupObject = null;
        Cursor cursor = null;
        String sql = "SELECT * FROM groups WHERE xmppType =?";
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(sql,new String[]{iXMPPType+""});
            if (cursor.moveToFirst()) {
                groupObject = cursorToJsonObj(cursor);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupObject;
    }

    /**
     * Converts the cursor's current row without moving it, so callers position and close the
     * cursor. can_post_message becomes a boolean, and the type id is written under both type and
     * groupTypeId. If a column read throws, null is returned; if a later put throws, the partly
     * filled object is returned. Both cases are logged.
     */
    private static JSONObject cursorToJsonObj(Cursor cursor) {
        JSONObject jsonGroup = null;
        try {
            Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            String groupName = cursor.getString(cursor.getColumnIndex("name"));
            Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
            Long latestGroupMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
            String subscriptionTime = cursor.getString(cursor.getColumnIndex("subscription_time"));
            String entryTime = cursor.getString(cursor.getColumnIndex("entry_time"));
            Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
            String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
            String authorizedSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
            Integer type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
            Integer isSubscribed = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
            Integer showNotification = cursor.getInt(cursor.getColumnIndex("show_notification"));
            Integer isSubscriberSynced = cursor.getInt(cursor.getColumnIndex("is_subscriber_synced"));
            Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));
            String nodeId = cursor.getString(cursor.getColumnIndex("nodeId"));
            int xmppType = cursor.getInt(cursor.getColumnIndex("xmppType"));

            jsonGroup = new JSONObject();
            jsonGroup.put("groupId", groupId);
            jsonGroup.put("groupName", groupName);
            jsonGroup.put("groupMemberCount", memberCount);
            jsonGroup.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestGroupMessageTime));
            jsonGroup.put("subscriptionTime", subscriptionTime);
            jsonGroup.put("entryTime", entryTime);
            jsonGroup.put("isPinProtected", isPinProtected);
            jsonGroup.put("groupPin", chatRoomPin);
            jsonGroup.put("authorizedSenders", authorizedSenders);
            jsonGroup.put("type", type);
            jsonGroup.put("isSubscribed", isSubscribed);
            jsonGroup.put("showNotification", showNotification);
            jsonGroup.put("groupTypeId", type);
            jsonGroup.put("is_subscriber_synced", isSubscriberSynced);
            jsonGroup.put("can_post_message", canPostMessage == 1);
            jsonGroup.put("nodeId", nodeId);
            jsonGroup.put("xmppType", xmppType);
        }catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

        return jsonGroup;
    }

    /**
     * Matches only subscribed chat rooms with exactly this name, case-sensitive under SQLite's
     * default comparison, and returns the first such row or null. groupId comes back as text and
     * can_post_message as the 0/1 integer; nodeId and xmppType are not included.
     */
    public static JSONObject getGroupDetailsByName(String groupName) {
        Cursor cursor = null;
        JSONObject jsonGroup = null;
        try {
            cursor = AndroidSQLite.getInstatnce()
                    .query("groups", null,
                            "is_subscribed = 1 AND name = ? AND group_type_id = " + GroupType.chatRoom.getGroupTypeValue(),
                            new String[]{groupName}, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() < 1) {
                return jsonGroup;
            }
            String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            Integer memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));

            Long latestGroupMessageTime = cursor.getLong(cursor.getColumnIndex("latest_msg_time"));
            String subscriptionTime = cursor.getString(cursor.getColumnIndex("subscription_time"));
            String entryTime = cursor.getString(cursor.getColumnIndex("entry_time"));
            Integer isPinProtected = cursor.getInt(cursor.getColumnIndex("is_pin_protected"));
            String chatRoomPin = cursor.getString(cursor.getColumnIndex("group_pin"));
            String authorizedSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
            Integer type = cursor.getInt(cursor.getColumnIndex("group_type_id"));
            Integer isSubscribed = cursor.getInt(cursor.getColumnIndex("is_subscribed"));
            Integer showNotification = cursor.getInt(cursor.getColumnIndex("show_notification"));
            Integer isSubscriberSynced = cursor.getInt(cursor.getColumnIndex("is_subscriber_synced"));
            Integer canPostMessage = cursor.getInt(cursor.getColumnIndex("can_post_message"));

            jsonGroup = new JSONObject();
            jsonGroup.put("groupId", groupId);
            jsonGroup.put("groupName", groupName);
            jsonGroup.put("groupMemberCount", memberCount);
            jsonGroup.put("latestGroupMessageTime", Helper.timeStampToDateTime(latestGroupMessageTime));
            jsonGroup.put("subscriptionTime", subscriptionTime);
            jsonGroup.put("entryTime", entryTime);
            jsonGroup.put("isPinProtected", isPinProtected);
            jsonGroup.put("groupPin", chatRoomPin);
            jsonGroup.put("authorizedSenders", authorizedSenders);
            jsonGroup.put("type", type);
            jsonGroup.put("isSubscribed", isSubscribed);
            jsonGroup.put("showNotification", showNotification);
            jsonGroup.put("groupTypeId", type);
            jsonGroup.put("is_subscriber_synced", isSubscriberSynced);
            jsonGroup.put("can_post_message", canPostMessage);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonGroup;
    }

    /**
     * A name-based check limited to subscribed chat rooms, so a class group with the same name
     * does not count.
     */
    public static boolean isGroupExists(String groupName) {
        JSONObject group = getGroupDetailsByName(groupName);
        return group != null;
    }

    /**
     * JSON variant of getGroupDetailsByIds that runs cursorToJsonObj on each row. A null groupIds
     * throws on length, is logged, and gives an empty list. If cursorToJsonObj returns null for a
     * row, that null is added to the list.
     */
    public static ArrayList<JSONObject> getGroupDetailsByIdsInJSONObject(String[] groupIds) {

        ArrayList<JSONObject> groups = new ArrayList<JSONObject>();

        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", null,
                    "group_id IN" + "(" + Helper.makePlaceholders(groupIds.length) + ")", groupIds, null, null, null);
            if(cursor != null) {
	            if (cursor.moveToFirst()) {
	
	                // Entered only after moveToFirst found a row; the loop stops once moveToNext
	                // has moved past the last row.
	                do {
	                    JSONObject group = cursorToJsonObj(cursor);
	                    groups.add(group);
	                    cursor.moveToNext();
	                } while (!cursor.isAfterLast());
	            }
            }
        } catch (Throwable ignored) {
            ErrorReportProvider.logError(ignored);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }
}
