/*
 * Manages the paymentTxMaster table with static methods that create it, rebuild it on certain
 * upgrades, read every row and delete by txId. Schema setup works on the SQLiteDatabase the caller
 * hands in, while reads and deletes go through the AndroidSQLite instance from getInstatnce. Every
 * method catches any exception and reports it to ErrorReportProvider instead of throwing. A
 * failure therefore shows up only as a shorter list or a -1 count, or not at all for schema setup.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.PaymentTransactionSchema;
import com.lanrodor.tenoprime.entity.PrimeTxEntity;

import java.util.ArrayList;

public class PaymentTransactionDAO implements PaymentTransactionSchema {
    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {

            // Dropping first discards any existing rows, so the table always matches the
            // definition below. unique (txId) allows at most one row per transaction id, though
            // SQLite still permits several NULL txIds.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS paymentTxMaster");
            String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS paymentTxMaster" +
                    " (id INTEGER primary key AUTOINCREMENT, " +
                    "txId TEXT," +
                    "txStatus TEXT," +
                    "purchaseJson TEXT DEFAULT NULL" +
                    ", unique (txId))";
            sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);


        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    public static void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any oldVersion from 18 through 32 falls through to the rebuild, which discards all
        // stored rows; any other oldVersion leaves the table untouched.
        switch (oldVersion) {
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
            case 30:
            case 31:
            case 32:
                try {
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS paymentTxMaster");
                    String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS paymentTxMaster" +
                            " (id INTEGER primary key AUTOINCREMENT, " +
                            "txId TEXT," +
                            "txStatus TEXT," +
                            "purchaseJson TEXT DEFAULT NULL" +
                            ", unique (txId))";
                    sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }

                break;
        }

    }

    public static ArrayList<PrimeTxEntity> getAllTxEntries() {
        ArrayList<PrimeTxEntity> txEntities = new ArrayList<>();
        Cursor txCursor = null;
        try {
            AndroidSQLite txDb = AndroidSQLite.getInstatnce();

            // Null arguments select every column of every row with no ordering, so list order is
            // whatever SQLite returns.
            txCursor = txDb.query("paymentTxMaster", null, null, null, null, null, null);
            // moveToFirst is false for an empty table, which leaves the list empty.
            if (txCursor.moveToFirst()) {
                do {
                    PrimeTxEntity txEntity = PaymentTransactionSchema.cursorToEntity(txCursor);
                    txEntities.add(txEntity);
                } while (txCursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows mapped before a failure stay in the list, so a caught error can still return a
            // partial result.
            ErrorReportProvider.logError(e);
        } finally {
            if (txCursor != null) {
                txCursor.close();
            }
        }
        return txEntities;
    }

    public static int deleteTxEntryByTxId(String txid) {
        // -1 marks a caught failure. Otherwise the count is 0 or 1, because txId is unique in this
        // table.
        int deletedRows = -1;
        try {
            AndroidSQLite txDb = AndroidSQLite.getInstatnce();
            deletedRows = txDb.delete("paymentTxMaster", "txId = ?", new String[]{txid});
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return deletedRows;
    }
}
