/*
 * Stores chat-style tip records in a SQLite table named TenoTips and reads them back as
 * TenoTipsEntity objects or as JSON arrays of ids. createDatabaseTable builds the table on a
 * SQLiteDatabase it is handed, and every other method goes through AndroidSQLite.getInstatnce(),
 * so the table has to exist before any of them run. Converting between rows and entities is done
 * by the inherited cursorToEntity and setContentValue. Reads close their cursor in finally, and on
 * error they log through ErrorReportProvider and return an empty list, null or zero instead of
 * throwing.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.TenoTipsSchema;
import com.lanrodor.entities.TenoTipsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TenoTipsDAO extends TenoTipsSchema {

    /**
     * Shared instance built when the class loads. The constructor is still the default public one,
     * so callers can also make their own instances.
     */
    public static TenoTipsDAO tenoTipsDAO = new TenoTipsDAO();


    /**
     * Drops any existing TenoTips table before creating it, so calling this on a populated
     * database discards every stored tip. TenoTipId is UNIQUE, and that constraint is what makes
     * the insertOrThrow calls below fail for a repeated id. Anything thrown by either statement is
     * caught and not reported.
     */
    public void createDatabaseTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS TenoTips");
            String query = "CREATE TABLE TenoTips ( Id INTEGER PRIMARY KEY AUTOINCREMENT, TenoTipId TEXT UNIQUE, TenoTipSesionId TEXT, CreateDate TEXT, SenderJid TEXT, NodeId TEXT, GroupId TEXT, IsThisReply INT, " +
                    "MsgType TEXT, MimeType TEXT, Subject TEXT, Text TEXT, MsgExtraData TEXT, Attachments TEXT, MsgReadStatus INT, MsgDeliveryStatus INT )";
            db.execSQL(query);

        } catch (Throwable e) {
        }
    }

    public ArrayList<TenoTipsEntity> fetchAllTenoTips() {
        Cursor cursor = null;
        ArrayList<TenoTipsEntity> tenoTipsEntities = new ArrayList<>();
        try {
            // CreateDate is a TEXT column, so rows are ordered by string comparison. They come out
            // in time order only if the stored text sorts that way.
            String selectQuery = "SELECT * FROM TenoTips ORDER BY CreateDate ASC";
            cursor = AndroidSQLite.getInstatnce().rawQuery(selectQuery, null);
            // moveToFirst is false on an empty table, which skips the loop and returns the empty
            // list.
            if (cursor.moveToFirst()) {
                do {
                    tenoTipsEntities.add(cursorToEntity(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tenoTipsEntities;
    }

    /**
     * TenoTipId is unique, so at most one row matches. Null is returned both when no row exists
     * and when the query fails.
     */
    public TenoTipsEntity fetchTenoTips(String tenoTipId) {
        Cursor cursor = null;
        TenoTipsEntity tenoTipsEntity = null;
        try {
            String selectQuery = "SELECT * FROM TenoTips WHERE TenoTipId=?";
            cursor = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{tenoTipId});
            if (cursor.moveToFirst()) {
                tenoTipsEntity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tenoTipsEntity;
    }

    /**
     * Newest tip by the same text ordering of CreateDate, or null when the table is empty.
     */
    public TenoTipsEntity getLatestTenoTip() {
        Cursor c = null;
        TenoTipsEntity tenoTipsEntity = null;
        try {
            String selectQuery = "SELECT * FROM TenoTips ORDER BY CreateDate DESC LIMIT 1";
            c = AndroidSQLite.getInstatnce().rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                tenoTipsEntity = cursorToEntity(c);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (c != null)
                c.close();
        }
        return tenoTipsEntity;
    }

    /**
     * Inserts each entity separately and returns only those that were stored. A
     * SQLiteConstraintException, such as one from a repeated TenoTipId, skips just that entity.
     * Any other exception ends the loop and is logged, and the entities inserted before it are
     * still returned. Example: ids [a, b, a] on an empty table return [a, b].
     */
    public List<TenoTipsEntity> insertTenoTips(List<TenoTipsEntity> tenoTipEntities) {
        List<TenoTipsEntity> entities = new ArrayList<>();
        AndroidSQLite database = AndroidSQLite.getInstatnce();
        try {
            for (TenoTipsEntity entity : tenoTipEntities) {
                try {
                    database.insertOrThrow("TenoTips", setContentValue(entity));
                    entities.add(entity);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return entities;
    }

    /**
     * The result of each single-entity call is discarded, so this always returns true.
     */
    public boolean addOrUpdateTenoTips(List<TenoTipsEntity> list) {
        for (TenoTipsEntity entity : list)
            addOrUpdateTenoTips(entity);
        return true;
    }

    /**
     * Tries an update keyed by TenoTipId first and inserts only when no row matched. True
     * therefore means a new row was added; false means an existing row was overwritten or an error
     * was logged. Example: on an empty table the update returns 0, the insert runs and the result
     * is true; a second call with the same id updates 1 row and returns false.
     */
    public boolean addOrUpdateTenoTips(TenoTipsEntity tenoTipsEntity) {
        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            int update = database.update("TenoTips", setContentValue(tenoTipsEntity), "TenoTipId=?", new String[]{tenoTipsEntity.tenoTipId});
            if (update == 0) {
                database.insert("TenoTips", setContentValue(tenoTipsEntity));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return false;
    }

    /**
     * A constraint failure (the id already exists) is written only to Logcat and returns false.
     * Any other failure goes to ErrorReportProvider and also returns false.
     */
    public boolean insertTenoTip(TenoTipsEntity tenoTipsEntity) {
        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            try {
                database.insertOrThrow("TenoTips", setContentValue(tenoTipsEntity));
                return true;
            } catch (SQLiteConstraintException e) {
                Log.e("TenoTipsDAO", "insertTenoTip: record exist");
                return false;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return false;
    }

    public ArrayList<TenoTipsEntity> getUnreadChatMessagesForNotification() {
        ArrayList<TenoTipsEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects rows whose MsgReadStatus is 0. The integer is turned into the string "0"
            // because selection arguments are passed as strings.
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT * FROM TenoTips WHERE MsgReadStatus =?", new String[]{0 + ""});

            if (cursor.moveToFirst()) {
                do {
                    TenoTipsEntity entity = cursorToEntity(cursor);
                    list.add(entity);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Changes every row whose MsgReadStatus equals oldStatus, not a single tip. For example, (0,
     * 1) moves all rows with status 0 to status 1.
     */
    public void updateTenoTipReadStatus(int oldStatus, int newStatus) {
        try {
            String where = "UPDATE TenoTips SET MsgReadStatus = ? WHERE MsgReadStatus =?";
            AndroidSQLite.getInstatnce().execSQL(where, new String[]{newStatus + "", oldStatus + ""});

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same bulk rewrite as the read-status method, applied to MsgDeliveryStatus.
     */
    public void updateTenoTipDeliveredStatus(int oldStatus, int newStatus) {
        try {
            String where = "UPDATE TenoTips SET MsgDeliveryStatus = ? WHERE MsgDeliveryStatus =?";
            AndroidSQLite.getInstatnce().execSQL(where, new String[]{newStatus + "", oldStatus + ""});
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /*
   * get Created Date time of last tip for the given node
   * */
    public String getLatestMessageDateTime(String toNodeID) {
        String dateTime = null;
        Cursor cursor = null;
        try {
            // Reads only the newest CreateDate for the node. Null comes back when the node has no
            // tips or when the query fails.
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT CreateDate FROM TenoTips WHERE NodeId =? ORDER BY CreateDate DESC LIMIT 1", new String[]{toNodeID});
            if (cursor.moveToFirst()) {
                dateTime = cursor.getString(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dateTime;
    }

    public JSONArray getDeliveredOrAcknowledgedTips() {
        Cursor cursor = null;
        JSONArray tipsIds = new JSONArray();
        try {
            // Collects the TenoTipId of every row whose MsgDeliveryStatus is 0 or 3. The array is
            // empty, not null, when nothing matches or on error.
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT TenoTipId"
                            + " FROM TenoTips"
                            + " WHERE MsgDeliveryStatus = ? OR MsgDeliveryStatus = ?",
                    new String[]{String.valueOf(0), String.valueOf(3)});
            if (cursor.moveToFirst()) {
                do {
                    tipsIds.put(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tipsIds;
    }

    public JSONArray getDeliveredTipIds() {
        Cursor cursor = null;
        JSONArray tipIds = new JSONArray();
        try {
            // Narrower form of the query above, matching delivery status 0 only.
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT TenoTipId FROM TenoTips WHERE MsgDeliveryStatus = ?", new String[]{"0"});
            if (cursor.moveToFirst()) {
                do {
                    tipIds.put(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tipIds;
    }

    public int getUnreadTipsCount() {
        Cursor cursor = null;
        try {
            // COUNT(*) always yields exactly one row, so moveToFirst succeeds whenever the query
            // runs. The finally block still closes the cursor after the return inside try, and 0
            // is returned only on error.
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT COUNT(*) FROM TenoTips WHERE MsgReadStatus =?", new String[]{0 + ""});
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

}
