/*
 * Keeps a local SQLite table of groups, one row per server group id, and converts between its rows
 * and org.json objects. Server JSON comes in through addGroup and updateGroup. They map fields to
 * columns, derive a list priority from the group type and a can-post flag from the owner list,
 * stamp an entry time, then insert or update. Readers such as getSubscribedGroups,
 * getAllSchoolGroups and getGroupDetailsById walk cursors back into JSONObjects, and many small
 * setters and getters each touch one or two columns keyed by group_id through the
 * AndroidSQLite.getInstatnce() singleton. Authorized senders and read message ids are stored as
 * JSON array text, so changing them means reading the whole text, editing the parsed list and
 * writing all of it back.
 */
package com.lanrodor.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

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

public class GroupMaster {
	/**
	 * Table name used by every query and update below.
	 */
	public static final String TABLE_NAME = "groups";

	public static final String P2P_SUFFIX = "_P2P";

	public static final String _ID = "id";

	public static final String GROUP_ID = "group_id";

	public static final String GROUP_NAME = "name";

	public static final String MEMBER_COUNT = "member_count";

	public static final String IS_SUBSCRIBED = "is_subscribed";

	public static final String IS_VISIBLE = "is_visible";

	public static final String CAN_SUBSCRIBE = "can_subscribe";

	public static final String CAN_UNSUBSCRIBE = "can_unsubscribe";

	public static final String CAN_VIEW_MESSAGE = "can_view_message";

	public static final String LATEST_MSG_TIME = "latest_msg_time";

	public static final String SUBSCRIPTION_TIME = "subscription_time";

	public static final String ENTRY_TIME = "entry_time";

	public static final String IS_PIN_PROTECTED = "is_pin_protected";

	public static final String GROUP_PIN = "group_pin";

	/**
	 * Column holding the group's owner user ids as JSON array text, for example "[12, 40]". Unlike
	 * the other columns its name is camelCase, so raw SQL must spell it exactly this way.
	 */
	public static final String AUTHORIZED_SENDERS = "authorizedSenders";

	public static final String CAN_POST_MESSAGE = "can_post_message";

	public static final String CREATED_BY = "created_by";

	public static final String LATEST_MESSAGE_ID = "latest_message_id";

	/**
	 * Column holding the ids of messages already read, as JSON array text. addGroup seeds it with
	 * "[]", and getReadMessageIds and setReadMessageIds read and rewrite it whole.
	 */
	public static final String READ_MESSAGE_IDS = "read_message_ids";

	public static final String ALLOW_REPLY = "allow_reply";

	public static final String GROUP_TYPE_ID = "group_type_id";

	public static final String IS_SUBSCRIBER_SYNCED = "is_subscriber_synced";

	/**
	 * Sort key written by addGroup and updateGroup: 1 to 4 for the system, allTeachers, allparents
	 * and allStudents types, and Integer.MAX_VALUE for any other type, so those four group types
	 * sort first in ascending order.
	 */
	public static final String LIST_PRIORITY = "list_priority";

	public static final String SHOW_NOTIFICATION = "show_notification";

	public static final String SUBSCRIBER_SYNC_TIME = "subscriber_sync_time";

	/**
	 * groupId given to the synthetic room entry built by addStaticGroups. That entry is built in
	 * memory and is not read from this table.
	 */
	public static final int CHAT_ROOM_ID = -10;

	/**
	 * Schema for the groups table. The unique constraint on group_id allows at most one row per
	 * group, which is why single-group lookups read only the first cursor row. Columns marked
	 * boolean, and the other flag columns, hold 0 or 1, and readers compare them with 1. The
	 * DATETIME columns are written as "yyyy-MM-dd HH:mm:ss" strings, except subscriber_sync_time,
	 * which receives a long. Because of IF NOT EXISTS, running the statement on an existing table
	 * changes nothing.
	 */
	public static final String GROUPS_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ _ID + " INTEGER primary key AUTOINCREMENT, "
			+ GROUP_ID + " INTEGER, "
			+ GROUP_NAME + " TEXT, "
			+ MEMBER_COUNT + " INTEGER, "
			+ IS_SUBSCRIBED + " INTEGER, " // boolean
			+ IS_VISIBLE + " INTEGER, "
			+ CAN_SUBSCRIBE + " INTEGER, "
			+ CAN_UNSUBSCRIBE + " INTEGER, "
			+ CAN_VIEW_MESSAGE + " INTEGER, "
			+ LATEST_MSG_TIME + " INTEGER, "
			+ SUBSCRIPTION_TIME + " DATETIME, "
			+ ENTRY_TIME + " DATETIME, "
			+ SUBSCRIBER_SYNC_TIME + " DATETIME, "
			+ IS_PIN_PROTECTED + " INTEGER, " // boolean
			+ GROUP_PIN + " TEXT, "
			+ CREATED_BY + " INTEGER, "
			+ AUTHORIZED_SENDERS + " TEXT, "
			+ CAN_POST_MESSAGE + " INTEGER, " // boolean
			+ LATEST_MESSAGE_ID + " INTEGER, "
			+ READ_MESSAGE_IDS + " TEXT, "
			+ ALLOW_REPLY + " INTEGER, "
			+ GROUP_TYPE_ID + " INTEGER, "
			+ LIST_PRIORITY + " INTEGER,"
			+ SHOW_NOTIFICATION + " INTEGER, "
			+ IS_SUBSCRIBER_SYNCED + " INTEGER, "
			+ "unique (" + GROUP_ID + ") "
			+ ")";


	/**
	 * Creates the table on a new database by running the single schema statement.
	 */
	public static void onCreate(SQLiteDatabase db) {
		dbVersion1(db);
	}

