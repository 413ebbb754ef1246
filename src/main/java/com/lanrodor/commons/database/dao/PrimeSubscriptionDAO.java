/*
 * Stores subscription records in one SQLite table, primeSubscriptionMaster, through the shared
 * AndroidSQLite instance. onCreate and onUpdate build the table after dropping any existing copy,
 * so upgrading from the listed versions discards stored rows. Reads and writes convert between
 * SubscriptionEntity and rows through the schema's conversion methods. getLatestSubscription reads
 * every row and picks the last one, and deleteAllAndInsertLatestSubscription clears the table
 * before inserting, leaving at most the new row. Failures are reported to ErrorReportProvider
 * rather than thrown, so callers see null, -1 or nothing instead of an exception.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.PrimeSubscriptionSchema;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;

import java.util.ArrayList;

public class PrimeSubscriptionDAO implements PrimeSubscriptionSchema {

    public PrimeSubscriptionDAO() {}

    public static void onCreate(SQLiteDatabase db) {
        try {

            // Dropping first means that calling onCreate on an existing database wipes stored
            // subscriptions; the IF NOT EXISTS below then always finds no table and creates it
            // fresh.
            db.execSQL("DROP TABLE IF EXISTS primeSubscriptionMaster");

            db.execSQL("CREATE TABLE IF NOT EXISTS primeSubscriptionMaster ( "
                        + "planCode TEXT, "
                        + "planAmount INT, "
                        + "status TEXT, "
                        + "primeTxIntentDate TEXT, "
                        + "primeTxIntentId TEXT, "
                        + "renewEnabled INT, "
                        + "currentDate TEXT, " +
                        "subEndDate TEXT, " + "subId TEXT, " + "subStartDate TEXT, "
                        + "primeDigest TEXT, " +
                        "planIntervalUnit TEXT, " + "isRecurring INT, "
                        + "latestPrimeTransactionId TEXT, " + "latestEvent TEXT)");

        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
    }


    /**
     * Only old versions 18 through 32 rebuild the table, while any other oldVersion leaves it
     * untouched; newVersion is not consulted.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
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

                    db.execSQL("DROP TABLE IF EXISTS primeSubscriptionMaster");

                    // The column list repeats the one in onCreate, so a change to the table layout
                    // must be made in both statements.
                    db.execSQL("CREATE TABLE IF NOT EXISTS primeSubscriptionMaster ( " + "planCode TEXT, " + "planAmount INT, " + "status TEXT, " + "primeTxIntentDate TEXT, " + "primeTxIntentId TEXT, "
                            + "renewEnabled INT, " + "currentDate TEXT, " +
                            "subEndDate TEXT, " + "subId TEXT, " + "subStartDate TEXT, " + "primeDigest TEXT, " +
                            "planIntervalUnit TEXT, " + "isRecurring INT, " + "latestPrimeTransactionId TEXT, " + "latestEvent TEXT)");

                } catch (Exception exception) {
                    ErrorReportProvider.logError(exception);
                }

                break;
        }
    }




    public static void insert(SubscriptionEntity subscriptionEntity) {
        try {

            AndroidSQLite android = AndroidSQLite.getInstatnce();
            try {
                // insertOrThrow raises constraint failures as SQLiteConstraintException, which is
                // dropped here, while other failures fall through to the outer catch and are
                // logged.
                android.insertOrThrow("primeSubscriptionMaster", PrimeSubscriptionSchema.entityToCursor(subscriptionEntity));
            } catch (SQLiteConstraintException exception) {
                // Constraint violations are silently ignored
            }
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
    }

    /**
     * Both calls catch their own exceptions, so a failed delete still goes on to the insert, and
     * the outer catch only sees errors that escape them.
     */
    public static void deleteAllAndInsertLatestSubscription(SubscriptionEntity subscriptionEntity) {
        try {
            deleteAllSubscriptions();
            insert(subscriptionEntity);
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
    }


    /**
     * Returns null rather than an empty list when the table has no rows or the query fails, so
     * callers must check for null.
     */
    public static ArrayList<SubscriptionEntity> getAllSubscriptions() {

        ArrayList<SubscriptionEntity> subscriptionEntities = null;

        try {
            AndroidSQLite androidSQLite = AndroidSQLite.getInstatnce();
            Cursor cursor = androidSQLite.query("primeSubscriptionMaster", null, null, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    subscriptionEntities = new ArrayList<>();
                    do {
                        subscriptionEntities.add(PrimeSubscriptionSchema.cursorToEntity(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closing in finally releases the cursor even when converting a row throws.
                cursor.close();
            }
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }

        return subscriptionEntities;
    }

    /**
     * The latest entry is whichever row the query, which has no ordering, returns last; when
     * deleteAllAndInsertLatestSubscription keeps a single row, that row is returned, and null
     * comes back when there are no rows.
     */
    public static SubscriptionEntity getLatestSubscription() {

        SubscriptionEntity subscriptionEntity = null;
        ArrayList<SubscriptionEntity> subscriptionEntities = getAllSubscriptions();

        if (subscriptionEntities != null && subscriptionEntities.size() > 0) {
            subscriptionEntity = subscriptionEntities.get(subscriptionEntities.size() - 1);
        }
        return subscriptionEntity;
    }


    public static void deleteAllSubscriptions() {
        try {
            AndroidSQLite androidSQLite = AndroidSQLite.getInstatnce();
            androidSQLite.execSQL("delete from primeSubscriptionMaster");
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
    }


    /**
     * Returns the number of rows removed, 0 when no row has that subId, or -1 when the delete
     * threw.
     */
    public static int deleteTxEntryBySubId(String subId) {
        int delete = -1;
        try {
            AndroidSQLite androidSQLite = AndroidSQLite.getInstatnce();
            delete = androidSQLite.delete("primeSubscriptionMaster", "subId = ?", new String[]{subId});
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
        return delete;
    }
}
