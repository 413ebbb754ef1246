/*
 * Stores and reads the child records in the child_master SQLite table for an Android app. onCreate
 * and onUpgrade create or widen the table, and the write methods turn a JSONObject or a
 * ChildEntity into a column map for the AndroidSQLite instance. The JSON insert paths fall back to
 * an update when the insert throws a SQLException, for example on a repeated childId. Reads filter
 * by parentId, usually the signed-in user's id from UserManager, and return JSON objects or
 * ChildMasterEntity values. Most failures are caught and reported through ErrorReportProvider, and
 * the caller gets -1, an empty result or null instead of an exception.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.ChildMasterSchema;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.mathgame.entities.ChildEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; every insert, update, delete and query below goes through
 * AndroidSQLite.getInstatnce() rather than through the db field.
 */
public class ChildMaster implements ChildMasterSchema {

	/**
	 * Set to the database passed to dbVersion1, so it is assigned on create and on the upgrade
	 * paths that call dbVersion1.
	 */
	private static SQLiteDatabase db;

	/**
	 * Relies on switch fall-through: old versions 1 to 3 create the table if missing and then run
	 * the column additions, while versions 4 to 29 only run the column additions. newVersion is
	 * not read. For example, oldVersion 2 runs dbVersion1 and then dbVersion2.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
			// There is no break here on purpose, so control continues into the cases below and
			// reaches dbVersion2.
			dbVersion1(database);
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
			dbVersion2(database);
			// add future version upgrade method call
			break;

		// Any other old version, such as 0 or 30, only gets the table created if it is missing; no
		// columns are added.
		default:

			dbVersion1(database);
		}
	}

	/**
	 * childId, firstName and lastName are required, because getString throws when they are missing
	 * and the method then returns -1. Optional keys are written only when present, so a key that
	 * is absent leaves that column as it was. The result is what AndroidSQLite.update returns,
	 * cast to int.
	 */
	public static long updateChildDetails(JSONObject inObj) {
		long rowId = -1;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String childId = inObj.getString("childId");
			map.put("firstName", inObj.getString("firstName"));
			map.put("lastName", inObj.getString("lastName"));
			if (inObj.has("standardId"))
				map.put("standardId", inObj.getString("standardId"));
			if (inObj.has("standardName"))
				map.put("standardName", inObj.getString("standardName"));
			if (inObj.has("divisionId"))
				map.put("divisionId", inObj.getString("divisionId"));
			if (inObj.has("divisionName"))
				map.put("divisionName", inObj.optString("divisionName",null));
			if (inObj.has("rollNumber"))
				map.put("rollNumber", inObj.getString("rollNumber"));
			// enrollmentId wins when both keys exist; enrollmentDetails only fills the same column
			// when enrollmentId is missing.
			if (inObj.has("enrollmentId"))
				map.put("enrollmentId", inObj.getString("enrollmentId"));
			else if (inObj.has("enrollmentDetails"))
				map.put("enrollmentId", inObj.getString("enrollmentDetails"));
			if (inObj.has("birthDate"))
				map.put("birthDate", inObj.getString("birthDate"));
			if (inObj.has("annualFees"))
				map.put("annualFees", inObj.getString("annualFees"));
			if (inObj.has("board"))
				map.put("board", inObj.getString("board"));
			// Rows match on the external childId, not on the id primary key, so a childId with no
			// row changes nothing.
			rowId = AndroidSQLite.getInstatnce().update("child_master", map,
					"childId = ?", new String[] { childId });

		} catch (SQLException e) {
			// SQL and other failures are handled alike: they are reported and rowId stays -1.
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return (int) rowId;
	}
	/**
	 * Writes every listed field without a presence check, sets parentId to the signed-in user, and
	 * leaves divisionId, divisionName and birthDate untouched. Failures are logged with logError
	 * instead of being mailed, and the method returns -1.
	 */
	public static long updateChildDetails(ChildEntity  inObj) {
		long rowId = -1;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String childId = String.valueOf(inObj.getId());
			map.put("firstName", inObj.getFirstName());
			map.put("lastName", inObj.getLastName());
			map.put("standardId", inObj.getStandardId());
			map.put("standardName", inObj.getStandardName());
			map.put("rollNumber", inObj.getRollNo());
			map.put("enrollmentId", inObj.getEnrollmentId());
			map.put("annualFees", inObj.getApproxFees());
			map.put("parentId", UserManager.getInstance().getUserId());
			map.put("board", inObj.getBoard());
			rowId = AndroidSQLite.getInstatnce().update("child_master", map, "childId = ?", new String[] { childId });
		} catch (SQLException e) {
			ErrorReportProvider.logError(e);
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
		return (int) rowId;
	}