	/**
	 * Runs the same CREATE TABLE IF NOT EXISTS on every upgrade, whatever the version numbers. An
	 * existing table therefore keeps its current columns, and only a missing table gets created.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		dbVersion1(db);
	}

	private static void dbVersion1(SQLiteDatabase db) {
		db.execSQL(GROUPS_TABLE_QUERY);
	}

	/**
	 * Returns how many owner ids are stored for the group, by parsing the authorized senders text
	 * and counting its elements. For example, "[12, 40, 7]" gives 3, and null or an empty string
	 * gives 0. If no row matches, reading from the empty cursor throws inside the try, the stack
	 * trace is printed, and 0 is returned.
	 */
	public static int getOwnerCount(String group_id){
		int ownerCount = 0;		
		Cursor subCountQuery = null;
		try {
			subCountQuery = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_ID + " = ?", new String[] { group_id }, null, null, null);
			subCountQuery.moveToFirst();
			// A null query projection returns every column, so the sender column is found by name.
			String array = subCountQuery.getString(subCountQuery.getColumnIndex(AUTHORIZED_SENDERS)) ;
			if (array != null && !array.isEmpty()) {
				JSONArray jsonArray = new JSONArray(array);
				ownerCount=jsonArray.length();
			}
		} 
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			if(subCountQuery != null) {
				subCountQuery.close();
			}
		}
		return ownerCount;
	}

	/**
	 * Returns the stored member_count of the group. There is no catch block, so a missing row
	 * makes the read from the empty cursor throw to the caller after the finally block has closed
	 * the cursor.
	 */
	public static int getSubscriberCount(String group_id){
		int memberCount =0;
		Cursor subCountQuery = null;
		try {
			subCountQuery = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_ID + " = ?", new String[] { group_id }, null, null, null);
			subCountQuery.moveToFirst();
			memberCount = subCountQuery.getInt(subCountQuery.getColumnIndex(MEMBER_COUNT));
		}
		finally {
			if(subCountQuery != null) {
				subCountQuery.close();
			}
		}
		return memberCount;
	}

	/**
	 * Returns the raw JSON text of the group's authorized senders, which can be null. With no
	 * matching row the read throws to the caller, and removeOwnerFromGroup and subscribeGroup each
	 * rely on their own catch for that case.
	 */
	public static String getAuthorizedSenders(String grpId) {
		Cursor cursor = null;
		try{
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, new String[]{AUTHORIZED_SENDERS}, GROUP_ID
					+ "= ?", new String[] { grpId }, null, null, null);
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
		}
		finally{
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the stored PIN, or null when the group has no row or the column is empty. The
	 * moveToFirst check is what turns the missing-row case into null instead of an exception.
	 */
	public static String getGroupPin(String grpId) {
		Cursor cursor = null;
		String pin = null;
		try{
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, new String[]{GROUP_PIN}, GROUP_ID
					+ "= ?", new String[] { grpId }, null, null, null);
			if(cursor.moveToFirst())
				pin= cursor.getString(cursor.getColumnIndex(GROUP_PIN));
		}
		finally{
			if(cursor != null) {
				cursor.close();
			}
		}
		return pin;
	}

	/**
	 * Deletes only the group row. Unlike removeGroup, it leaves the group's messages in place.
	 */
	public static void deleteGroup(String grpId) {
		String[] SelectionArgs = { grpId };
		AndroidSQLite.getInstatnce().delete(TABLE_NAME, GROUP_ID + " = ?", SelectionArgs);
	}

	/* Update a group; inserts it when no existing row was updated. */
	public static void updateGroup(JSONObject obj, boolean isMultiLang) {
		// Any JSONException here, for example a missing "groupId", skips every write and only
		// sends an error report.
		try {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();

			// groupId is read as a string so it can serve both as the stored value and as the
			// bound argument of the WHERE clause below.
			String grpId = obj.getString("groupId");
			updateInfo.put(GROUP_ID, grpId);

			String grp_name = obj.has("groupName") ? obj.getString("groupName") : "";
			// Both branches store the name. The multilingual branch first passes it through
			// Helper.getMultilingualString.
			if (isMultiLang) {
				grp_name = Helper.getMultilingualString(grp_name);
				updateInfo.put(GROUP_NAME, grp_name);
			}
			else {
				updateInfo.put(GROUP_NAME, grp_name);
			}

			// Values are copied with obj.get, so whatever JSON type the server sends reaches the
			// column unchanged. Absent flags default to 0.
			updateInfo.put(MEMBER_COUNT, obj.has("groupMemberCount") ? obj.get("groupMemberCount") : 0);
			updateInfo.put(IS_SUBSCRIBED, obj.has("isSubscribed") ? obj.get("isSubscribed") : 0);
			updateInfo.put(ALLOW_REPLY, obj.has("allowReply") ? obj.get("allowReply") : 0);
			updateInfo.put(IS_VISIBLE, obj.has("is_visible") ? obj.get("is_visible") : 0);
			updateInfo.put(CAN_SUBSCRIBE, obj.has("can_subscribe") ? obj.get("can_subscribe") : 0);
			updateInfo.put(CAN_UNSUBSCRIBE, obj.has("can_unsubscribe") ? obj.get("can_unsubscribe") : 0);
			updateInfo.put(CAN_VIEW_MESSAGE, obj.has("can_view_message") ? obj.get("can_view_message") : 0);
			// An absent time is put as null, so on the update path a missing key clears the stored
			// time instead of keeping it.
			updateInfo.put(LATEST_MSG_TIME, obj.has("latestGroupMessageTime") ? obj.get("latestGroupMessageTime") : null);
			updateInfo.put(SUBSCRIPTION_TIME, obj.has("subscriptionTime") ? obj.get("subscriptionTime") : null);
			updateInfo.put(CREATED_BY, obj.has("createdBy") ? obj.get("createdBy") : 0);

			// Groups without a type are treated as the classes type. That type falls to the
			// default branch below and gets Integer.MAX_VALUE as its priority.
			int groupType = obj.has("groupTypeId") ? obj.getInt("groupTypeId") : GroupType.classes.getGroupTypeValue();
			updateInfo.put(GROUP_TYPE_ID, groupType);

			GroupType type = GroupType.getGroupType(groupType);

			// Example: groupTypeId of the allTeachers type gives list_priority 2, so that group
			// sorts second in the "list_priority asc" orderings used by the readers.
			switch(type) {
			case system:
				updateInfo.put(LIST_PRIORITY, 1);
				break;
			case allTeachers:
				updateInfo.put(LIST_PRIORITY, 2);
				break;
			case allparents:
				updateInfo.put(LIST_PRIORITY, 3);
				break;
			case allStudents:
				updateInfo.put(LIST_PRIORITY, 4);
				break;
			default:
				updateInfo.put(LIST_PRIORITY, Integer.MAX_VALUE);
				break;
			}

			// When "ownerList" is absent the column is written as null and no user details are
			// requested. When it is present, UserMaster.getUserDetails receives the parsed owner
			// ids.
			String ownerList = null;
			if (obj.has("ownerList")) {
				ownerList = obj.getString("ownerList");
				UserMaster.getUserDetails(new JSONArray(ownerList), "updateGroup");
			}
			updateInfo.put(AUTHORIZED_SENDERS, ownerList);

			// can_post_message becomes 1 only when an owner list is present and
			// Helper.isAuthorizedToSendMessage accepts it. Otherwise it is written as 0.
			int can_post_message = 0;
			if (ownerList != null && Helper.isAuthorizedToSendMessage(new JSONArray(ownerList)))
				can_post_message = 1;

			updateInfo.put(CAN_POST_MESSAGE, can_post_message);

			// A new SimpleDateFormat is created on every call. The entry time uses the device's
			// local time in the same format as the DATETIME columns.
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			updateInfo.put(ENTRY_TIME, dFormat.format(new Date()));

			// The PIN fields are written only when the JSON carries them, so an update without
			// them keeps the stored PIN and flag.
			if (obj.has("isPinProtected"))
				updateInfo.put(IS_PIN_PROTECTED, obj.getBoolean("isPinProtected") ? 1 : 0);
			if (obj.has("groupPin"))
				updateInfo.put(GROUP_PIN, obj.getString("groupPin"));

			// An update that changes 0 rows means no row has this group_id yet, so the same values
			// are inserted. The insert path does not set read_message_ids, show_notification or
			// is_subscriber_synced, which addGroup does set.
			String args[] = { grpId };
			if (AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
					+ " = ?", args) == 0) {
				AndroidSQLite.getInstatnce().insert(TABLE_NAME, updateInfo);
			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Inserts a new group row built from server JSON. If the insert throws SQLException, it falls
	 * back to updateGroup with the same object, and that fallback keeps any show_notification and
	 * read ids already stored, because updateGroup does not write them.
	 */
	public static void addGroup(JSONObject obj, boolean isMultiLang) {
		try {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();

			updateInfo.put(GROUP_ID, obj.get("groupId"));

			// In the multilingual case the converted name is also written back into obj. That way
			// the updateGroup fallback, which is called with isMultiLang false, stores the
			// converted name without converting it a second time.
			if (isMultiLang) {
				String grp_name = obj.has("groupName") ? obj.getString("groupName") : "";
				grp_name = Helper.getMultilingualString(grp_name);
				updateInfo.put(GROUP_NAME, grp_name);
				obj.put("groupName",grp_name);
			}
			else {
				updateInfo.put(GROUP_NAME, obj.has("groupName") ? obj.get("groupName") : "");
			}

			updateInfo.put(MEMBER_COUNT, obj.has("groupMemberCount") ? obj.get("groupMemberCount") : 0);
			updateInfo.put(IS_SUBSCRIBED, obj.has("isSubscribed") ? obj.get("isSubscribed") : 0);
			updateInfo.put(ALLOW_REPLY, obj.has("allowReply") ? obj.get("allowReply") : 0);
			updateInfo.put(IS_VISIBLE, obj.has("is_visible") ? obj.get("is_visible") : 0);
			updateInfo.put(CAN_SUBSCRIBE, obj.has("can_subscribe") ? obj.get("can_subscribe") : 0);
			updateInfo.put(CAN_UNSUBSCRIBE, obj.has("can_unsubscribe") ? obj.get("can_unsubscribe") : 0);
			updateInfo.put(CAN_VIEW_MESSAGE, obj.has("can_view_message") ? obj.get("can_view_message") : 0);
			updateInfo.put(LATEST_MSG_TIME, obj.has("latestGroupMessageTime") ? obj.get("latestGroupMessageTime") : null);
			updateInfo.put(SUBSCRIPTION_TIME, obj.has("subscriptionTime") ? obj.get("subscriptionTime") : null);
			updateInfo.put(CREATED_BY, obj.has("createdBy") ? obj.get("createdBy") : 0);

			// A new group starts with an empty read id list "[]", so getReadMessageIds finds valid
			// JSON for it.
			updateInfo.put(READ_MESSAGE_IDS, new JSONArray().toString());

			int groupType = obj.has("groupTypeId") ? obj.getInt("groupTypeId") : GroupType.classes.getGroupTypeValue();
			updateInfo.put(GROUP_TYPE_ID, groupType);

			GroupType type = GroupType.getGroupType(groupType);

			switch(type) {
			case system:
				updateInfo.put(LIST_PRIORITY, 1);
				break;
			case allTeachers:
				updateInfo.put(LIST_PRIORITY, 2);
				break;
			case allparents:
				updateInfo.put(LIST_PRIORITY, 3);
				break;
			case allStudents:
				updateInfo.put(LIST_PRIORITY, 4);
				break;
			default:
				updateInfo.put(LIST_PRIORITY, Integer.MAX_VALUE);
				break;
			}

			// Without "ownerList", the creator becomes the only owner. For example, createdBy 57
			// gives "[57]". If "createdBy" is also absent, obj.get throws JSONException and
			// nothing is inserted.
			String ownerList = null;
			if (obj.has("ownerList")) {
				ownerList = obj.getString("ownerList");
			} else {
				JSONArray array = new JSONArray();
				ownerList = array.put(obj.get("createdBy")).toString();
			}
			updateInfo.put(AUTHORIZED_SENDERS, ownerList);

			int can_post_message = 0;
			if (ownerList != null && Helper.isAuthorizedToSendMessage(new JSONArray(ownerList))) {
			    can_post_message = 1;
			}

			updateInfo.put(CAN_POST_MESSAGE, can_post_message);

			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			updateInfo.put(ENTRY_TIME, dFormat.format(new Date()));

			if (obj.has("isPinProtected"))
				updateInfo.put(IS_PIN_PROTECTED, obj.getBoolean("isPinProtected") ? 1 : 0);
			if (obj.has("groupPin"))
				updateInfo.put(GROUP_PIN, obj.getString("groupPin"));

			// New groups start with notifications on and their subscribers marked as not yet
			// synced.
			updateInfo.put(SHOW_NOTIFICATION, 1);
			updateInfo.put(IS_SUBSCRIBER_SYNCED, 0);
			AndroidSQLite.getInstatnce().insert(TABLE_NAME, updateInfo);

			// User details are fetched only after a successful insert. The ownerListWithName
			// entries are added first, and then details are requested for all owner ids.
			if(ownerList != null) {
				JSONArray authorized_sender_ids = new JSONArray(ownerList);
				if(obj.has("ownerListWithName")) {
					UserMaster.addUserDetails(new JSONArray(obj.getString("ownerListWithName")));
				}
				UserMaster.getUserDetails(authorized_sender_ids, "addGroup");
			}

		} catch (SQLException e) {
			// The SQLException catch sits before the general Exception catch; in the other order
			// this fallback would never run. A JSONException is not an SQLException, so malformed
			// JSON is only reported and never retried.
			updateGroup(obj,false);
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/* return list of groups. */
	public static ArrayList<JSONObject> getSubscribedGroups() {
		// Builds the subscribed, non-chat-room groups, most recent message first, and always tries
		// to add the Parents' Room entry at the end.
		ArrayList<JSONObject> grpList = new ArrayList<JSONObject>();

		try {
			Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, IS_SUBSCRIBED
					+ " = 1" + " AND " + GROUP_TYPE_ID + " != " + GroupType.chatRoom.getGroupTypeValue(), null, null,
					null, LATEST_MSG_TIME + " DESC");
			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
				String grp_name = cursor.getString(cursor
						.getColumnIndex(GROUP_NAME));
				Integer grp_member_count = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
				Long latest_msg_time = cursor.getLong(cursor.getColumnIndex(LATEST_MSG_TIME));
				Integer isPinProtected = cursor.getInt(cursor.getColumnIndex(IS_PIN_PROTECTED));
				String pin = cursor.getString(cursor.getColumnIndex(GROUP_PIN));
				Integer createdBy = cursor.getInt(cursor.getColumnIndex(CREATED_BY));
				String authorizedSenders = cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
				Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));
				Integer groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE_ID));
				Integer showNotification = cursor.getInt(cursor.getColumnIndex(SHOW_NOTIFICATION));

				// A null sender column becomes an empty array, so "authorizedSendersIds" is always
				// a JSON array.
				JSONArray authorizedSendersArray = new JSONArray(
						authorizedSenders != null ? authorizedSenders : "[]");

				JSONObject obj = new JSONObject();
				obj.put("groupId", grp_id);
				obj.put("groupName", grp_name);
				obj.put("groupMemberCount", grp_member_count);
				obj.put("latestGroupMessageTime",Helper.timeStampToDateTime(latest_msg_time));
				obj.put("isPinProtected",isPinProtected);
				obj.put("groupPin",pin);
				obj.put("createdBy",createdBy);
				obj.put("authorizedSendersIds",authorizedSendersArray);
				// The 0/1 column is exposed as a boolean here, while "isPinProtected" stays an
				// integer.
				obj.put("can_post_message", canPostMessage == 1 ? true : false);
				obj.put("type", groupType);
				obj.put("showNotification", showNotification);
				grpList.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}

		// Runs even when the query failed, so the list passed on may be partial or empty.
		addStaticGroups(grpList);

		return grpList;
	}

	/* return list of groups. */
	public static ArrayList<JSONObject> getSubscribedGroups(boolean addChat_Room_Item, boolean showP2Pconversation) {
		// Same row-to-JSON mapping as the no-argument version, except that it orders by
		// list_priority and then name, and the objects carry no "groupPin". The name sort has no
		// COLLATE NOCASE, so it is case-sensitive, unlike getAllSchoolGroups.
		ArrayList<JSONObject> grpList = new ArrayList<JSONObject>();

		try {
			Cursor cursor = null;
			// With showP2Pconversation true the chat-room type filter is dropped, so chat-room
			// groups appear in the list alongside the others.
			if (showP2Pconversation) {
				cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, IS_SUBSCRIBED
						+ " = 1", null, null,
						null, " list_priority asc, name asc");

			}
			else {
				cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, IS_SUBSCRIBED
						+ " = 1" + " AND " + GROUP_TYPE_ID + " != " + GroupType.chatRoom.getGroupTypeValue(), null, null,
						null, " list_priority asc, name asc");
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
				String grp_name = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
				Integer grp_member_count = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
				Long latest_msg_time = cursor.getLong(cursor.getColumnIndex(LATEST_MSG_TIME));
				Integer isPinProtected = cursor.getInt(cursor.getColumnIndex(IS_PIN_PROTECTED));
				String pin = cursor.getString(cursor.getColumnIndex(GROUP_PIN));
				Integer createdBy = cursor.getInt(cursor.getColumnIndex(CREATED_BY));
				String authorizedSenders = cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
				Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));
				Integer groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE_ID));
				Integer showNotification = cursor.getInt(cursor.getColumnIndex(SHOW_NOTIFICATION));

				JSONArray authorizedSendersArray = new JSONArray(authorizedSenders != null ? authorizedSenders : "[]");

				JSONObject obj = new JSONObject();
				obj.put("groupId", grp_id);
				obj.put("groupName", grp_name);
				obj.put("groupMemberCount", grp_member_count);
				obj.put("latestGroupMessageTime",Helper.timeStampToDateTime(latest_msg_time));
				obj.put("isPinProtected",isPinProtected);
				obj.put("createdBy",createdBy);
				obj.put("authorizedSendersIds",authorizedSendersArray);
				obj.put("can_post_message", canPostMessage == 1 ? true : false);
				obj.put("type", groupType);
				obj.put("showNotification", showNotification);
				grpList.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}

		// The synthetic Parents' Room entry is added only when the caller asks for it.
		if(addChat_Room_Item) {
			addStaticGroups(grpList);
		}

		return grpList;
	}

	/**
	 * Adds an in-memory Parents' Room entry, only for users whose type is "parent" and only when
	 * at least one subscribed chat-room group exists.
	 */
	private static void addStaticGroups(ArrayList<JSONObject> grpList) {
		UserManager um = UserManager.getInstance();
		if ("parent".equals(um.getType())) {
			int chatRoomCount = getSubscribedChatRoomGroupsCount();
			if (chatRoomCount > 0) {
				try {
					JSONObject parentsRoomObj = new JSONObject();
					parentsRoomObj.put("groupId", CHAT_ROOM_ID);
					parentsRoomObj.put("groupName", "Parents' Room");
					parentsRoomObj.put("isPinProtected", 0);
					parentsRoomObj.put("can_subscribe", false);
					parentsRoomObj.put("can_unsubscribe", false);
					parentsRoomObj.put("createdBy", 0);
					parentsRoomObj.put("can_post_message", true);

					// The entry is inserted at the index of the first non-null object whose
					// "group_type_id" value differs from the system type value. The loop breaks
					// right after the insert, so the shifted indexes are never read again. If
					// every object matches the system value, nothing is added.
					if (grpList.size() > 0) {
						for (int i = 0; i < grpList.size(); i++) {
							JSONObject groupObject = grpList.get(i);
							if (groupObject != null) {
								int groupTypeId = groupObject.optInt("group_type_id");
								if (GroupType.system.getGroupTypeValue() != groupTypeId) {
									grpList.add(i, parentsRoomObj);
									break;
								}
							}
						}
					}
					else {
						// With an empty list the room becomes the only entry.
						grpList.add(0, parentsRoomObj);
					}
				} catch (JSONException e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
			}
		}
	}

	/**
	 * Returns every non-chat-room group, subscribed or not, ordered by list_priority and then name
	 * ignoring case. The three whole-school groups are filtered by their name, not by their type.
	 */
	public static ArrayList<JSONObject> getAllSchoolGroups() {
		ArrayList<JSONObject> grpList = new ArrayList<JSONObject>();
		UserManager um = UserManager.getInstance();
		try {
			Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_TYPE_ID
					+ " != " + GroupType.chatRoom.getGroupTypeValue(), null, null,
					null, " list_priority asc " + ", "
							+ " " + GROUP_NAME + " " + "COLLATE NOCASE " + "ASC" + " ");
			ArrayList<String> shoolGroup = new ArrayList<String>();
			shoolGroup.add("All Parents");
			shoolGroup.add("All Students");
			shoolGroup.add("All Teachers");
			// Parents skip "All Students" and "All Teachers", and students skip "All Parents" and
			// "All Teachers". Any other user type keeps all three. Each skip advances the cursor
			// before continue, because the loop's own moveToNext is at the end of the loop body.
			if(cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String grp_name = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
					if(shoolGroup.contains(grp_name)) {
						if(um.getType().equals("parent") && !grp_name.equals("All Parents")) {
							cursor.moveToNext();
							continue;
						}
						else if(um.getType().equals("student") && !grp_name.equals("All Students")) {
							cursor.moveToNext();
							continue;
						}
					}
					Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
					Integer isSubscribed = cursor.getInt(cursor.getColumnIndex(IS_SUBSCRIBED));
					Integer is_visible = cursor.getInt(cursor.getColumnIndex(IS_VISIBLE));
					Integer can_unsubscribe = cursor.getInt( cursor.getColumnIndex(CAN_UNSUBSCRIBE));
					Integer can_subscribe = cursor.getInt(cursor.getColumnIndex(CAN_SUBSCRIBE));
					Integer can_view_message = cursor.getInt(cursor.getColumnIndex(CAN_VIEW_MESSAGE));
					Integer isPinProtected = cursor.getInt(cursor.getColumnIndex(IS_PIN_PROTECTED));
					Integer memberCount = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
					String authorizedSenders = cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
					// created_by is read as a string here, while the subscribed-group readers read
					// it as an integer.
					String createdBy = cursor.getString(cursor.getColumnIndex(CREATED_BY));
					Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));
					// The stored id array is passed through UserMaster.getUserInfoInJSONArray, and
					// its result is stored under "authorizedSenders" instead of the raw ids.
					JSONArray authorizedSendersObjArray = UserMaster.getUserInfoInJSONArray(
							new JSONArray(authorizedSenders != null ? authorizedSenders : "[]"),"getAllSchoolGroups");
					JSONObject obj = new JSONObject();
					obj.put("isPinProtected",isPinProtected);
					int grpType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE_ID));
					obj.put("groupId", grp_id);
					obj.put("groupName", grp_name);
					obj.put("authorizedSenders", authorizedSendersObjArray);
					obj.put("isSubscribed", isSubscribed == 1 ? true : false);
					obj.put("is_visible", is_visible == 1 ? true : false);
					obj.put("can_unsubscribe", can_unsubscribe == 1 ? true : false);
					obj.put("can_subscribe", can_subscribe == 1 ? true : false);
					obj.put("can_view_message", can_view_message == 1 ? true : false);
					obj.put("groupMemberCount", memberCount);
					obj.put("createdBy", createdBy);
					obj.put("can_post_message", canPostMessage == 1 ? true : false);
					obj.put("type", grpType);
					grpList.add(obj);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return grpList;
	}

	/**
	 * Returns only rows whose group_type_id equals the classes type value, ordered like
	 * getAllSchoolGroups. The objects have the same fields as that method's output.
	 */
	public static ArrayList<JSONObject> getAllGroupsExceptSystem() {
		ArrayList<JSONObject> grpList = new ArrayList<JSONObject>();
		UserManager.getInstance();
		try {
			// SQLite treats "==" the same as "=", so this is a plain equality filter.
			Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_TYPE_ID
					+ " == " + GroupType.classes.getGroupTypeValue(), null, null,
					null, " list_priority asc " + ", "
							+ " " + GROUP_NAME + " " + "COLLATE NOCASE " + "ASC" + " ");
			if(cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
					String grp_name = cursor.getString(cursor.getColumnIndex(GROUP_NAME));
					Integer isSubscribed = cursor.getInt(cursor.getColumnIndex(IS_SUBSCRIBED));
					Integer is_visible = cursor.getInt(cursor.getColumnIndex(IS_VISIBLE));
					Integer can_unsubscribe = cursor.getInt( cursor.getColumnIndex(CAN_UNSUBSCRIBE));
					Integer can_subscribe = cursor.getInt(cursor.getColumnIndex(CAN_SUBSCRIBE));
					Integer can_view_message = cursor.getInt(cursor.getColumnIndex(CAN_VIEW_MESSAGE));
					Integer isPinProtected = cursor.getInt(cursor.getColumnIndex(IS_PIN_PROTECTED));
					Integer memberCount = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
					String authorizedSenders = cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
					String createdBy = cursor.getString(cursor.getColumnIndex(CREATED_BY));
					Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));
					JSONArray authorizedSendersObjArray = UserMaster.getUserInfoInJSONArray(
							new JSONArray(authorizedSenders != null ? authorizedSenders : "[]"),"getAllSchoolGroups");
					JSONObject obj = new JSONObject();
					obj.put("isPinProtected",isPinProtected);
					int grpType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE_ID));
					obj.put("groupId", grp_id);
					obj.put("groupName", grp_name);
					obj.put("authorizedSenders", authorizedSendersObjArray);
					obj.put("isSubscribed", isSubscribed == 1 ? true : false);
					obj.put("is_visible", is_visible == 1 ? true : false);
					obj.put("can_unsubscribe", can_unsubscribe == 1 ? true : false);
					obj.put("can_subscribe", can_subscribe == 1 ? true : false);
					obj.put("can_view_message", can_view_message == 1 ? true : false);
					obj.put("groupMemberCount", memberCount);
					obj.put("createdBy", createdBy);
					obj.put("can_post_message", canPostMessage == 1 ? true : false);
					obj.put("type", grpType);
					grpList.add(obj);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return grpList;
	}

	/**
	 * Counts every row, including unsubscribed and chat-room groups. It returns 0 when the query
	 * fails.
	 */
	public static int getGroupsCountInDB() {
		int ret_count = 0;

		try {
			String findCountQuery = "SELECT COUNT(*) FROM "+ TABLE_NAME ;

			Cursor c = AndroidSQLite.getInstatnce().rawQuery(findCountQuery, null);
			c.moveToFirst();
			ret_count = c.getInt(0);
			c.close();

		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} 
		return ret_count;
	}

	/**
	 * Counts the subscribed chat-room groups. addStaticGroups uses a count above 0 to decide
	 * whether to show the Parents' Room.
	 */
	public static int getSubscribedChatRoomGroupsCount() {
		int ret_count = 0;
		Cursor c = null;
		try {
			String findCountQuery = "SELECT COUNT(1) FROM "+ TABLE_NAME+ " where " +IS_SUBSCRIBED + " = 1"
					+ " AND " + GROUP_TYPE_ID + " = " + GroupType.chatRoom.getGroupTypeValue();

			c = AndroidSQLite.getInstatnce().rawQuery(findCountQuery, null);
			c.moveToFirst();
			ret_count = c.getInt(0);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(c != null) {
				c.close();
			}
		}
		return ret_count;
	}

	/**
	 * Removes userId from the group's owner list and writes the list back. Only the first matching
	 * entry is removed. For example, "[5, 9, 5]" without 5 becomes "[9,5]". A missing row makes
	 * getAuthorizedSenders throw, and the catch turns that into an error report with no write.
	 */
	public static void removeOwnerFromGroup(int groupId, int userId) {
		try {
			String authorizedSenders = getAuthorizedSenders(String.valueOf(groupId));
			JSONArray senders = null;
			if(authorizedSenders == null) {
				senders = new JSONArray();
			} else {
				senders = new JSONArray(authorizedSenders);
			}
			for (int i = 0; i < senders.length(); i++) {
				// optInt returns 0 for entries that are not numbers, so such entries never match a
				// real user id.
				int id = senders.optInt(i);
				if(id == userId) {
					senders.remove(i);
					break;
				}
			}
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			// Posting rights are cleared only when the removed user is the logged-in user. For
			// other users only the list changes.
			if(UserManager.getInstance().getUserId().equals(String.valueOf(userId))) {
				updateInfo.put(CAN_POST_MESSAGE, 0);
			}
			updateInfo.put(AUTHORIZED_SENDERS, senders.toString());
			AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID + " = " + groupId, null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Applies a server list of groups the user left. "deletedGroups" holds objects carrying
	 * "groupId", and "unsubscribedChatGroups" holds plain ids. In both cases the row is kept but
	 * marked unsubscribed, and the group's messages and user-group entries are deleted.
	 */
	public static void updateUnsubscribedGroups(JSONObject object) {
		try {
			JSONArray deletedGroups = null;
			JSONArray unsubscribedChatGroups = null;
			UserManager um = UserManager.getInstance();
			// The logged-in id is parsed before any change, so a non-numeric id throws
			// NumberFormatException and nothing is updated. Only JSONException is caught here, so
			// that exception and other non-JSON exceptions reach the caller.
			int userId = Integer.parseInt(um.getUserId());

			if (object.has("deletedGroups")) {
				deletedGroups = new JSONArray(object.getString("deletedGroups"));
			} else {
				deletedGroups = new JSONArray();
			}

			if (object.has("unsubscribedChatGroups")) {
				unsubscribedChatGroups = new JSONArray(
						object.getString("unsubscribedChatGroups"));
			} else {
				unsubscribedChatGroups = new JSONArray();
			}

			for (int i = 0; i < deletedGroups.length(); i++) {
				// The cast requires "groupId" to be an Integer in the parsed JSON. Any other type
				// throws ClassCastException, which this method does not catch.
				int groupId = (Integer) deletedGroups.getJSONObject(i).get(
						"groupId");
				HashMap<String, Object> updateInfo = new HashMap<String, Object>();
				updateInfo.put(IS_SUBSCRIBED, 0);
				// The sync time is reset to 0 and the synced flag to 0, so the subscriber state
				// reads as not synced if the user subscribes again.
				updateInfo.put(SUBSCRIBER_SYNC_TIME, 0);
				updateInfo.put(IS_SUBSCRIBER_SYNCED, 0);
				AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
						+ " = " + groupId, null);
				MessageMaster.deleteMessages(String.valueOf(groupId));
				UserGroup.deleteAllUserGroupEntry(String.valueOf(groupId));
				// School and teacher users are also removed from the owner list of each deleted
				// group.
				if ("school".equals(um.getType())
						|| "teacher".equals(um.getType())) {
					removeOwnerFromGroup(groupId, userId);
				}
			}

			// Chat groups only lose the subscribed flag. Their sync fields and owner lists are
			// left as they are.
			for (int i = 0; i < unsubscribedChatGroups.length(); i++) {
				int groupId = unsubscribedChatGroups.optInt(i);
				HashMap<String, Object> updateInfo = new HashMap<String, Object>();
				updateInfo.put(IS_SUBSCRIBED, 0);
				AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
						+ " = " + groupId, null);
				MessageMaster.deleteMessages(String.valueOf(groupId));
				UserGroup.deleteAllUserGroupEntry(String.valueOf(groupId));

			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Deletes the row and then the group's messages. The returned count comes from the row delete
	 * alone.
	 */
	public static int removeGroup(int groupId) {
		int result = AndroidSQLite.getInstatnce().delete(GroupMaster.TABLE_NAME,
				GROUP_ID + " = " + groupId, null);
		MessageMaster.deleteMessages(String.valueOf(groupId));
		return result;
	}

	/* return group. */
	public static JSONObject getGroupDetailsById(int grpId) {
		// Returns null when no row has this id. The null also reaches the caller when an exception
		// occurs before obj is built.
		JSONObject obj = null;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_ID
					+ " = " + grpId ,  null, null,
					null, null);
			cursor.moveToFirst();
			// The row count is checked after moveToFirst, so a missing group returns before any
			// column is read.
			if(cursor.getCount() < 1) {
				return obj;
			}
			String grp_name = cursor.getString(cursor
					.getColumnIndex(GROUP_NAME));
			Integer grp_member_count = cursor.getInt(cursor
					.getColumnIndex(MEMBER_COUNT));
			Long latest_msg_time = cursor.getLong(cursor
					.getColumnIndex(LATEST_MSG_TIME));
			String subscription_time = cursor.getString(cursor
					.getColumnIndex(SUBSCRIPTION_TIME));
			String etime = cursor.getString(cursor
					.getColumnIndex(ENTRY_TIME));
			Integer isPinProtected = cursor.getInt(cursor
					.getColumnIndex(IS_PIN_PROTECTED));
			String pin = cursor.getString(cursor
					.getColumnIndex(GROUP_PIN));
			String authorizedSenders = cursor
					.getString(cursor
							.getColumnIndex(AUTHORIZED_SENDERS));
			Integer groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE_ID));

			Integer isSubscribed = cursor.getInt(cursor.getColumnIndex(IS_SUBSCRIBED));
			Integer showNotification = cursor.getInt(cursor.getColumnIndex(SHOW_NOTIFICATION));
			Integer isSubscriberSynced = cursor.getInt(cursor.getColumnIndex(IS_SUBSCRIBER_SYNCED));

			Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));

			obj = new JSONObject();
			obj.put("groupId", grpId);
			obj.put("groupName", grp_name);
			obj.put("groupMemberCount", grp_member_count);
			obj.put("latestGroupMessageTime",Helper.timeStampToDateTime(latest_msg_time));
			obj.put("subscriptionTime", subscription_time);
			obj.put("entryTime", etime);
			obj.put("isPinProtected", isPinProtected);
			obj.put("groupPin", pin);
			// Unlike the list readers, "authorizedSenders" here is the raw stored text, not an
			// array. putAuthorizedSender parses it from this field.
			obj.put("authorizedSenders", authorizedSenders);
			obj.put("type", groupType);

			obj.put("isSubscribed", isSubscribed);
			obj.put("showNotification", showNotification);
			// The type is stored under both "type" and "groupTypeId". putAuthorizedSender reads
			// "groupTypeId".
			obj.put("groupTypeId", groupType);
			obj.put("is_subscriber_synced", isSubscriberSynced);
			// can_post_message stays the raw 0/1 integer here rather than a boolean.
			obj.put("can_post_message", canPostMessage);		

		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return obj;
	}

	/* return group. */
	public static List<JSONObject> getGroupByIds(List<Integer> groupIds) {
		// Loads each group's details in input order, skipping null ids and ids with no row. A null
		// or empty input gives an empty list, never null.
		List<JSONObject> groups = new ArrayList<JSONObject>();
		if(groupIds == null || groupIds.size() == 0) {
			return groups;
		}
		for (Integer groupId : groupIds) {
			if(groupId != null) {
				JSONObject obj = GroupMaster.getGroupDetailsById(groupId);
				if(obj != null)
					groups.add(obj);
			}
		}
		return groups;
	}

	/**
	 * Returns -1 when either argument is null, and otherwise the number of rows updated, which is
	 * 0 for an unknown group.
	 */
	public static int setAllowReply(Integer grpId, Boolean allowReply) {
		int updateColumnCount = -1;
		if(grpId != null && allowReply != null) {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			updateInfo.put(ALLOW_REPLY, allowReply ? 1 : 0);
			updateColumnCount = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
					+ " = " + grpId, null);
		}
		return updateColumnCount;
	}

	/**
	 * Stores the array's JSON text, replacing the whole sender list. Returns -1 when either
	 * argument is null.
	 */
	public static int setAuthorizedSenders(Integer grpId, JSONArray authorizedSenders) {
		int updateColumnCount = -1;
		if(grpId != null && authorizedSenders != null) {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			updateInfo.put(AUTHORIZED_SENDERS, authorizedSenders.toString());
			updateColumnCount = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
					+ " = " + grpId, null);
		}
		return updateColumnCount;
	}

	/**
	 * Set.toString gives text such as "[3, 8]". JSON allows the spaces, so this text parses back
	 * as a JSON array. The element order follows the set's iteration order.
	 */
	public static int setAuthorizedSenders(Integer grpId, Set<Integer> authorizedSenders) {
		int updateColumnCount = -1;
		if(grpId != null && authorizedSenders != null) {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			updateInfo.put(AUTHORIZED_SENDERS, authorizedSenders.toString());
			updateColumnCount = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
					+ " = " + grpId, null);
		}
		return updateColumnCount;
	}

	/**
	 * Writes 1 or 0 and returns the updated row count, or -1 for a null id.
	 */
	public static int setCanPostMessage(Integer grpId, boolean canPostMessage) {
		int updateColumnCount = -1;
		if(grpId != null) {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			updateInfo.put(CAN_POST_MESSAGE, canPostMessage ? 1 : 0);
			updateColumnCount = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
					+ " = " + grpId, null);
		}
		return updateColumnCount;
	}

	/**
	 * Returns false both when the stored flag is not 1 and when the group has no row.
	 */
	public static boolean getIsSubscribed(int grpId) {
		boolean isSubscribed = false;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, new String[] { IS_SUBSCRIBED },
					GROUP_ID + "= ?", new String[] { String.valueOf(grpId) }, null,
					null, null);
			if (cursor.moveToFirst()) {
				if(cursor.getInt(cursor.getColumnIndex(IS_SUBSCRIBED)) == 1) {
					isSubscribed = true;
				}
				else {
					isSubscribed = false;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isSubscribed;
	}

	/**
	 * This writer puts a Boolean object, while other writers put 0 or 1. Readers such as
	 * getIsSubscribed compare the stored value with 1.
	 */
	public static int setIsSubscribed(int gId, boolean isSubscribed) {
		HashMap<String, Object> updateInfo = new HashMap<String, Object>();
		updateInfo.put(IS_SUBSCRIBED, isSubscribed);
		return AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID + " = "
				+ gId, null);
	}

	/**
	 * Returns the subscribed group ids, most recent message first. The result is null, not an
	 * empty array, when there are none or the query fails.
	 */
	public static String[] getSubscribedGroupIds() {
		String[] subscribedGroups = null;

		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, new String[]{"group_id"}, "is_subscribed = 1",
					null, null, null, "latest_msg_time DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					subscribedGroups = new String[cursor.getCount()];
					while (!cursor.isAfterLast()) {
						String grpId = cursor.getString(cursor.getColumnIndex(GROUP_ID));
						// The cursor position gives the array index, so the array is filled in
						// query order.
						subscribedGroups[cursor.getPosition()] = grpId;
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return subscribedGroups;
	}

	/**
	 * Maps the rows of a cursor that the caller has already positioned. It neither moves to the
	 * first row nor closes the cursor. On an exception it reports the error and returns the rows
	 * converted so far.
	 */
	private static ArrayList<JSONObject> populateGroupDetail(Cursor cursor)
	{
		ArrayList<JSONObject> grpList = new ArrayList<JSONObject>();
		try {
			while (!cursor.isAfterLast()) {
				Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
				String grp_name = cursor.getString(cursor
						.getColumnIndex(GROUP_NAME));
				Integer isSubscribed = cursor.getInt(cursor.getColumnIndex(IS_SUBSCRIBED));
				Integer is_visible = cursor.getInt(cursor.getColumnIndex(IS_VISIBLE));
				Integer can_unsubscribe = cursor.getInt( cursor.getColumnIndex(CAN_UNSUBSCRIBE));
				Integer can_subscribe = cursor.getInt(cursor.getColumnIndex(CAN_SUBSCRIBE));
				Integer can_view_message = cursor.getInt(cursor.getColumnIndex(CAN_VIEW_MESSAGE));
				Integer isPinProtected = cursor.getInt(cursor.getColumnIndex(IS_PIN_PROTECTED));
				Integer memberCount = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
				String authorizedSenders = cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
				Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));
				JSONArray authorizedSendersArray = new JSONArray(
						authorizedSenders != null ? authorizedSenders : "[]");
				JSONArray authorizedSendersObjArray = UserMaster.getUserInfoInJSONArray(authorizedSendersArray,"populateGroupDetail");
				JSONObject obj = new JSONObject();
				obj.put("isPinProtected",isPinProtected);
				obj.put("groupId", grp_id);
				obj.put("groupName", grp_name);
				obj.put("authorizedSenders", authorizedSendersObjArray);
				obj.put("isSubscribed", isSubscribed == 1 ? true : false);
				obj.put("is_visible", is_visible == 1 ? true : false);
				obj.put("can_unsubscribe", can_unsubscribe == 1 ? true : false);
				obj.put("can_subscribe", can_subscribe == 1 ? true : false);
				obj.put("can_view_message", can_view_message == 1 ? true : false);
				obj.put("groupMemberCount", memberCount);
				obj.put("can_post_message", canPostMessage == 1 ? true : false);
				grpList.add(obj);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return grpList;
	}

	/**
	 * Sets latest_msg_time only when the group row exists, and returns the number of rows updated,
	 * which is 0 when there is no row. msg_time must hold a decimal long; otherwise Long.parseLong
	 * throws to the caller.
	 */
	public static int updateLatestMsgTime(Integer grpId, String msg_time) {
		int updatedRows = 0;

		Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_ID
				+ " = " + grpId, null, null, null, null);
		int count = cursor.getCount();
		if(count > 0) {
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			updateInfo.put(LATEST_MSG_TIME, Long.parseLong(msg_time));
			updatedRows = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
					+ " = " + grpId, null);
		}
		cursor.close();
		return updatedRows;

	}

	/**
	 * Only ever raises the stored id. For example, with 120 stored, msgId 118 changes nothing and
	 * returns 0, while 125 updates the row and returns 1.
	 */
	public static int updateLatestMsgId(Integer grpId, Integer msgId) {
		int updatedRows = 0;
		Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_ID
				+ " = " + grpId, null, null, null, null);
		if (cursor.moveToFirst()) {
			int latestMsgId = cursor.getInt(cursor.getColumnIndex(LATEST_MESSAGE_ID));
			if(msgId > latestMsgId) {
				HashMap<String, Object> updateInfo = new HashMap<String, Object>();
				updateInfo.put(LATEST_MESSAGE_ID, msgId);
				updatedRows = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
						+ " = " + grpId, null);
			}
		}
		cursor.close();
		return updatedRows;

	}

	/**
	 * Returns null when the group has no row or the query fails.
	 */
	public static Integer getLatestMessageIdOfGroup(Integer grpId) {
		Integer latestMessageId = null;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().rawQuery("select " + LATEST_MESSAGE_ID + " from " + TABLE_NAME + " where " + GROUP_ID + "=?", new String[] {
					String.valueOf(grpId) });
			if (cursor.moveToFirst()) {
				latestMessageId = cursor.getInt(cursor.getColumnIndex(LATEST_MESSAGE_ID));
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return latestMessageId;
	}

	/**
	 * Writes the id without comparing it to the stored one, unlike updateLatestMsgId, so it can
	 * also lower the value.
	 */
	public static Integer setLatestMessageIdOfGroup(Integer grpId, Integer messageId) {
		HashMap<String, Object> updateInfo = new HashMap<String, Object>();
		updateInfo.put(LATEST_MESSAGE_ID, messageId);
		int updatedColumn = AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID
				+ " = " + grpId, null);
		return updatedColumn;
	}

	/**
	 * Calls SyncHelper.syncGroupMessages once per subscribed group, chat rooms included, in order
	 * of most recent message first. Each call is made in turn inside this loop.
	 */
	public static void syncAllGroupMessages(String callFrom) {
		try {
			Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, IS_SUBSCRIBED
					+ " = 1", null, null, null, LATEST_MSG_TIME + " DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
				SyncHelper.syncGroupMessages(grp_id, callFrom);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Lists the subscribed chat-room groups, newest subscription first. subscription_time holds
	 * "yyyy-MM-dd HH:mm:ss" text, which datetime() parses, so the sort is chronological.
	 */
	public static ArrayList<JSONObject> getChatRoomGroups() {
		ArrayList<JSONObject> grpList = new ArrayList<JSONObject>();

		try {
			Cursor cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, IS_SUBSCRIBED
					+ " = 1" + " AND " + GROUP_TYPE_ID + " = " + GroupType.chatRoom.getGroupTypeValue(), null, null,
					null, " datetime(" + SUBSCRIPTION_TIME + ") DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Integer grp_id = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
				String grp_name = cursor.getString(cursor
						.getColumnIndex(GROUP_NAME));
				Integer grp_member_count = cursor.getInt(cursor.getColumnIndex(MEMBER_COUNT));
				Long latest_msg_time = cursor.getLong(cursor.getColumnIndex(LATEST_MSG_TIME));
				Integer isPinProtected = cursor.getInt(cursor.getColumnIndex(IS_PIN_PROTECTED));
				String pin = cursor.getString(cursor.getColumnIndex(GROUP_PIN));
				Integer createdBy = cursor.getInt(cursor.getColumnIndex(CREATED_BY));
				String authorizedSenders = cursor.getString(cursor.getColumnIndex(AUTHORIZED_SENDERS));
				Integer canPostMessage = cursor.getInt(cursor.getColumnIndex(CAN_POST_MESSAGE));
				Integer groupType = cursor.getInt(cursor.getColumnIndex(GROUP_TYPE_ID));
				JSONArray authorizedSendersArray = new JSONArray(
						authorizedSenders != null ? authorizedSenders : "[]");

				JSONObject obj = new JSONObject();
				obj.put("groupId", grp_id);
				obj.put("groupName", grp_name);
				obj.put("groupMemberCount", grp_member_count);
				obj.put("latestGroupMessageTime",Helper.timeStampToDateTime(latest_msg_time));
				obj.put("isPinProtected",isPinProtected);
				obj.put("createdBy",createdBy);
				obj.put("authorizedSendersIds",authorizedSendersArray);
				obj.put("can_post_message", canPostMessage == 1 ? true : false);
				obj.put("type", groupType);
				grpList.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}

		return grpList;
	}

	/* verify whether gId is present in the Group table
	 * returns false if it is not present
	 * returns true if gId is available
	 */
	public static boolean isGroupExists(Integer gId) {
		boolean result = false;
		JSONObject obj = getGroupDetailsById(gId);
		if(obj != null)
			result = true;
		return result;
	}

	/**
	 * Writes allow_reply without a return value. Failures are only reported.
	 */
	public static void updateAllowReplyStatus(int grp_id,int allow_reply) {
		try {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(ALLOW_REPLY, allow_reply);
			AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + "= ?  ",
					new String[]{String.valueOf(grp_id)});
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Stores the count as the given string, bound by group id.
	 */
	public static void updateMemberCount(String grp_id,String memberCount) {
		try {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(MEMBER_COUNT, memberCount);
			AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + "= ?  ",
					new String[]{String.valueOf(grp_id)});
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Renaming also sets latest_msg_time to when, so the renamed group moves up in the readers
	 * ordered by latest time. Returns the updated row count, or -1 if the update threw.
	 */
	public static int updateGroupName(String grp_id,String grp_name,long when) {
		int status = -1;
		try {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(GROUP_NAME, grp_name);
			data.put(LATEST_MSG_TIME, when);
			status = AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + "= ?  ",
					new String[]{grp_id});
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return status;
	}

	/**
	 * Splits the map into groups to switch on (value 1) and off (value 0). Any other value is
	 * ignored. Each group is then updated with one IN statement.
	 */
	public static void updateShowNotificationFlag(Map<Integer, Integer> enableNotificationGroupIdMap) {
		if(enableNotificationGroupIdMap != null) {
			Set<Integer> notificationOnGroupIds = new HashSet<Integer>();
			Set<Integer> notificationOffGroupIds = new HashSet<Integer>();

			for(Map.Entry<Integer, Integer> enableNotificationGroup : enableNotificationGroupIdMap.entrySet()) {
				Integer groupId = enableNotificationGroup.getKey();
				Integer showNotification = enableNotificationGroup.getValue();

				if(showNotification == 1) {
					notificationOnGroupIds.add(groupId);
				}
				else if (showNotification == 0) {
					notificationOffGroupIds.add(groupId);
				}
			}

			if(notificationOnGroupIds.size() > 0) {
				try {
					Map<String,Object> data = new HashMap<String,Object>();
					data.put(SHOW_NOTIFICATION, 1);
					// HashSet text such as "[3, 7]" becomes the SQL list "(3, 7)". Each batch has
					// its own try, so a failure in one does not stop the other.
					String notificationGroupsIdsStringRepresntation = notificationOnGroupIds.toString().replace("[", "(").replace("]", ")");
					AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + " IN " + notificationGroupsIdsStringRepresntation,
							null);
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
							TenoPhotoConstant.defaultDisplay);
				}
			}

			if(notificationOffGroupIds.size() > 0) {
				try {
					Map<String,Object> data = new HashMap<String,Object>();
					data.put(SHOW_NOTIFICATION, 0);
					String notificationDisabledGroupsIdsStringRepresntation = notificationOffGroupIds.toString().replace("[", "(").replace("]", ")");
					AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + " IN " + notificationDisabledGroupsIdsStringRepresntation,
							null);
				} catch (Exception e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
							TenoPhotoConstant.defaultDisplay);
				}
			}
		}
	}

	/**
	 * Sets the notification flag on every subscribed group at once. Unsubscribed rows are not
	 * changed.
	 */
	public static void updateShowNotificationFlag(boolean flag) {
		try {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(SHOW_NOTIFICATION, flag ? 1 : 0);
			AndroidSQLite.getInstatnce().update(TABLE_NAME, data, IS_SUBSCRIBED + " = 1",
					null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Returns the creator id as text, or "" when gId is null or the group has no row.
	 */
	public static String getCreatedBy(String gId) {
		String senderId = "";
		if(gId == null) {
			return senderId;
		}
		String myQuery =  " select * from " + TABLE_NAME
				+ " where " +  GROUP_ID + " = ?";
		Cursor myCursor =  AndroidSQLite.getInstatnce().rawQuery(myQuery, new String[] { gId });
		if(myCursor != null)	{
			if(myCursor.moveToFirst()) {
				senderId = myCursor.getString(myCursor.getColumnIndex(CREATED_BY));
			}
		}
		return senderId;
	}

	/**
	 * Counts subscribed groups with notifications off. It returns -1 only when the query fails or
	 * returns no row.
	 */
	public static int getGroupNotificationOffCount() {
		int groupNotificationOffCount = -1;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT count(1) FROM " + TABLE_NAME + " WHERE " + IS_SUBSCRIBED + " = 1 AND " + SHOW_NOTIFICATION + " = 0", null);
			if(cursor.moveToFirst()) {
				groupNotificationOffCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return groupNotificationOffCount;
	}

	/**
	 * Counts subscribed groups with notifications on, with the same -1 failure value as the off
	 * count.
	 */
	public static int getGroupNotificationOnCount() {
		int groupNotificationOnCount = -1;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT count(1) FROM " + TABLE_NAME + " WHERE " + IS_SUBSCRIBED + " = 1 AND " + SHOW_NOTIFICATION + " = 1", null);
			if(cursor.moveToFirst()) {
				groupNotificationOnCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return groupNotificationOnCount;
	}

	/**
	 * Moves latest_msg_time forward only. For example, with 1000 stored, 1500 updates it and
	 * returns 1, while 900 leaves it and returns -1. For a missing group the stored value reads as
	 * -1, so the update runs but finds no row and returns 0.
	 */
	public static int checkAndSetLatestActivityTime(String grpId, long activityTime) {
		int status = -1;
		try {
			long lastActivityTimeFromGroups = getLatestActivityTimeofGroup(grpId);
			if(lastActivityTimeFromGroups < activityTime) {
				status = updateLatestMsgTime(Integer.valueOf(grpId), String.valueOf(activityTime));
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return status;
	}

	/**
	 * Returns -1 when the group has no row or the query fails.
	 */
	public static long getLatestActivityTimeofGroup(String grpId) {
		long latestActivityTime = -1;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, null, GROUP_ID + " = ?", new String[] { grpId }, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				latestActivityTime = cursor.getLong(cursor.getColumnIndex(LATEST_MSG_TIME));
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return latestActivityTime;
	}

	/**
	 * Stores the subscriber-synced flag as 1 or 0. Failures are only reported.
	 */
	public static void updateIsSubscriberSynced(int groupId, boolean status) {
		try {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(IS_SUBSCRIBER_SYNCED, status ? 1 : 0);
			AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + " = " + groupId, null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * This function gets the JSONArray having values of currently stored read message ids.
	 * @param groupId
	 * @return JSONArray
	 */
	public static JSONArray getReadMessageIds(int groupId) {
		// Always returns a non-null array. It is empty when the row is missing, the column is
		// null, or the text fails to parse.
		JSONArray readMessagsIds = null;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, new String[]{ READ_MESSAGE_IDS }, GROUP_ID + " = ?"
					, new String[] {  String.valueOf(groupId) }, null, null, null);
			if(cursor != null  && cursor.moveToFirst()) {
				String readMessagesArrayString = cursor.getString(cursor.getColumnIndex(READ_MESSAGE_IDS));
				if(readMessagesArrayString != null) {
					readMessagsIds = new JSONArray(readMessagesArrayString);
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		if(readMessagsIds == null) {
			readMessagsIds = new JSONArray();
		}
		return readMessagsIds;
	}

	/**
	 * This function sets the value of currently stored read message ids with the provided value in second parameter.
	 * @param groupId
	 * @param messageIdList
	 * @return the count of how many rows were affected. 
	 */
	public static int setReadMessageIds(int groupId, List<Integer> messageIdList) {
		// A list's toString, for example "[4, 5]", parses back as JSON. A null list stores null,
		// which getReadMessageIds then reads as an empty array. Returns the updated row count, or
		// 0 on failure.
		int updateCount = 0;
		try {
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(READ_MESSAGE_IDS, messageIdList != null ? messageIdList.toString() : messageIdList);
			updateCount = AndroidSQLite.getInstatnce().update(TABLE_NAME, data, GROUP_ID + " = " + groupId, null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return updateCount;
	}

	/**
	 * This function adds the provided values in messageIds parameter to the local stored read message ids.
	 * @param groupId
	 * @param messageIds
	 * @return the count of how many rows were affected. 
	 */
	public static int addReadMessageIds(int groupId, List<Integer> messageIds) {
		// Appends without removing duplicates. For example, stored [4,5] plus [5,6] is written as
		// [4, 5, 5, 6]. A null or empty input returns 0 without touching the database.
		int updateCount = 0;
		if(messageIds != null && messageIds.size() != 0) {
			JSONArray previousReadMessagesArray = getReadMessageIds(groupId);
			List<Integer> previousReadMessagesList = Helper.getListFromJsonArray(previousReadMessagesArray);
			previousReadMessagesList.addAll(messageIds);
			updateCount = setReadMessageIds(groupId, previousReadMessagesList);
		}
		return updateCount;
	}

	/**
	 * This function removes the provided values in messageIds parameter from the local stored read message ids.
	 * @param groupId
	 * @param messageIds
	 * @return true if deleted successfully. false otherwise
	 */
	public static boolean deleteReadMessageIds(int groupId, List<Integer> messageIds) {
		// removeAll drops every occurrence of each given id. The result is true whenever the row
		// was rewritten, even if none of the ids were present.
		boolean deleteStatus = false;
		if(messageIds != null && messageIds.size() != 0) {
			JSONArray previousReadMessagesArray = getReadMessageIds(groupId);
			List<Integer> previousReadMessagesList = Helper.getListFromJsonArray(previousReadMessagesArray);
			previousReadMessagesList.removeAll(messageIds);
			int updatedRecords = setReadMessageIds(groupId, previousReadMessagesList);
			if(updatedRecords > 0) {
				deleteStatus = true;
			}
		}
		return deleteStatus;
	}

	/**
	 * Makes the given ids the complete subscribed set. Every row is first cleared, and then the
	 * listed rows are set to 1. An empty list becomes "()", which SQLite accepts as an empty IN
	 * list, so every group ends up unsubscribed.
	 */
	public static void updateIsSubscribed(List<Integer> groupIds) {
		if(groupIds != null) {
			SQLiteDatabase sqLiteDatabase = AndroidSQLite.getInstatnce().getDatabase();
			String groupIdsString = groupIds.toString().replace("[", "(").replace("]", ")");
			try {
				// setTransactionSuccessful is reached only when both updates succeed, so on an
				// exception endTransaction rolls back instead of keeping the table-wide clear.
				sqLiteDatabase.beginTransaction();
				Map<String,Object> data = new HashMap<String,Object>();
				data.put(IS_SUBSCRIBED, 0);
				AndroidSQLite.getInstatnce().update(TABLE_NAME, data, null, null);
				data.put(IS_SUBSCRIBED, 1);
				AndroidSQLite.getInstatnce().update(TABLE_NAME, data,  GROUP_ID + " IN " + groupIdsString, null);
				sqLiteDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}

	/**
	 * Marks a single group subscribed. It returns the updated row count, or -1 for a null id or a
	 * failed update.
	 */
	public static int updateIsSubscribed(Integer groupId) {
		int updatedRows = -1;
		if (groupId != null) {
			try {
				Map<String,Object> data = new HashMap<String,Object>();
				data.put(IS_SUBSCRIBED, 1);
				updatedRows = AndroidSQLite.getInstatnce().update(TABLE_NAME, data,  GROUP_ID + " = " + groupId, null);
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		return updatedRows;
	}

	/**
	 * Runs only for teacher and school users. For each listed group that has a row, it adds the
	 * logged-in user as an owner through putAuthorizedSender.
	 */
	public static void updateAuthorizedSenders(List<Integer> groupIds) {
		UserManager um = UserManager.getInstance();
		if (!("teacher".equals(um.getType()) || "school".equals(um.getType())) 
				|| groupIds == null || groupIds.size() == 0) {
			return;
		}
		List<JSONObject> groups = getGroupByIds(groupIds);
		if (groups == null || groups.size() == 0) {
			return;
		}
		for (JSONObject obj : groups) {
			putAuthorizedSender(obj);
		}
	}

	/**
	 * Expects an object shaped like getGroupDetailsById output. getString accepts the numeric
	 * "groupId" and returns it as text.
	 */
	public static void putAuthorizedSender(JSONObject obj) {
		if(obj != null) {
			try {
				String groupId = obj.getString("groupId");
				int groupType = obj.has("groupTypeId") ? obj.getInt("groupTypeId") : GroupType.classes.getGroupTypeValue();
				UserManager um = UserManager.getInstance();
				// Non-teachers are always added. Teachers are added only when the group type is
				// neither allparents nor allStudents. For example, a teacher on an allparents
				// group is skipped.
				if (!"teacher".equals(um.getType()) || (GroupType.allparents.getGroupTypeValue() != groupType && GroupType.allStudents.getGroupTypeValue() != groupType)) {
					// A null sender column is never put into the detail object, since org.json
					// drops keys put with null, so that case falls back to "[]".
					String senders = obj.has("authorizedSenders") ? obj.getString("authorizedSenders") : "[]" ;
					JSONArray array = new JSONArray(senders);
					// Converting to a set means adding an id that is already present leaves the
					// list unchanged. can_post_message is then set to 1 in a separate update.
					Set<Integer> set = Helper.getSetFromJsonArray(array);
					Integer loggedInUserId = Integer.valueOf(um.getUserId());
					set.add(loggedInUserId);
					GroupMaster.setAuthorizedSenders(Integer.valueOf(groupId) , set);
					GroupMaster.setCanPostMessage(Integer.valueOf(groupId) , true);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * Returns -1 when the row is missing, the value is null, or the read fails.
	 * updateUnsubscribedGroups stores 0, so 0 means the sync time was reset.
	 */
	public static long getSubscriberSyncTime(int groupId) {
		long subscriberSyncTime = -1;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query(TABLE_NAME, new String[] { SUBSCRIBER_SYNC_TIME}, GROUP_ID + " = ?",
					new String[] {  String.valueOf(groupId) }, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				String time = cursor.getString(cursor.getColumnIndex(SUBSCRIBER_SYNC_TIME));
				if(time != null) {
					subscriberSyncTime = Long.valueOf(time);
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return subscriberSyncTime;
	}

	/**
	 * Overwrites the sync time and returns the updated row count.
	 */
	public static int setSubscriberSyncTime(int groupId, long time) {
		HashMap<String, Object> updateInfo = new HashMap<String, Object>();
		updateInfo.put(SUBSCRIBER_SYNC_TIME, time);
		return AndroidSQLite.getInstatnce().update(TABLE_NAME, updateInfo, GROUP_ID + " = "
				+ groupId, null);
	}

	/**
	 * The subscribed flag changes only when the leaving user is the logged-in user. The user-group
	 * entry is deleted in every case, and school, teacher and other roles are also removed from
	 * the owner list.
	 */
	public static void unsubscribeGroup(int groupId, int userId, int roleId) {
		if(UserManager.getInstance().getUserId().equals(String.valueOf(userId))) {
			GroupMaster.setIsSubscribed(groupId, false);
		}
		UserGroup.deleteUserGroupEntry(String.valueOf(groupId), String.valueOf(userId));
		if(roleId == RoleType.getRoleId(RoleType.school.value)
				|| roleId == RoleType.getRoleId(RoleType.teacher.value)
				|| roleId == RoleType.getRoleId(RoleType.other.value)) {
			removeOwnerFromGroup(groupId, userId);
		}
	}

	/**
	 * A childList that fails to parse is ignored, and an empty array is stored with the user-group
	 * entry. The row-level subscribe step runs only for the logged-in user and only when the group
	 * is not already subscribed, so repeat calls do not refresh the subscription time.
	 */
	public static void subscribeGroup(int groupId, int userId, int roleId, String childList) {
		JSONArray childs = null;
		try {
			if(childList != null) {
				childs = new JSONArray(childList);
			}
		}
		catch (Exception  e) {
		}
		UserGroup.insertUserGroupEntry(String.valueOf(groupId), String.valueOf(userId), childs == null ? new JSONArray() : childs);
		String loggedInUserId = UserManager.getInstance().getUserId();
		if(loggedInUserId.equals(String.valueOf(userId))) {
			boolean isSubscribed = getIsSubscribed(groupId);
			if(!isSubscribed)
				subscribeGroup(groupId, userId, roleId);
		}
	}

	/**
	 * Marks the group subscribed with the current local time. For school and teacher roles it also
	 * grants posting and appends userId to the owner list without checking for duplicates. For
	 * example, "[4]" becomes "[4,9]", and a second call gives "[4,9,9]".
	 */
	public static void subscribeGroup(int groupId, int userId, int roleId) {
		try {
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			HashMap<String, Object> updateInfo = new HashMap<String, Object>();
			if(roleId == RoleType.getRoleId(RoleType.school.value)
					|| roleId == RoleType.getRoleId(RoleType.teacher.value)) {
				String authorizedSenders =  getAuthorizedSenders(String.valueOf(groupId));
				JSONArray array = null;
				try {
					// If the stored text is null or does not parse, array stays null and the
					// sender column is written as an empty JSONArray instead.
					array = new JSONArray(authorizedSenders);
					array.put(userId);
				} catch (Exception e) {
				}
				updateInfo.put(CAN_POST_MESSAGE, 1);
				updateInfo.put(AUTHORIZED_SENDERS, array == null ? new JSONArray() : array.toString());
			}
			updateInfo.put(IS_SUBSCRIBED, 1);
			updateInfo.put(SUBSCRIPTION_TIME, dFormat.format(new Date()));
			// One update writes every collected column, so the flags and the owner list change
			// together or not at all.
			AndroidSQLite.getInstatnce().update(GroupMaster.TABLE_NAME, updateInfo, GroupMaster.GROUP_ID + " = " + groupId, null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

}
