/*
 * Stores child records in an SQLite table keyed by a unique childId, converting between JSON
 * objects and rows through the AndroidSQLite helper. onCreate and onUpgrade create the table; the
 * add, update and delete methods write rows, and the query methods read them back as JSON. An
 * insert that raises SQLException falls back to an update by childId. Failures in the data methods
 * are reported through ErrorReportProvider and reach callers as -1, null or empty results rather
 * than as exceptions.
 */
package com.lanrodor.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildMaster {

	/**
	 * id is auto-assigned, the UNIQUE constraint on childId allows at most one row per child, and
	 * IF NOT EXISTS makes repeated creation a no-op.
	 */
	private static final String CREATE_CHILD_MASTER_QUERY = "CREATE TABLE IF NOT EXISTS child_master(id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT, lastName TEXT, parentId INTEGER, childId INTEGER UNIQUE )";
	public static final String CHILD_MASTER_DB_NAME = "child_master";
	/**
	 * Last database handed to dbVersion1, replaced on each onCreate or onUpgrade.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * Overwrites only firstName and lastName of the row whose childId matches; parentId is left
	 * unchanged. Returns the value from AndroidSQLite.update, or -1 after a missing key or other
	 * failure has been reported.
	 */
	public static long updateChildDetails(JSONObject jcModelObject) {
		long i = -1;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String childId = jcModelObject.getString("childId");
			map.put("firstName", jcModelObject.getString("firstName"));
			map.put("lastName", jcModelObject.getString("lastName"));

			i = AndroidSQLite.getInstatnce().update(CHILD_MASTER_DB_NAME, map, "childId = ?", new String[] { childId });
		} catch (SQLException ex) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return i;
	}

	/**
	 * Adds each element separately, so an element that is not a JSON object is reported and
	 * skipped while the rest are still stored; a null array does nothing.
	 */
	public static void addChildDetails(JSONArray modelObjectArray) {

		if (modelObjectArray != null) {
			for (int i = 0; i < modelObjectArray.length(); i++) {
				try {
					addChild(modelObjectArray.getJSONObject(i));
				} catch (JSONException e) {
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
			}
		}
	}

	/**
	 * Needs firstName, lastName, childId and parentId, with the last two as numeric strings, e.g.
	 * "12" becomes the int 12. A non-numeric id or a missing key is reported and returns -1. When
	 * the insert throws SQLException the row is updated instead, but the returned value stays -1.
	 */
	public static long addChild(JSONObject jcModelObject) {
		long i = -1;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("firstName", jcModelObject.getString("firstName"));
			map.put("lastName", jcModelObject.getString("lastName"));
			map.put("childId", Integer.parseInt(jcModelObject.getString("childId")));
			map.put("parentId", Integer.parseInt(jcModelObject.getString("parentId")));

			i = AndroidSQLite.getInstatnce().insert(CHILD_MASTER_DB_NAME, map);
		} catch (SQLException ex) {
			// insert failed (e.g. child already stored), so update the existing row instead
			updateChildDetails(jcModelObject);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return i;
	}


	public static void onCreate(SQLiteDatabase dataBase) {
		dbVersion1(dataBase);
	}

	/**
	 * Shared by onCreate and onUpgrade, so both create the table when it is absent and neither
	 * alters an existing one; the version numbers are not consulted.
	 */
	private static void dbVersion1(SQLiteDatabase dataBase) {
		db = dataBase;
		db.execSQL(CREATE_CHILD_MASTER_QUERY);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dbVersion1(db);
	}

	/**
	 * Returns children whose parentId equals the current user's id from UserManager. Gives null if
	 * the query returns no cursor, an empty array when no rows match, and the rows read so far if
	 * a read fails. id is stored as a string and childId and parentId as ints; null columns are
	 * left out.
	 */
	public static JSONArray getChildList() {
		JSONArray retList = new JSONArray();
		Cursor cursor = AndroidSQLite.getInstatnce().query(CHILD_MASTER_DB_NAME, null,
				"parentId = " + UserManager.getInstance().getUserId(), null, null, null, null);
		if (cursor == null) {
			retList = null;
		} else {
			try {
				// we got the data in the cursor so move to first record to
				// start processing
				if (!cursor.moveToFirst()) {
					return retList;
				}

				int idColId = cursor.getColumnIndex("id");
				int fistNameColId = cursor.getColumnIndex("firstName");
				int lastNameColId = cursor.getColumnIndex("lastName");
				int childIdColId = cursor.getColumnIndex("childId");
				int parentIdColId = cursor.getColumnIndex("parentId");
				// Runs at least once because moveToFirst succeeded, and stops once moveToNext
				// passes the last row.
				do {
					JSONObject jobj = new JSONObject();
					if (!cursor.isNull(idColId)) {
						jobj.put("id", cursor.getString(idColId));
					}
					if (!cursor.isNull(fistNameColId)) {
						jobj.put("firstName", cursor.getString(fistNameColId));
					}
					if (!cursor.isNull(lastNameColId)) {
						jobj.put("lastName", cursor.getString(lastNameColId));
					}
					if (!cursor.isNull(childIdColId)) {
						jobj.put("childId", cursor.getInt(childIdColId));
					}
					if (!cursor.isNull(parentIdColId)) {
						jobj.put("parentId", cursor.getInt(parentIdColId));
					}
					retList.put(jobj);
					// move to next row
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return retList;

	}

	/**
	 * Same row-to-JSON mapping and null or empty results as getChildList(), but filtered by the
	 * given familyId bound as a parameter and returned as a List.
	 */
	public static List<JSONObject> getChildList(int familyId) {
		List<JSONObject> retList = new ArrayList<JSONObject>();
		Cursor cursor = AndroidSQLite.getInstatnce().query(CHILD_MASTER_DB_NAME, null, "parentId = ?",
				new String[] { String.valueOf(familyId) }, null, null, null);
		if (cursor == null) {
			retList = null;
		} else {
			try {
				// we got the data in the cursor so move to first record to
				// start processing
				if (!cursor.moveToFirst()) {
					return retList;
				}

				int idColId = cursor.getColumnIndex("id");
				int fistNameColId = cursor.getColumnIndex("firstName");
				int lastNameColId = cursor.getColumnIndex("lastName");
				int childIdColId = cursor.getColumnIndex("childId");
				int parentIdColId = cursor.getColumnIndex("parentId");
				do {
					JSONObject jobj = new JSONObject();
					if (!cursor.isNull(idColId)) {
						jobj.put("id", cursor.getString(idColId));
					}
					if (!cursor.isNull(fistNameColId)) {
						jobj.put("firstName", cursor.getString(fistNameColId));
					}
					if (!cursor.isNull(lastNameColId)) {
						jobj.put("lastName", cursor.getString(lastNameColId));
					}
					if (!cursor.isNull(childIdColId)) {
						jobj.put("childId", cursor.getInt(childIdColId));
					}
					if (!cursor.isNull(parentIdColId)) {
						jobj.put("parentId", cursor.getInt(parentIdColId));
					}
					retList.add(jobj);
					// move to next row
					cursor.moveToNext();
				} while (!cursor.isAfterLast());
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return retList;
	}

	/**
	 * -1 means the delete threw; otherwise the value comes from AndroidSQLite.delete.
	 */
	public static long deleteChildEntry(String childId) {
		long i = -1;
		try {

			i = AndroidSQLite.getInstatnce().delete(CHILD_MASTER_DB_NAME, "childId = ?", new String[] { childId });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return i;
	}

	/**
	 * Reads the single row for childId (unique, so at most one) without its id column. An unknown
	 * childId or a failed query yields an empty object rather than null.
	 */
	public static JSONObject getChildDetails(int childId) {
		Cursor cursor = null;
		JSONObject retModel = new JSONObject();
		try {
			cursor = AndroidSQLite.getInstatnce().query(CHILD_MASTER_DB_NAME, null, "childId = ?",
					new String[] { String.valueOf(childId) }, null, null, null);
			if (cursor.moveToFirst()) {
				int fistNameColId = cursor.getColumnIndex("firstName");
				int lastNameColId = cursor.getColumnIndex("lastName");
				int childIdColId = cursor.getColumnIndex("childId");
				int parentIdColId = cursor.getColumnIndex("parentId");

				if (!cursor.isNull(fistNameColId)) {
					retModel.put("firstName", cursor.getString(fistNameColId));
				}
				if (!cursor.isNull(lastNameColId)) {
					retModel.put("lastName", cursor.getString(lastNameColId));
				}
				if (!cursor.isNull(childIdColId)) {
					retModel.put("childId", cursor.getInt(childIdColId));
				}
				if (!cursor.isNull(parentIdColId)) {
					retModel.put("parentId", cursor.getInt(parentIdColId));
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retModel;
	}

	/**
	 * Looks up each id in order, skipping nulls and non-numeric strings (the latter are reported),
	 * so positions may not match the input: for {"5", null, "x", "7"} the array has two entries.
	 * Ids with no matching row still add an empty object.
	 */
	public static JSONArray getChildDetails(String[] childIds) {
		JSONArray jArray = new JSONArray();
		if (childIds != null) {
			for (String id : childIds) {
				if (id != null) {
					int childId;
					try {
						childId = Integer.parseInt(id);
					} catch (Exception e) {
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
								TenoPhotoConstant.defaultDisplay);
						continue;
					}

					jArray.put(getChildDetails(childId));
				}
			}
		}
		return jArray;

	}
}
