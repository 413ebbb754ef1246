/*
 * Keeps one row per appId in the tiny_app_details table and exposes that row as JSON. onCreate and
 * drop manage the table on a SQLiteDatabase they are handed, while the insert, update and lookup
 * methods go through AndroidSQLite.getInstatnce(). insertTinyAppDetail writes the URL key,
 * identifier and version, and falls back to the first updateTinyAppDetail when the appId already
 * exists. The second update overload fills the bundle-related columns. The three lookups find a
 * row by appId, appUrlKey or identifier and convert it with cursorToEntity.
 */
package com.lanrodor.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.TinyAppDatailSchema;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.HashMap;

import org.json.JSONObject;

public class TinyAppDetails implements TinyAppDatailSchema {
    /**
     * Only the first schema version exists, so creating the table means running dbVersion1.
     */
    public static void onCreate(SQLiteDatabase database) {
        dbVersion1(database);
    }

    public static void drop(SQLiteDatabase database) {

        try {
            database.execSQL("DROP TABLE IF EXISTS tiny_app_details");
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * IF NOT EXISTS makes this harmless to repeat. unique (appId) is what makes a second insert
     * for the same app fail and take the update path in insertTinyAppDetail. appUrlKey and
     * identifier have no UNIQUE constraint, so lookups by them read whichever matching row the
     * cursor returns first.
     */
    private static void dbVersion1(SQLiteDatabase database) {

        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS tiny_app_details (" +
                    "id INTEGER primary key AUTOINCREMENT, " +
                    "appId TEXT, appName TEXT, bundleAssetName TEXT, jsModuleName TEXT, bundleLocation TEXT, build INTEGER, appUrlKey TEXT, identifier TEXT, minAppVersion INTEGER, unique (appId))");
        } catch (Throwable e) {

            ErrorReportProvider.logError(e);

        }

    }

    /* this method inserts appURLKey,Identifier,minAppVersion in tiny_app_details for an app Id, updating the row if the insert fails.*/
    public static long insertTinyAppDetail(String appID, String appUrlKey, String appIdentifier, int minAppVersion) {
        // The return value is a row id when the insert succeeds, a count of updated rows when it
        // falls back to an update, and -1 after any other error. Example: the first call for appId
        // "x" returns the new row id. A second call hits the unique constraint, the SQLException
        // is caught, the update changes 1 row, and 1 is returned.
        long insertCount = -1;
        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues contentValues = new ContentValues(4);
            contentValues.put("appId", appID);
            contentValues.put("appUrlKey", appUrlKey);
            contentValues.put("identifier", appIdentifier);
            contentValues.put("minAppVersion",minAppVersion);
            // A new row gets only these four columns. appName, bundleAssetName, jsModuleName,
            // bundleLocation and build stay NULL until the other updateTinyAppDetail overload sets
            // them.
            insertCount = database.insertOrThrow("tiny_app_details", null, contentValues);
            // Takes the same update path when -1 comes back without an exception.
            if (insertCount == -1) {
                return  updateTinyAppDetail(appID, appUrlKey, appIdentifier, minAppVersion);
            }
        } catch (SQLException exception) {
            insertCount = updateTinyAppDetail(appID, appUrlKey, appIdentifier, minAppVersion);
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
        return insertCount;
    }


    /*this method is update the data in table by using app ID from tiny_app_details table*/

    public static long updateTinyAppDetail(String appID, String appUrlKey, String appIdentifier, int minAppVersion) {

        // A null appUrlKey or identifier leaves the stored value unchanged, while minAppVersion is
        // always written. The result is the number of rows changed: 0 when no row has this appId,
        // or -1 if the update threw.
        int count = -1;
        HashMap<String,Object> contentValuesmap = new HashMap<>();


        try {

            if(appUrlKey != null) contentValuesmap.put("appUrlKey", appUrlKey);
            if(appIdentifier != null) contentValuesmap.put("identifier", appIdentifier);
            contentValuesmap.put("minAppVersion",minAppVersion);

            count = AndroidSQLite.getInstatnce().update("tiny_app_details",contentValuesmap,"appId = ?", new String[]{appID});
        } catch (Exception e) {

            ErrorReportProvider.logError(e);

        }
        return count;
    }


    public static long updateTinyAppDetail(String appId, String appName, String bundleAssetName,String jsModuleName,
                                           String bundleLocation, Integer build) {

        // Each argument is written only when it is non-null, which is why build is an Integer
        // rather than an int: passing null keeps the stored value. The return value means the same
        // as in the other overload.
        int count = -1;
        HashMap<String,Object> contentValuesmap = new HashMap<>();


        try {

            if(appName != null) contentValuesmap.put("appName", appName);
            if(bundleAssetName != null) contentValuesmap.put("bundleAssetName", bundleAssetName);
            if(jsModuleName != null) contentValuesmap.put("jsModuleName", jsModuleName);
            if(bundleLocation != null) contentValuesmap.put("bundleLocation", bundleLocation);
            if(build != null) contentValuesmap.put("build", build);

            count = AndroidSQLite.getInstatnce().update("tiny_app_details",contentValuesmap,"appId = ?", new String[]{appId});
        } catch (Exception e) {

            ErrorReportProvider.logError(e);

        }
        return count;
    }


    /*this method is return the data of tiny_app_details table using App ID*/
    public static JSONObject getTinyAppDetails(String appId) {
        // A null appId gives null, while an appId with no row gives an empty JSONObject, so
        // callers must check for both.
        if (appId == null) {
            return null;
        }
        AndroidSQLite database = AndroidSQLite.getInstatnce();
        String query = "SELECT * FROM tiny_app_details WHERE appId = ?";

        // The query runs before the try, so an exception it throws reaches the caller instead of
        // being logged.
        Cursor cursor = database.rawQuery(query, new String[]{appId});
        JSONObject tinyApp = new JSONObject();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tinyApp = cursorToEntity(cursor);
                }
            }
        } catch (Exception e) {

            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tinyApp;

    }

    /*this method is return the data of tiny_app_details table using App URL Keys*/
    public static JSONObject getTinyAppDetailsByAppURLKey(String appURLKey) {
        // Same pattern as getTinyAppDetails, keyed on appUrlKey.
        if (appURLKey == null) {
            return null;
        }
        AndroidSQLite database = AndroidSQLite.getInstatnce();
        String query = "SELECT * FROM tiny_app_details WHERE appUrlKey = ?";

        Cursor cursor = database.rawQuery(query, new String[]{appURLKey});
        JSONObject tinyApp = new JSONObject();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tinyApp = cursorToEntity(cursor);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tinyApp;
    }

    /*this method is return the data of tiny_app_details table using App Identifier*/
    public static JSONObject getTinyAppDetailsByIdentifier(String identifier) {
        // Unlike the other two lookups, this rejects whatever TextUtility.isEmpty treats as empty,
        // not just null.
        if (TextUtility.isEmpty(identifier)) {
            return null;
        }
        AndroidSQLite database = AndroidSQLite.getInstatnce();
        String query = "SELECT * FROM tiny_app_details WHERE identifier = ?";

        Cursor cursor = database.rawQuery(query, new String[]{identifier});
        JSONObject tinyApp = new JSONObject();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tinyApp = cursorToEntity(cursor);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tinyApp;
    }

    /**
     * Reads every column by name with getColumnIndexOrThrow, so a missing column throws. The
     * lookups then log the error and return their empty JSONObject. Putting a null value removes
     * the key in org.json, so NULL text columns are left out of the result rather than stored as
     * null. An example is appName on a row created only by insertTinyAppDetail.
     */
    public static JSONObject cursorToEntity(Cursor cursor) throws Exception {
        JSONObject tinyApp = new JSONObject();


        String nativeAppId = cursor.getString(
                cursor.getColumnIndexOrThrow("appId"));
        String nativeAppName = cursor.getString(
                cursor.getColumnIndexOrThrow("appName"));
        String bundleAssetName = cursor.getString(
                cursor.getColumnIndexOrThrow("bundleAssetName"));
        String jsModuleName = cursor.getString(
                cursor.getColumnIndexOrThrow("jsModuleName"));
        String bundleLocation = cursor.getString(
                cursor.getColumnIndexOrThrow("bundleLocation"));
        int build = cursor.getInt(
                cursor.getColumnIndexOrThrow("build"));

        String appUrlKey = cursor.getString(
                cursor.getColumnIndexOrThrow("appUrlKey"));

        String identifier = cursor.getString(
                cursor.getColumnIndexOrThrow("identifier"));
        int minAppVersion = cursor.getInt(
                cursor.getColumnIndexOrThrow("minAppVersion"));

        tinyApp.put("appId", nativeAppId);
        tinyApp.put("appName", nativeAppName);
        tinyApp.put("bundleAssetName", bundleAssetName);
        tinyApp.put("jsModuleName", jsModuleName);
        tinyApp.put("bundleLocation", bundleLocation);
        tinyApp.put("build", build);
        tinyApp.put("appUrlKey", appUrlKey);
        tinyApp.put("identifier", identifier);
        tinyApp.put("minAppVersion",minAppVersion);

        return tinyApp;


    }
}