	/**
	 * Unlike updateChildDetails, a missing standard, division or board value is written as an
	 * empty string, which clears that column. Only rollNumber, enrollmentId, birthDate and
	 * annualFees are skipped when absent, and there is no enrollmentDetails fallback.
	 */
	public static long updateChildAllDetails(JSONObject inObj) {
		long rowId = -1;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String childId = inObj.getString("childId");
			map.put("firstName", inObj.getString("firstName"));
			map.put("lastName", inObj.getString("lastName"));
			map.put("standardId", inObj.optString("standardId",""));
			map.put("standardName", inObj.optString("standardName",""));
			map.put("divisionId", inObj.optString("divisionId",""));
			map.put("divisionName", inObj.optString("divisionName",""));
			map.put("board", inObj.optString("board",""));
			if (inObj.has("rollNumber"))
				map.put("rollNumber", inObj.getString("rollNumber"));
			if (inObj.has("enrollmentId"))
				map.put("enrollmentId", inObj.getString("enrollmentId"));
			if (inObj.has("birthDate"))
				map.put("birthDate", inObj.getString("birthDate"));
			if (inObj.has("annualFees"))
				map.put("annualFees", inObj.getString("annualFees"));
			rowId = AndroidSQLite.getInstatnce().update("child_master", map,
					"childId = ?", new String[] { childId });
		} catch (SQLException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return (int) rowId;
	}

