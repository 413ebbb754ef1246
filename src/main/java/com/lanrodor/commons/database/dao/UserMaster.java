/*
 * Keeps a local SQLite table of users in step with JSON user records from a server, and reads
 * those rows back as JSONObject or UserEntity values. Schema methods work on the database they are
 * handed, while every data method goes through the AndroidSQLite singleton. Adding falls back to
 * updating when the insert throws. Lookups that find ids missing locally send a get-user-details
 * request for them. A reply-allowed flag is kept with a timestamp so that only newer events change
 * it. Most failures are reported through ErrorReportProvider and returned as -1, null, false or an
 * empty result rather than thrown.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.UserMasterSchema;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.api.TaskResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMaster implements UserMasterSchema {

    /**
     * Set to the database passed to table creation or to the column upgrade; the data methods
     * below use AndroidSQLite instead.
     */
    private static SQLiteDatabase db;

    public static void onCreate(final SQLiteDatabase database) {
        dbVersion1(database);
    }

    /**
     * The cases fall through on purpose. For oldVersion 2 it runs dbVersion1, then the version-21
     * column upgrade, then breaks to the drop and recreate. For 19 it runs the column upgrade,
     * then drop and recreate. For 21 to 24 it only drops and recreates. Any other value, such as
     * 10, only runs dbVersion1 and returns, so an existing table and its rows stay as they are.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                dbVersion1(db);
            case 18:
            case 19:
            case 20:
                upgradeToDbVersion21(db);
            case 21:
            case 22:
            case 23:
            case 24:
                break;
            default:
                dbVersion1(db);
                return;
        }
        // Known versions end up with a freshly recreated table.
        drop(db);
        onCreate(db);
    }

    /**
     * Errors are swallowed, so a failed drop is not reported to the caller.
     */
    public static void drop(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS user_master");
        } catch (Throwable e) {
        }

    }

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, and userId is unique, which is what
     * makes a second insert of the same user throw in addUserDetails. Any failure is swallowed.
     */
    private static void dbVersion1(SQLiteDatabase db) {
        try {
            UserMaster.db = db;
            db.execSQL("CREATE TABLE IF NOT EXISTS user_master (userId TEXT unique, jabberedId TEXT,firstName TEXT, lastName TEXT, roleId INTEGER, email TEXT, phone TEXT, allowReply INTEGER, allowBlockTime DATETIME, isActive INTEGER DEFAULT 1, isDeleted INTEGER DEFAULT 0)");
        } catch (Throwable e) {

        }
    }

    /**
     * Both ALTERs throw if the columns already exist, for example right after dbVersion1 created
     * them. The catch hides that, so the second ALTER is skipped when the first one fails.
     */
    private static void upgradeToDbVersion21(SQLiteDatabase db) {
        try {
            UserMaster.db = db;
            db.execSQL("ALTER TABLE user_master ADD COLUMN isActive INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE user_master ADD COLUMN isDeleted INTEGER DEFAULT 0");
        } catch (Throwable t) {

        }
    }

    /**
     * userId, firstName, lastName and roleId must be present. If any is missing, getString or
     * getInt throws JSONException, which is reported and turned into -1. The other columns are
     * written only when their keys are present, except phone.
     */
    public static long updateUserDetails(JSONObject userDetailsJSONObject) {
        try {
            HashMap<String, Object> vals = new HashMap<>();
            String userIdKey = "userId";
            String userId = userDetailsJSONObject.getString(userIdKey);

            vals.put("userId", userId);
            vals.put("firstName", userDetailsJSONObject.getString("firstName"));
            vals.put("lastName", userDetailsJSONObject.getString("lastName"));
            vals.put("roleId", userDetailsJSONObject.getInt("roleId"));

            if (userDetailsJSONObject.has("isActive"))
                vals.put("isActive", userDetailsJSONObject.getBoolean("isActive") ? 1 : 0);
            // A deleted user is forced inactive. For {isActive:true, isDeleted:true} the row gets
            // isActive 0 and isDeleted 1.
            if (userDetailsJSONObject.has("isDeleted")) {
                vals.put("isDeleted", userDetailsJSONObject.getBoolean("isDeleted") ? 1 : 0);
                if (userDetailsJSONObject.getBoolean("isDeleted"))
                    vals.put("isActive", 0);
            }
            if (userDetailsJSONObject.has("email")) {
                vals.put("email", userDetailsJSONObject.getString("email"));
            }
            if (userDetailsJSONObject.has("jabberedId")) {
                vals.put("jabberedId", userDetailsJSONObject.getString("jabberedId"));
            }
            // With no phone key, the stored phone is overwritten with "0" rather than left as it
            // was.
            if (userDetailsJSONObject.has("phone")) {
                vals.put("phone", userDetailsJSONObject.getString("phone"));
            } else {
                vals.put("phone", "0");
            }
            if (userDetailsJSONObject.has("allowReply")) {
                vals.put("allowReply", userDetailsJSONObject.getBoolean("allowReply"));
            }
            if (userDetailsJSONObject.has("allowBlockTime")) {
                vals.put("allowBlockTime", userDetailsJSONObject.getLong("allowBlockTime"));
            }

            String columns = "userId = ?";

            // The row to change is matched on userId alone, so a record whose userId has no row
            // changes nothing.
            return AndroidSQLite.getInstatnce().update("user_master", vals, columns, new String[]{userId});

        } catch (SQLException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return -1;
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return -1;
        }
    }

    /**
     * Returns the insert result, or -1 when the JSON is incomplete or the row already existed and
     * was updated instead.
     */
    public static long addUserDetails(JSONObject userDetailsJSONObject) {
        long r = -1;
        try {
            HashMap<String, Object> vals = new HashMap<>();
            vals.put("userId", userDetailsJSONObject.getString("userId"));
            vals.put("firstName", userDetailsJSONObject.getString("firstName"));
            vals.put("lastName", userDetailsJSONObject.getString("lastName"));
            vals.put("roleId", userDetailsJSONObject.getInt("roleId"));
            if (userDetailsJSONObject.has("isActive"))
                vals.put("isActive", userDetailsJSONObject.getBoolean("isActive") ? 1 : 0);
            // Unlike the update path, isDeleted is written only when it is true. An explicit
            // false, or no key, leaves the column at its default 0.
            if (userDetailsJSONObject.optBoolean("isDeleted")) {
                vals.put("isDeleted", userDetailsJSONObject.getBoolean("isDeleted") ? 1 : 0);
                if (userDetailsJSONObject.getBoolean("isDeleted"))
                    vals.put("isActive", 0);
            }
            if (userDetailsJSONObject.has("jabberedId")) {
                vals.put("jabberedId", userDetailsJSONObject.getString("jabberedId"));
            }
            if (userDetailsJSONObject.has("email")) {
                vals.put("email", userDetailsJSONObject.getString("email"));
            }
            if (userDetailsJSONObject.has("phone")) {
                vals.put("phone", userDetailsJSONObject.getString("phone"));
            } else {
                vals.put("phone", "0");
            }
            // allowReply defaults to true, and only an explicit false stores false. allowBlockTime
            // defaults to 0, which lets any later positive message time pass the check in
            // updateAllowBlock.
            vals.put("allowReply", (userDetailsJSONObject.has("allowReply") && !userDetailsJSONObject.getBoolean("allowReply")) ? false : true);
            vals.put("allowBlockTime", userDetailsJSONObject.has("allowBlockTime") ? userDetailsJSONObject.getLong("allowBlockTime") : 0);

            // insertOrThrow raises SQLException on a constraint conflict such as a duplicate
            // userId, which the next handler turns into an update.
            r = AndroidSQLite.getInstatnce().insertOrThrow("user_master", vals);
        } catch (SQLException e) {
            // The user already exists, so update the row instead; the result stays -1.
            updateUserDetails(userDetailsJSONObject);
        } catch (Exception e) {
            // The whole JSON record is attached to the error log to show which input failed.
            HashMap<String, String> customData = new HashMap<>();
            customData.put("userDetails", userDetailsJSONObject.toString());
            ErrorReportProvider.logError(e, customData);
            return -1;
        }
        return r;

    }

    /**
     * Counts only fresh inserts. A user that already existed gets updated, but the single-record
     * call then returns -1, so it is not counted. An element that is not a JSON object is
     * reported, and the loop goes on with the next one.
     */
    public static int addUserDetails(JSONArray userDetailsJSONArray) {
        int addedCount = 0;
        for (int i = 0; i < userDetailsJSONArray.length(); i++) {
            try {
                if (addUserDetails(userDetailsJSONArray.getJSONObject(i)) > -1) {
                    addedCount++;
                }

            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
        return addedCount;
    }

    /**
     * Returns null when the query gives no cursor or no row matches. Only some columns are copied,
     * and email, phone and isDeleted are left out. roleId comes back as a string, isActive as an
     * int, and allowReply as true only when stored as 1.
     */
    public static JSONObject getUserInfo(String userIdString) {
        String selection = "userId= ?";

        Cursor cursor = AndroidSQLite.getInstatnce().query("user_master", null, selection, new String[]{userIdString}, null, null, null);

        // The inner close can never run because the cursor is null in this branch.
        if (cursor == null) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        JSONObject userInfoJsonObject = null;
        try {
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // on this path too.
            if (!cursor.moveToFirst())
                return null;
            int userId = cursor.getColumnIndex("userId");
            int firstName = cursor.getColumnIndex("firstName");
            int lastName = cursor.getColumnIndex("lastName");
            int roleId = cursor.getColumnIndex("roleId");
            int allow_reply = cursor.getColumnIndex("allowReply");
            int allow_block_time = cursor.getColumnIndex("allowBlockTime");
            int is_active_index = cursor.getColumnIndex("isActive");
            int jabbered_id_index = cursor.getColumnIndex("jabberedId");

            userInfoJsonObject = new JSONObject();
            if (!cursor.isNull(userId))
                userInfoJsonObject.put("userId", cursor.getString(userId));
            if (!cursor.isNull(firstName))
                userInfoJsonObject.put("firstName", cursor.getString(firstName));
            if (!cursor.isNull(lastName))
                userInfoJsonObject.put("lastName", cursor.getString(lastName));
            if (!cursor.isNull(roleId))
                userInfoJsonObject.put("roleId", cursor.getString(roleId));
            if (!cursor.isNull(allow_reply))
                userInfoJsonObject.put("allowReply", cursor.getInt(allow_reply) == 1);
            if (!cursor.isNull(allow_block_time))
                userInfoJsonObject.put("allowBlockTime", cursor.getLong(allow_block_time));
            if (!cursor.isNull(is_active_index))
                userInfoJsonObject.put("isActive", cursor.getInt(is_active_index));
            if (!cursor.isNull(jabbered_id_index))
                userInfoJsonObject.put("jabberedId", cursor.getString(jabbered_id_index));
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return userInfoJsonObject;
    }

    /**
     * A null array gives an empty list. An id that is not found is skipped. An exception stops the
     * loop but keeps the users gathered so far.
     */
    public static ArrayList<JSONObject> getUserInfo(JSONArray userIdArray) {
        ArrayList<JSONObject> userJSONObjects = new ArrayList<>();
        if (userIdArray == null)
            return userJSONObjects;
        try {
            for (int i = 0; i < userIdArray.length(); i++) {
                JSONObject userInfoJSON = getUserInfo(userIdArray.getString(i));
                if (userInfoJSON != null) {
                    userJSONObjects.add(userInfoJSON);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return userJSONObjects;
    }

    /**
     * Same pattern as the JSON overload, but it builds UserEntity objects. Ids with no row are
     * dropped, so the result can be shorter than the input.
     */
    public static ArrayList<UserEntity> getUserEntityByUserIdArray(String[] userIdArray) {
        ArrayList<UserEntity> userEntitieList = new ArrayList<>();
        if (userIdArray == null)
            return userEntitieList;
        try {
            for (String anUserIdArray : userIdArray) {
                UserEntity userInfoJSON = getUserEntityByUserId(anUserIdArray);
                if (null != userInfoJSON) {
                    userEntitieList.add(userInfoJSON);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return userEntitieList;
    }

    /**
     * Reads only the first matching row, and returns null when there is none or the query fails.
     * The finally block closes the cursor on every path, including the early return.
     */
    public static UserEntity getUserEntityByUserId(String userIdString) {
        String selection = "userId= ?";
        Cursor cursor = null;
        UserEntity userEntity = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("user_master", null, selection, new String[]{userIdString}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                userEntity = cursorToUserEntity(cursor);
                return userEntity;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * The returned array holds only users found locally. For each id with no local row, a server
     * request is sent carrying the whole input array, so two missing ids mean two requests. A null
     * array throws inside the try and yields an empty array after reporting.
     */
    public static JSONArray getUserInfoInJSONArray(JSONArray userIdArray, String callFrom) {
        JSONArray userJSONArray = new JSONArray();
        JSONObject userInfoJSON = null;
        try {
            for (int i = 0; i < userIdArray.length(); i++) {
                userInfoJSON = getUserInfo(userIdArray.get(i).toString());
                if (userInfoJSON != null) {
                    userJSONArray.put(userInfoJSON);
                } else {
                    JSONArray userList = userIdArray;
                    getUserDetailsFromServer(userList, callFrom);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return userJSONArray;
    }

    /**
     * Builds one placeholder per id, so three ids give "select * from user_master where userId in
     * (?,?,?)" with the ids bound in order. When the row count is lower than the number of ids,
     * the found ids are removed from ownerList and the rest are requested. List.remove drops only
     * the first match, so an id given twice with one local row still stays in the list to fetch.
     */
    public static void getUserDetails(JSONArray usersId, String callFrom) {
        String[] ownerArray = new String[usersId.length()];
        StringBuilder ownerString = new StringBuilder("(");
        List<String> ownerList = new ArrayList<>();
        String inValues;
        Cursor cursor = null;
        try {
            for (int i = 0; i < usersId.length(); i++) {
                ownerArray[i] = usersId.getString(i);
                // Ids are bound as query arguments
                ownerString.append("?");
                if (i != usersId.length() - 1) {
                    ownerString.append(",");
                }
                ownerList.add(ownerArray[i]);

            }
            ownerString.append(")");
            inValues = ownerString.toString();
            String huntInstancesSelection = "select * from user_master where userId in " + inValues;

            cursor = AndroidSQLite.getInstatnce().rawQuery(huntInstancesSelection, ownerArray);
            // Fetch from the server only the users missing locally.
            if (cursor != null && cursor.getCount() < usersId.length()) {
                JSONArray userDetailsToFetch = new JSONArray();
                // The cursor is walked from the first row to the end. With zero rows, isAfterLast
                // is true at once and every id stays in ownerList.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor.getColumnIndex("userId"));
                    ownerList.remove(id);
                    cursor.moveToNext();
                }
                for (int i = 0; i < ownerList.size(); i++) {
                    userDetailsToFetch.put(ownerList.get(i));
                }
                if (userDetailsToFetch.length() > 0) {
                    getUserDetailsFromServer(userDetailsToFetch, callFrom);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * The request JSON is serialised into a single "command" form value next to the URL, and the
     * reply goes to a new TaskResponseHandler. JSONException from building the payload reaches the
     * caller instead of being reported here.
     */
    public static void getUserDetailsFromServer(JSONArray userIdDetailsArray, String callFrom) throws JSONException {
        JSONObject detailParams = new JSONObject();
        detailParams.put("command", "get-user-details");
        detailParams.put("callFrom", callFrom);
        detailParams.put("userList", userIdDetailsArray);

        Map<String, String> kvp = new HashMap<>();
        kvp.put("command", detailParams.toString());
        ServiceRequestManager dataService = new ServiceRequestManager("get-user-details",
                TenoUrls.TENO_JAVA_SERVICE, kvp, new TaskResponseHandler());
        dataService.execute();
    }

    /**
     * Collects the userId of every row in query order. An empty table gives an empty array.
     */
    public static JSONArray getUserIdList() {
        JSONArray userList = new JSONArray();
        try {
            Cursor cursor = AndroidSQLite.getInstatnce().query("user_master", new String[]{"userId"}, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // The id is read before the cursor moves on, so each row's value is added
                    // once.
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    cursor.moveToNext();
                    userList.put(userId);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return userList;
    }

    /**
     * Changes the flag only when lMessageTime is strictly later than the stored allowBlockTime.
     * With a stored value of 1000, a message time of 1000 returns false and 1001 proceeds. A
     * missing stored time reads as 0. An unknown user returns false.
     */
    public static boolean updateAllowBlock(int userId, int type, long lMessageTime) {
        try {
            JSONObject obj = getUserInfo("" + userId);
            if (obj == null) {
                return false;
            }
            long lAllowBLockTime = obj.optLong("allowBlockTime");
            if (lMessageTime <= lAllowBLockTime) {
                return false;
            }
            // Code 503 blocks replies; any other code allows them.
            return setAllowBlock(userId, 503 != type, lMessageTime);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return false;
    }

    /**
     * The same time check as the type-code overload, but the caller gives the allowReply value
     * directly.
     */
    public static boolean updateAllowBlock(int userId, boolean value, long lMessageTime) {
        try {
            JSONObject obj = getUserInfo("" + userId);
            if (obj == null) {
                return false;
            }
            long lAllowBLockTime = obj.optLong("allowBlockTime");
            if (lMessageTime <= lAllowBLockTime) {
                return false;
            }
            return setAllowBlock(userId, value, lMessageTime);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return false;
    }

    /**
     * Writes both the flag and the time that set it, so later calls can reject older events.
     * Returns true only when the update reports a positive result. A thrown error leaves r at -1,
     * which gives false.
     */
    public static boolean setAllowBlock(int userId, boolean value, long lMessageTime) {
        long r = -1l;
        try {
            HashMap<String, Object> vals = new HashMap<>();
            vals.put("allowReply", value);
            vals.put("allowBlockTime", lMessageTime);
            r = AndroidSQLite.getInstatnce().update("user_master", vals, "userId = ?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return r > 0l;
    }

    /**
     * roleIds.toString() turns [1, 2] into "(1, 2)" for the IN clause. The inner join keeps only
     * users that have a chat_master row, with the most recent activity first. A null cursor or any
     * failure is logged, and the list built so far is returned.
     */
    public static ArrayList<UserEntity> getChatUserList(ArrayList<Integer> roleIds) {
        ArrayList<UserEntity> userList = new ArrayList<>();
        // Both tables have a userId column, so user_master's value is also selected as uId for
        // when the plain userId read comes back null.
        String sortOrder = " um.userId as uId, * FROM user_master"
                + " um INNER JOIN chat_master cm ON um."
                + "userId = cm.userId WHERE um."
                + "roleId IN " + roleIds.toString().replace("[", "(").replace("]", ")") +
                " ORDER BY cm.last_activity_time DESC";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(
                    "SELECT" + sortOrder, null);
            if (cursor.moveToFirst()) {
                do {
                    UserEntity userEntity = cursorToUserEntity(cursor);
                    if (null == userEntity.userId) {
                        userEntity.userId= cursor.getString(cursor.getColumnIndexOrThrow("uId"));
                    }
                    // The chat part of the entity is read from the same joined row.
                    userEntity.userChatEntity=ChatMaster.cursorToChatEntity(cursor);
                    userList.add(userEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    /**
     * The left join keeps users with no user_group row, and GROUP BY um.userId collapses users in
     * several groups to one row each. The signed-in user is left out, and the rest are ordered by
     * first name, then last name.
     */
    public static ArrayList<UserEntity> getUserList(ArrayList<Integer> roleIds) {
        ArrayList<UserEntity> userList = new ArrayList<>();
        String sortOrder = " um.userId as uId, * FROM user_master"
                + " um LEFT JOIN user_group ug ON um."
                + "userId = ug.userId WHERE um."
                + "roleId IN " + roleIds.toString().replace("[", "(").replace("]", ")")
                + " AND um.userId != " + UserManager.getInstance().getUserId()
                + " GROUP BY um.userId ORDER BY um."
                + "firstName, um.lastName";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT " + sortOrder, null);
            if (cursor.moveToFirst()) {
                do {
                    UserEntity userEntity = cursorToUserEntity(cursor);
                    if (null == userEntity.userId) {
                        userEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow("uId"));
                    }
                    userEntity.userGroupEntity = UserGroup.cursorToUserGroupChatEntityUserIdAsUid(cursor);
                    userList.add(userEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    /**
     * A groupId of 0 or less adds no group filter, which gives the same query as the
     * single-argument overload. A positive value keeps only users in that group.
     */
    public static ArrayList<UserEntity> getUserList(ArrayList<Integer> roleIds, int groupId) {
        ArrayList<UserEntity> userList = new ArrayList<>();
        String selection = " um.userId as uId, * FROM user_master"
                + " um LEFT JOIN user_group ug ON um."
                + "userId = ug.userId WHERE um."
                + "roleId IN " + roleIds.toString().replace("[", "(").replace("]", ")");
        if (groupId > 0) {
            selection += " AND ug.groupId = " + groupId;
        }
        selection += " AND um.userId != " + UserManager.getInstance().getUserId()
                + " GROUP BY um.userId ORDER BY um."
                + "firstName, um.lastName";

        Cursor cursor = null;
        try {
            // No space is added after SELECT here, because the selection string starts with one.
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT" + selection, null);
            if (cursor.moveToFirst()) {
                do {
                    UserEntity userEntity = cursorToUserEntity(cursor);
                    if (null == userEntity.userId) {
                        userEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow("uId"));
                    }
                    userEntity.userGroupEntity=UserGroup.cursorToUserGroupChatEntityUserIdAsUid(cursor);
                    userList.add(userEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    /**
     * Reads the row the cursor is on and does not move it. A null cursor gives an empty entity. A
     * missing column makes getColumnIndexOrThrow throw IllegalArgumentException. allowBlockTime is
     * read as a string, and each flag is true only when it is stored as 1.
     */
    public static UserEntity cursorToUserEntity(Cursor cursor) {
        UserEntity userEntity = new UserEntity();
        if (null != cursor) {
            userEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow("userId"));
            userEntity.firstName = cursor.getString(cursor.getColumnIndexOrThrow("firstName"));
            userEntity.lastName = cursor.getString(cursor.getColumnIndexOrThrow("lastName"));
            userEntity.roleId = cursor.getInt(cursor.getColumnIndexOrThrow("roleId"));
            userEntity.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
            userEntity.phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
            userEntity.allowReply = cursor.getInt(cursor.getColumnIndexOrThrow("allowReply")) == 1;
            userEntity.allowBlockTime = cursor.getString(cursor.getColumnIndexOrThrow("allowBlockTime"));
            userEntity.isActive=cursor.getInt(cursor.getColumnIndexOrThrow("isActive"))==1;
            userEntity.isDeleted=cursor.getInt(cursor.getColumnIndexOrThrow("isDeleted"))==1;
            userEntity.jabberId=cursor.getString(cursor.getColumnIndexOrThrow("jabberedId"));

        }
        return userEntity;
    }

    /**
     * Each field reads from the column named in the map under the field's default column name, or
     * from that default when the key is absent. For example, {"userId": "uId"} reads the id from
     * uId and every other field from its usual column. A null map throws NullPointerException on
     * the first containsKey.
     */
    public static UserEntity cursorToUserEntityUsingAlternateColumnName(Cursor cursor, Map<String, String> columnAlternateNames) {
        UserEntity userEntity = new UserEntity();
        if (null != cursor) {
            userEntity.userId = cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("userId") ? columnAlternateNames
                    .get("userId") : "userId"));
            userEntity.firstName = cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("firstName") ? columnAlternateNames
                    .get("firstName") : "firstName"));
            userEntity.lastName = cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("lastName") ? columnAlternateNames
                    .get("lastName") : "lastName"));
            userEntity.roleId = cursor.getInt(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("roleId") ? columnAlternateNames
                    .get("roleId") : "roleId"));
            userEntity.email = cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("email") ? columnAlternateNames
                    .get("email") : "email"));
            userEntity.phone = cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("phone") ? columnAlternateNames
                    .get("phone") : "phone"));
            userEntity.allowReply = cursor.getInt(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("allowReply") ? columnAlternateNames
                    .get("allowReply") : "allowReply")) == 1;
            userEntity.allowBlockTime = cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("allowBlockTime") ? columnAlternateNames
                    .get("allowBlockTime") : "allowBlockTime"));
            userEntity.isActive=cursor.getInt(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("isActive") ? columnAlternateNames
                    .get("isActive") : "isActive"))==1;
            userEntity.isDeleted=cursor.getInt(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("isDeleted") ? columnAlternateNames
                    .get("isDeleted") : "isDeleted"))==1;
            userEntity.jabberId=cursor.getString(cursor.getColumnIndexOrThrow(columnAlternateNames
                    .containsKey("jabberedId") ? columnAlternateNames
                    .get("jabberedId") : "jabberedId"));

        }
        return userEntity;
    }
}
