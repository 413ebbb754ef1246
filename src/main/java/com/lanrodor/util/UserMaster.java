/*
 * The user_master SQLite table holds known users, one row per userId. The table is created on
 * database create or upgrade, filled or updated from server JSON, and read back as JSON by userId.
 * Reads and writes go through the AndroidSQLite singleton. When stored rows are missing for some
 * ids, a "get-user-details" request for them is sent to the service through ServiceRequestManager.
 * Errors are reported with sendErrorMail and swallowed, so methods fall back to -1, null, or empty
 * results.
 */
package com.lanrodor.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.teno.TaskResponseHandler;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.ServiceRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMaster {

    public static final String TABLE = "user_master";
    public static final String USER_ID = "userId";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String ROLE_ID = "roleId";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    /**
     * The unique constraint on userId makes a second insert for the same user fail, and
     * addUserDetails relies on that to switch to an update.
     */
    private static final String CREATE_USER_MASTER_QUERY = "CREATE TABLE IF NOT EXISTS "
	    + TABLE
	    + " ("
	    + USER_ID
	    + " TEXT unique, "
	    + FIRST_NAME
	    + " TEXT, "
	    + LAST_NAME
	    + " TEXT, "
	    + ROLE_ID + " INTEGER, " + EMAIL + " TEXT, " + PHONE + " TEXT)";

    /**
     * Set by dbVersion1 to the database handed to onCreate or onUpgrade.
     */
    private static SQLiteDatabase db = null;

    public static void onCreate(SQLiteDatabase db) {
	dbVersion1(db);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
	    int newVersion) {
	// Cases fall through, so an old version of 1, 2 or 3 runs the create statement, and IF NOT
	// EXISTS makes that harmless when the table is already there. Any other old version changes
	// nothing here.
	switch (oldVersion) {
	case 1:
	case 2:
	case 3:
	    dbVersion1(db);
	}
    }

    public static void drop(SQLiteDatabase db) {
	db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    private static void dbVersion1(SQLiteDatabase db) {
	UserMaster.db = db;
	db.execSQL(CREATE_USER_MASTER_QUERY);
    }

    /**
     * Builds the same column map as addUserDetails and updates the row matched by userId. SQLite
     * table names are case-insensitive, so "user_Master" names the same table as TABLE.
     */
    public static long updateUserDetails(JSONObject jsonObject) {
	long rowId = -1;
	try {
	    HashMap<String, Object> bindMap = new HashMap<String, Object>();
	    String userId = jsonObject.getString("userId");
	    bindMap.put(USER_ID, userId);
	    bindMap.put(FIRST_NAME, jsonObject.getString("firstName"));
	    bindMap.put(LAST_NAME, jsonObject.getString("lastName"));
	    bindMap.put(ROLE_ID, jsonObject.getInt("roleId"));
	    // When email is absent it is left out of the map, so an update keeps the stored email; a
	    // missing phone is written as "0".
	    if (jsonObject.has("email")) {
		bindMap.put(EMAIL, jsonObject.getString("email"));
	    }

	    if (jsonObject.has("phone")) {
		bindMap.put(PHONE, jsonObject.getString("phone"));
	    } else {
		bindMap.put(PHONE, "0");
	    }
	    rowId = AndroidSQLite
		    .getInstatnce()
		    .update("user_Master", bindMap, USER_ID + " = ?",
			    new String[] { userId });
	} catch (SQLException e) {
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	} catch (Exception e) {
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	}
	return rowId;
    }

    /**
     * Returns -1 whenever the insert path fails, including when it falls back to an update,
     * because rowId is assigned only by the insert.
     */
    public static long addUserDetails(JSONObject jsonObject) {
	long rowId = -1;
	try {
	    HashMap<String, Object> bindMap = new HashMap<String, Object>();
	    bindMap.put(USER_ID, jsonObject.getString("userId"));
	    bindMap.put(FIRST_NAME, jsonObject.getString("firstName"));
	    bindMap.put(LAST_NAME, jsonObject.getString("lastName"));
	    bindMap.put(ROLE_ID, jsonObject.getInt("roleId"));
	    if (jsonObject.has("email")) {
		bindMap.put(EMAIL, jsonObject.getString("email"));
	    }
	    if (jsonObject.has("phone")) {
		bindMap.put(PHONE, jsonObject.getString("phone"));
	    } else {
		bindMap.put(PHONE, "0");
	    }
	    rowId = AndroidSQLite.getInstatnce().insert(TABLE, bindMap);
	} catch (SQLException e) {
	    // the user most likely exists already
	    updateUserDetails(jsonObject);
	} catch (Exception e) {
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	}

	return rowId;
    }

    /**
     * Counts only results above -1. Example: one new user, one user already stored, and one
     * element that is not an object gives 1. The existing user takes the update path, and the bad
     * element is reported while the loop continues.
     */
    public static int addUserDetails(JSONArray jsonArr) {
	int noOfUsersAdded = 0;
	for (int i = 0; i < jsonArr.length(); i++) {
	    try {
		if (addUserDetails(jsonArr.getJSONObject(i)) > -1) {
		    noOfUsersAdded += 1;
		}
	    } catch (JSONException e) {
		ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
			TenoPhotoConstant.defaultDisplay);
	    }
	}

	return noOfUsersAdded;
    }

    /**
     * Returns null when the query yields no cursor or no matching row. Only userId, first name,
     * last name and roleId are copied; email and phone are not. roleId is read as a string, and
     * null columns are left out of the object.
     */
    public static JSONObject getUserInfo(String userId) {
	JSONObject userInfo = null;
	Cursor cursor = AndroidSQLite.getInstatnce().query(UserMaster.TABLE,
		null, USER_ID + "= ?",
		new String[] { userId }, null, null, null);
	if (cursor == null) {
	    userInfo = null;
	} else {

	    try {
		if (cursor.moveToFirst()) {
		    int userIdColumnIndex = cursor.getColumnIndex(USER_ID);
		    int firstNameColumnIndex = cursor.getColumnIndex(FIRST_NAME);
		    int lastNameColumnIndex = cursor.getColumnIndex(LAST_NAME);
		    int roleIdColumnIndex = cursor.getColumnIndex(ROLE_ID);
		    cursor.getColumnIndex(USER_ID);
		    userInfo = new JSONObject();
		    try {
			if (!cursor.isNull(userIdColumnIndex))
			    userInfo.put(USER_ID,
				    cursor.getString(userIdColumnIndex));

			if (!cursor.isNull(firstNameColumnIndex))
			    userInfo.put(FIRST_NAME,
				    cursor.getString(firstNameColumnIndex));

			if (!cursor.isNull(lastNameColumnIndex))
			    userInfo.put(LAST_NAME,
				    cursor.getString(lastNameColumnIndex));

			if (!cursor.isNull(roleIdColumnIndex))
			    userInfo.put(ROLE_ID,
				    cursor.getString(roleIdColumnIndex));

		    } catch (Exception e) {
			ErrorReportProvider.sendErrorMail(
				Helper.getStackTrace(e),
				TenoPhotoConstant.defaultDisplay);
		    }
		} else {
		    userInfo = null;
		}
	    } catch (Exception e) {
		ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
			TenoPhotoConstant.defaultDisplay);
	    } finally {
		if (cursor != null) {
		    // The finally block closes the cursor on every path, including after an exception.
		    cursor.close();
		}
	    }
	}
	return userInfo;

    }

    /**
     * Ids with no stored row are skipped. An error on one element stops the loop, and the ids
     * collected so far are still returned.
     */
    public static ArrayList<JSONObject> getUserInfo(JSONArray userIdsJsonArray) {
	ArrayList<JSONObject> userInfoList = new ArrayList<JSONObject>();
	if (userIdsJsonArray != null) {

	    try {
		for (int i = 0; i < userIdsJsonArray.length(); i++) {
		    JSONObject userInfo = getUserInfo(userIdsJsonArray
			    .getString(i));
		    if (userInfo != null) {
			userInfoList.add(userInfo);
		    }
		}
	    } catch (Exception e) {
		ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
			TenoPhotoConstant.defaultDisplay);
	    }
	}
	return userInfoList;

    }

    /**
     * Returns only users found locally. For each id with no row, a server request is sent that
     * carries the whole input array. Example: five ids with two missing send two identical
     * requests, each listing all five. A null array is caught as an error and gives an empty
     * result.
     */
    public static JSONArray getUserInfoInJSONArray(
	    JSONArray userIdsJsonArray, String callFrom) {

	JSONArray userInfoArray = new JSONArray();
	try {
	    for (int i = 0; i < userIdsJsonArray.length(); i++) {
		JSONObject userInfo = getUserInfo(userIdsJsonArray.get(i)
			.toString());
		if (userInfo != null) {
		    userInfoArray.put(userInfo);
		} else {
		    getUserDetailsFromServer(userIdsJsonArray, callFrom);
		}
	    }
	} catch (Exception e) {
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	}
	return userInfoArray;

    }

    // requests from the server the users of ownerList not yet stored locally
    public static void getUserDetails(JSONArray ownerList, String callFrom) {
	String[] ownerListArray = new String[ownerList.length()];
	Cursor cursor = null;
	// One placeholder per id, e.g. three ids give "(?,?,?)", with the values bound from
	// ownerListArray.
	StringBuilder userClause = new StringBuilder("(");
	List<String> userIdList = new ArrayList<String>();
	try {
	    for (int i = 0; i < ownerList.length(); i++) {
		ownerListArray[i] = ownerList.getString(i);
		userClause.append("?");
		if (i != ownerList.length() - 1) {
		    userClause.append(",");
		}
		userIdList.add(ownerListArray[i]);
	    }
	    userClause.append(")");
	    cursor = AndroidSQLite.getInstatnce().rawQuery(
		    "select * from " + TABLE + " where " + USER_ID + " in "
			    + userClause.toString(), ownerListArray);
	    // The server is asked only when fewer rows come back than ids were given. A duplicated
	    // stored id also triggers this: for ["a","a"] with "a" stored, one row comes back, remove
	    // drops only one "a", and "a" is requested.
	    if (cursor != null && cursor.getCount() < ownerList.length()) {
		JSONArray userListJsonArray = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		    String userId = cursor
			    .getString(cursor.getColumnIndex(USER_ID));
		    userIdList.remove(userId);
		    cursor.moveToNext();
		}
		for (int i = 0; i < userIdList.size(); i++) {
		    userListJsonArray.put(userIdList.get(i));
		}
		if (userListJsonArray.length() > 0) {
		    getUserDetailsFromServer(userListJsonArray, callFrom);
		}
	    }

	} catch (Exception e) {
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
    }

    /**
     * The request JSON is serialized and sent as the single form field "command" to
     * TenoUrls.TENO_JAVA_SERVICE. The reply goes to a new TaskResponseHandler. A JSONException
     * from building the request reaches the caller.
     */
    public static void getUserDetailsFromServer(JSONArray userListJsonArray,
	    String callFrom) throws JSONException {
	JSONObject requestObject = new JSONObject();
	requestObject.put("command", "get-user-details");
	requestObject.put("callFrom", callFrom);
	requestObject.put("userList", userListJsonArray);

	Map<String, String> requestinfoMap = new HashMap<String, String>();
	requestinfoMap.put("command", requestObject.toString());
	ServiceRequestManager requestMgr = new ServiceRequestManager(
		"get-user-details", TenoUrls.TENO_JAVA_SERVICE, requestinfoMap,
		new TaskResponseHandler());
	requestMgr.execute();

    }

    public static JSONArray getUserIdList() {
	JSONArray userIdArray = new JSONArray();
	try {
	    Cursor cursor = AndroidSQLite.getInstatnce().query(
		    UserMaster.TABLE, new String[] { USER_ID }, null, null,
		    null, null, null);
	    if (cursor != null && cursor.moveToFirst()) {
		while (!cursor.isAfterLast()) {
		    // The id is read before moving on, so every row, including the last, is added.
		    String userId = cursor.getString(cursor
			    .getColumnIndex(USER_ID));
		    cursor.moveToNext();
		    userIdArray.put(userId);
		}
	    }
	} catch (Exception e) {
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	}

	return userIdArray;
    }

}