	/**
	 * A null array is ignored. Each element is inserted on its own, so an element that is not a
	 * JSON object is reported and skipped while the loop goes on.
	 */
	public static void addChildDetails(JSONArray jsonArray) {
		if (jsonArray == null)
			return;
		JSONObject jsonObject;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObject = jsonArray.getJSONObject(i);
				addChild(jsonObject);
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * childId and parentId must be numeric strings; if not, the NumberFormatException falls into
	 * the generic catch and the method returns -1. When the insert throws a SQLException, such as
	 * a repeated childId that the UNIQUE column rejects, the same JSON is applied with
	 * updateChildDetails. The method still returns -1 in that case, so for an existing childId "7"
	 * the row is updated but the caller gets -1.
	 */
	public static long addChild(JSONObject inObj) {
		long id = -1;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("firstName", inObj.getString("firstName"));
			map.put("lastName", inObj.optString("lastName"));
			map.put("childId", Integer.parseInt(inObj.getString("childId")));
			map.put("parentId", Integer.parseInt(inObj.getString("parentId")));
			map.put("standardId", inObj.optString("standardId", null));
			map.put("standardName", inObj.optString("standardName", null));
			map.put("divisionId", inObj.optString("divisionId", null));
			map.put("divisionName", inObj.optString("divisionName", null));
			map.put("board", inObj.optString("board", null));
			map.put("rollNumber", inObj.optString("rollNumber", null));

			// The null fallback lets a missing enrollmentId be replaced by enrollmentDetails,
			// which matches the rule in updateChildDetails.
			String enrId = inObj.optString("enrollmentId", null);
			if(enrId==null){
				enrId = inObj.optString("enrollmentDetails", null);
			}
			map.put("enrollmentId", enrId);
			map.put("birthDate", inObj.optString("birthDate", null));
			map.put("annualFees", inObj.optString("annualFees", null));

			// The id is the value returned by insertOrThrow and is only set when the insert
			// succeeds.
			id = AndroidSQLite.getInstatnce().insertOrThrow("child_master", map);

		} catch (SQLException sqle) {
			updateChildDetails(inObj);
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
		return id;
	}
	/**
	 * There is no update fallback here, so a repeated childId is only logged and -1 is returned.
	 * Only SQLException is caught; any other runtime exception reaches the caller. parentId comes
	 * from the signed-in user, not from the entity.
	 */
	public static long addChild(ChildEntity inObj) {
		long id = -1;
		try {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("firstName", inObj.getFirstName());
			map.put("lastName", inObj.getLastName());
			map.put("childId", inObj.getId());
			map.put("parentId", UserManager.getInstance().getUserId());
			map.put("board", inObj.getBoard());
			map.put("standardId", inObj.getStandardId());
			map.put("standardName", inObj.getStandardName());
			map.put("rollNumber",inObj.getRollNo());

			map.put("enrollmentId", inObj.getEnrollmentId());
			map.put("annualFees", inObj.getApproxFees());
			id = AndroidSQLite.getInstatnce().insertOrThrow("child_master", map);
		} catch (SQLException sqle) {
			ErrorReportProvider.logError(sqle);
		}
		return id;
	}
	/**
	 * Inserts each child on its own, so a child that is already stored keeps its old values. A
	 * null list throws NullPointerException.
	 */
	public static void addChild(List<ChildEntity> children) {
		for (ChildEntity childEntity : children) {
			addChild(childEntity);
		}
	}

	/**
	 * Uses the same insert as addChild(JSONObject) but without the enrollmentDetails fallback. On
	 * a SQLException it calls updateChildAllDetails, which blanks standard, division and board
	 * values that are absent from the JSON. Nothing is returned.
	 */
	public static void addOrUpdateChildAllDetails(JSONObject inObj) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("firstName", inObj.getString("firstName"));
			map.put("lastName", inObj.getString("lastName"));
			map.put("childId", Integer.parseInt(inObj.getString("childId")));
			map.put("parentId", Integer.parseInt(inObj.getString("parentId")));

			map.put("standardId", inObj.optString("standardId", null));
			map.put("standardName", inObj.optString("standardName", null));
			map.put("divisionId", inObj.optString("divisionId", null));
			map.put("divisionName", inObj.optString("divisionName", null));
			map.put("board", inObj.optString("board", null));
			map.put("rollNumber", inObj.optString("rollNumber", null));
			map.put("enrollmentId", inObj.optString("enrollmentId", null));
			map.put("birthDate", inObj.optString("birthDate", null));
			map.put("annualFees", inObj.optString("annualFees", null));

			AndroidSQLite.getInstatnce().insertOrThrow("child_master",
					map);
		} catch (SQLException sqle) {
			updateChildAllDetails(inObj);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
	}

	public static void onCreate(SQLiteDatabase db2) {
		dbVersion1(db2);
	}

	/* --------------------------upgrade versions---------------------- */

	/* Do not change in this method */
	private static void dbVersion1(SQLiteDatabase db2) {
		db = db2;
		// IF NOT EXISTS makes repeated calls from onUpgrade harmless. The UNIQUE childId column is
		// what makes a second insert of the same child throw and trigger the update fallbacks.
		db2.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "child_master"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, parentId INTEGER, childId INTEGER UNIQUE, firstName TEXT, lastName TEXT, standardId TEXT, standardName TEXT, "
				+ "divisionId TEXT, divisionName TEXT, rollNumber TEXT, enrollmentId TEXT, birthDate TEXT, annualFees TEXT )");
	}

	private static void dbVersion2(SQLiteDatabase db2) {

		// All statements share one try block, so the first ALTER that fails, for example on a
		// column that already exists, skips the remaining ones and is only logged.
		try {
			db2.execSQL("ALTER TABLE child_master ADD COLUMN standardId TEXT");
			db2.execSQL("ALTER TABLE child_master ADD COLUMN standardName TEXT");
			db2.execSQL("ALTER TABLE child_master ADD COLUMN divisionId TEXT");
			db2.execSQL("ALTER TABLE child_master ADD COLUMN divisionName TEXT");

			db2.execSQL("ALTER TABLE child_master ADD COLUMN rollNumber TEXT");
			db2.execSQL("ALTER TABLE child_master ADD COLUMN enrollmentId TEXT");
			db2.execSQL("ALTER TABLE child_master ADD COLUMN birthDate TEXT");
			db2.execSQL("ALTER TABLE child_master ADD COLUMN annualFees TEXT");

		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}

	}

	/* ------------------Select Queries ----------------------------- */

	public static JSONArray getMyChildList() {
		// Returns the signed-in parent's children, null when the query gives no cursor, and an
		// empty array when there are no rows. Each entry holds only the keys whose columns are
		// non-null; id is read as a string, while childId and parentId are read as ints.
		JSONArray jsonArr = new JSONArray();
		Cursor cursor = AndroidSQLite.getInstatnce().query("child_master", null,
				"parentId = " + UserManager.getInstance().getUserId(),
				null, null, null, null);

		if (cursor == null) {
			if (cursor != null)
				cursor.close();
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				int id;
				String firstName, lastName, enrollmentId, rollNumber, board;
				int childId, parentId;
				int idIndex = cursor.getColumnIndex("id");
				int firstNameIndex = cursor.getColumnIndex("firstName");
				int lastNameIndex = cursor.getColumnIndex("lastName");
				int childIdIndex = cursor.getColumnIndex("childId");
				int parentIdIndex = cursor.getColumnIndex("parentId");
				int enrollmentIdIndex = cursor.getColumnIndex("enrollmentId");
				int rollNumberIndex = cursor.getColumnIndex("rollNumber");
				int boardIndex = cursor.getColumnIndex("board");

				JSONObject entry;
				// moveToFirst has already placed the cursor on the first row; the loop advances
				// with moveToNext and stops once isAfterLast is true.
				do {
					entry = new JSONObject();

					if (!cursor.isNull(idIndex)) {
						id = idIndex;
						entry.put("id", cursor.getString(id));
					}
					if (!cursor.isNull(firstNameIndex)) {
						firstName = cursor.getString(firstNameIndex);
						entry.put("firstName", firstName);
					}
					if (!cursor.isNull(lastNameIndex)) {
						lastName = cursor.getString(lastNameIndex);
						entry.put("lastName", lastName);
					}

					if (!cursor.isNull(childIdIndex)) {
						childId = cursor.getInt(childIdIndex);
						entry.put("childId", childId);
					}
					if (!cursor.isNull(parentIdIndex)) {
						parentId = cursor.getInt(parentIdIndex);
						entry.put("parentId", parentId);
					}
					if (!cursor.isNull(enrollmentIdIndex)) {
						enrollmentId = cursor.getString(enrollmentIdIndex);
						entry.put("enrollmentId", enrollmentId);
					}
					if (!cursor.isNull(rollNumberIndex)) {
						rollNumber = cursor.getString(rollNumberIndex);
						entry.put("rollNumber", rollNumber);
					}
					if (!cursor.isNull(boardIndex)) {
						board = cursor.getString(boardIndex);
						entry.put("board", board);
					}

					jsonArr.put(entry);
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			// A failure part way keeps the entries built so far in the returned array, and the
			// finally block still closes the cursor.
			ErrorReportProvider.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return jsonArr;
	}

	/**
	 * Collects the signed-in parent's childIds and deletes them one at a time through
	 * deleteChildEntry. A failed delete is reported inside that method and does not stop the loop.
	 */
	public static void deleteMyChilds() {
		Cursor cursor = AndroidSQLite.getInstatnce().query("child_master",
				new String[] { "childId" },
				"parentId = " + UserManager.getInstance().getUserId(),
				null, null, null, null);

		if (cursor == null) {
			if (cursor != null)
				cursor.close();
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				int childIdIndex = cursor.getColumnIndex("childId");
				do {
					deleteChildEntry(cursor.getString(childIdIndex));
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Never returns null: a missing cursor or a failure gives an empty or partial list.
	 * ChildMasterSchema.cursorToEntity builds each entity from the row at the current cursor
	 * position.
	 */
	public static ArrayList<ChildMasterEntity> getMyChildDetails() {
		ArrayList<ChildMasterEntity> childEntities = new ArrayList<ChildMasterEntity>();
		Cursor cursor = AndroidSQLite.getInstatnce().query("child_master", null, "parentId = " + UserManager.getInstance().getUserId(), null, null, null, null);
		if (cursor == null) {
			if (cursor != null)
				cursor.close();
			return childEntities;
		}
		try {
			if (cursor.moveToFirst()) {
				do {
					childEntities.add(ChildMasterSchema.cursorToEntity(cursor));
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return childEntities;
	}
	
	

	/**
	 * Filters by the given parent id through a bound parameter and returns only id, firstName,
	 * lastName, childId and parentId. It returns null when there is no cursor, and errors are
	 * mailed, not logged.
	 */
	public static List<JSONObject> getChildList(int pId) {
		List<JSONObject> jsonArr = new ArrayList<JSONObject>();
		Cursor cursor = AndroidSQLite.getInstatnce().query("child_master", null,
				"parentId = ?", new String[] { String.valueOf(pId) }, null,
				null, null);

		if (cursor == null) {
			if (cursor != null)
				cursor.close();
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				int id;
				String firstName, lastName;
				int childId, parentId;
				int idIndex = cursor.getColumnIndex("id");
				int firstNameIndex = cursor.getColumnIndex("firstName");
				int lastNameIndex = cursor.getColumnIndex("lastName");
				int childIdIndex = cursor.getColumnIndex("childId");
				int parentIdIndex = cursor.getColumnIndex("parentId");

				JSONObject entry;
				do {
					entry = new JSONObject();

					if (!cursor.isNull(idIndex)) {
						id = idIndex;
						entry.put("id", cursor.getString(id));
					}
					if (!cursor.isNull(firstNameIndex)) {
						firstName = cursor.getString(firstNameIndex);
						entry.put("firstName", firstName);
					}
					if (!cursor.isNull(lastNameIndex)) {
						lastName = cursor.getString(lastNameIndex);
						entry.put("lastName", lastName);
					}

					if (!cursor.isNull(childIdIndex)) {
						childId = cursor.getInt(childIdIndex);
						entry.put("childId", childId);
					}
					if (!cursor.isNull(parentIdIndex)) {
						parentId = cursor.getInt(parentIdIndex);
						entry.put("parentId", parentId);
					}
					jsonArr.add(entry);
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return jsonArr;
	}

	/**
	 * Joined from the older util.ChildMaster (the older SubScriptionListGroup calls it): the signed-in
	 * parent's children as a JSONArray, null when the query gives no cursor.
	 */
	public static JSONArray getChildList() {
		// A missing user id gives an empty array. A non-numeric id throws NumberFormatException
		// out of this method; for example "12" queries parent 12.
		String userId = UserManager.getInstance().getUserId();
		if (userId == null) return new JSONArray();
		List<JSONObject> list = getChildList(Integer.parseInt(userId));
		// A null list from the int overload passes through as null instead of becoming an empty
		// array.
		return list == null ? null : new JSONArray(list);
	}

	/**
	 * A null or empty array returns an empty list before any query runs. Otherwise one placeholder
	 * is built per element; for example [3, 8] gives "parentId IN (?, ?)" with args {"3", "8"}.
	 */
	public static List<JSONObject> getChildList(JSONArray jsonArray) {
		List<JSONObject> parentList = new ArrayList<JSONObject>();

		if (jsonArray == null || jsonArray.length() <= 0) {
			return parentList;
		}
		// one bound parameter per parent id
		StringBuilder placeholders = new StringBuilder();
		String[] args = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			if (i > 0)
				placeholders.append(", ");
			placeholders.append("?");
			args[i] = jsonArray.optString(i);
		}
		Cursor cursor = AndroidSQLite.getInstatnce().query("child_master", null,
				"parentId IN (" + placeholders + ")", args, null, null, null);

		if (cursor == null) {
			if (cursor != null)
				cursor.close();
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				int id;
				String firstName, lastName;
				int childId, parentId;
				int idIndex = cursor.getColumnIndex("id");
				int firstNameIndex = cursor.getColumnIndex("firstName");
				int lastNameIndex = cursor.getColumnIndex("lastName");
				int childIdIndex = cursor.getColumnIndex("childId");
				int parentIdIndex = cursor.getColumnIndex("parentId");

				JSONObject entry;
				do {
					entry = new JSONObject();

					if (!cursor.isNull(idIndex)) {
						id = idIndex;
						entry.put("id", cursor.getString(id));
					}
					if (!cursor.isNull(firstNameIndex)) {
						firstName = cursor.getString(firstNameIndex);
						entry.put("firstName", firstName);
					}
					if (!cursor.isNull(lastNameIndex)) {
						lastName = cursor.getString(lastNameIndex);
						entry.put("lastName", lastName);
					}

					if (!cursor.isNull(childIdIndex)) {
						childId = cursor.getInt(childIdIndex);
						entry.put("childId", childId);
					}
					if (!cursor.isNull(parentIdIndex)) {
						parentId = cursor.getInt(parentIdIndex);
						entry.put("parentId", parentId);
					}
					parentList.add(entry);
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return parentList;
	}

	/**
	 * Deletes by the external childId and returns the result of AndroidSQLite.delete, or -1 when
	 * the delete throws.
	 */
	public static long deleteChildEntry(String childId) {
		long compCode = -1;
		try {
			compCode = AndroidSQLite.getInstatnce().delete("child_master",
					"childId = ?", new String[] { childId });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		}
		return compCode;
	}

	/**
	 * Reads only the first matching row, and the UNIQUE childId allows at most one. It returns an
	 * empty object when no row matches or when the query fails, because the exception is caught
	 * and reported.
	 */
	public static JSONObject getChildDetails(int childId) {
		JSONObject entry = new JSONObject();

		String firstName, lastName;
		int childID, parentId;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query("child_master", null,
					"childId = ?", new String[] { String.valueOf(childId) },
					null, null, null);
			if (cursor.moveToFirst()) {
				int firstNameIndex = cursor.getColumnIndex("firstName");
				int lastNameIndex = cursor.getColumnIndex("lastName");
				int childIdIndex = cursor.getColumnIndex("childId");
				int parentIdIndex = cursor.getColumnIndex("parentId");
				if (!cursor.isNull(firstNameIndex)) {
					firstName = cursor.getString(firstNameIndex);
					entry.put("firstName", firstName);
				}
				if (!cursor.isNull(lastNameIndex)) {
					lastName = cursor.getString(lastNameIndex);
					entry.put("lastName", lastName);
				}

				if (!cursor.isNull(childIdIndex)) {
					childID = cursor.getInt(childIdIndex);
					entry.put("childId", childID);
				}
				if (!cursor.isNull(parentIdIndex)) {
					parentId = cursor.getInt(parentIdIndex);
					entry.put("parentId", parentId);
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entry;
	}

	/**
	 * Returns null both when no row has this childId and when the query throws, so callers must
	 * check for null.
	 */
	public static ChildMasterEntity getChildDetailsById(int childId) {

		ChildMasterEntity childMasterEntity = null;
		Cursor cursor = null;
		try {
			cursor = AndroidSQLite.getInstatnce().query("child_master", null, "childId = ?", new String[] { String.valueOf(childId) }, null, null, null);
			if (cursor.moveToFirst()) {
				childMasterEntity = ChildMasterSchema.cursorToEntity(cursor);
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return childMasterEntity;
	}

	/**
	 * Null keys are skipped, and non-numeric keys are reported and skipped. A numeric key with no
	 * row still adds an empty object, so {"4", null, "x"} gives a one-element array holding child
	 * 4's details, or an empty object if child 4 is not stored.
	 */
	public static JSONArray getChildDetails(String[] ChildIdArray) {
		JSONArray childjsonArray = new JSONArray();
		if (ChildIdArray == null) {
			return childjsonArray;
		}
		for (String key : ChildIdArray) {
			if (key == null) {
				continue;
			}
			int id = -1;
			try {
				id = Integer.parseInt(key);
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
				continue;
			}

			childjsonArray.put(getChildDetails(id));
		}
		return childjsonArray;
	}

}
