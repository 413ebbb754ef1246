/*
 * Defines the SQLite table that stores prime subscription records and converts between one table
 * row and a SubscriptionEntity. The column-name constants are the single source for the create
 * statement, for cursorToEntity when reading and for entityToCursor when writing, so renaming one
 * changes all three together. The two boolean fields are kept in INT columns holding 1 or 0.
 * Neither mapper touches the database: callers run the query, position the cursor and pass the
 * ContentValues to an insert or update.
 */
package com.lanrodor.commons.database.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanrodor.tenoprime.entity.SubscriptionEntity;

public interface PrimeSubscriptionSchema {

    String PLAN_CODE = "planCode";
    String PLAN_AMOUNT = "planAmount";
    String STATUS = "status";
    String PRIME_TX_INTENT_DATE = "primeTxIntentDate";
    String PRIME_TX_INTENT_ID = "primeTxIntentId";
    String RENEW_ENABLED = "renewEnabled";
    String CURRENT_DATE = "currentDate";
    String SUB_END_DATE = "subEndDate";
    String SUB_ID = "subId";
    String SUB_START_DATE = "subStartDate";
    String PRIME_DIGEST = "primeDigest";
    String PLAN_INTERVAL_UNIT = "planIntervalUnit";
    String IS_RECURRING = "isRecurring";
    String LATEST_PRIME_TX_ID = "latestPrimeTransactionId";
    String LATEST_EVENT = "latestEvent";
    String TABLE_NAME = "primeSubscriptionMaster";

    /**
     * IF NOT EXISTS makes running this a second time a no-op. The table declares no primary key or
     * unique column, so nothing in the schema stops two rows with the same subId from being
     * inserted.
     */
    String PRIME_SUBSCRIPTION_QUERY = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ( "
            + PLAN_CODE + " TEXT, "
            + PLAN_AMOUNT + " INT, "
            + STATUS + " TEXT, "
            + PRIME_TX_INTENT_DATE + " TEXT, "
            + PRIME_TX_INTENT_ID + " TEXT, "
            + RENEW_ENABLED + " INT, "
            + CURRENT_DATE + " TEXT, "
            + SUB_END_DATE + " TEXT, "
            + SUB_ID + " TEXT, "
            + SUB_START_DATE + " TEXT, "
            + PRIME_DIGEST + " TEXT, "
            + PLAN_INTERVAL_UNIT + " TEXT, "
            + IS_RECURRING + " INT, "
            + LATEST_PRIME_TX_ID + " TEXT, "
            + LATEST_EVENT + " TEXT"
            + ")";

    /**
     * Reads the row the cursor currently points at, so the caller must first move it onto a row.
     * getColumnIndex returns -1 for a column the query did not select, so the cursor must include
     * every column named here, not just the ones a caller needs.
     */
    static SubscriptionEntity cursorToEntity(Cursor cursor) {
        SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
        subscriptionEntity.planCode = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.PLAN_CODE));
        subscriptionEntity.planAmount = cursor.getInt(cursor.getColumnIndex(PrimeSubscriptionSchema.PLAN_AMOUNT));
        subscriptionEntity.status = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.STATUS));
        subscriptionEntity.primeTxIntentDate = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.PRIME_TX_INTENT_DATE));
        subscriptionEntity.primeTxIntentId = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.PRIME_TX_INTENT_ID));
        // Only a stored 1 maps to true; 0, or any other number such as 2, maps to false.
        // isRecurring below follows the same rule.
        subscriptionEntity.renewEnabled = cursor.getInt(cursor.getColumnIndex(PrimeSubscriptionSchema.RENEW_ENABLED)) == 1;
        subscriptionEntity.currentDate = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.CURRENT_DATE));
        subscriptionEntity.subEndDate = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.SUB_END_DATE));
        subscriptionEntity.subId = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.SUB_ID));
        subscriptionEntity.subStartDate = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.SUB_START_DATE));
        subscriptionEntity.primeDigest = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.PRIME_DIGEST));
        subscriptionEntity.planIntervalUnit = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.PLAN_INTERVAL_UNIT));
        subscriptionEntity.isRecurring = cursor.getInt(cursor.getColumnIndex(PrimeSubscriptionSchema.IS_RECURRING)) == 1;
        subscriptionEntity.latestPrimeTransactionId = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.LATEST_PRIME_TX_ID));
        subscriptionEntity.latestEvent = cursor.getString(cursor.getColumnIndex(PrimeSubscriptionSchema.LATEST_EVENT));

        return subscriptionEntity;
    }

    /**
     * Despite its name, this builds a ContentValues for an insert or update, not a cursor. All
     * fifteen columns are put, including null strings, so an update using this object overwrites
     * every column of the matched rows.
     */
    static ContentValues entityToCursor(SubscriptionEntity subscriptionEntity) {
        ContentValues cv = new ContentValues();
        cv.put(PrimeSubscriptionSchema.PLAN_CODE, subscriptionEntity.planCode);
        cv.put(PrimeSubscriptionSchema.PLAN_AMOUNT, subscriptionEntity.planAmount);
        cv.put(PrimeSubscriptionSchema.STATUS, subscriptionEntity.status);
        cv.put(PrimeSubscriptionSchema.PRIME_TX_INTENT_DATE, subscriptionEntity.primeTxIntentDate);
        cv.put(PrimeSubscriptionSchema.PRIME_TX_INTENT_ID, subscriptionEntity.primeTxIntentId);
        // Booleans are written as 1 or 0 so that the == 1 check in cursorToEntity reads them back
        // unchanged: renewEnabled true is stored as 1 and read back as true.
        cv.put(PrimeSubscriptionSchema.RENEW_ENABLED, subscriptionEntity.renewEnabled ? 1 : 0);
        cv.put(PrimeSubscriptionSchema.CURRENT_DATE, subscriptionEntity.currentDate);
        cv.put(PrimeSubscriptionSchema.SUB_END_DATE, subscriptionEntity.subEndDate);
        cv.put(PrimeSubscriptionSchema.SUB_ID, subscriptionEntity.subId);
        cv.put(PrimeSubscriptionSchema.SUB_START_DATE, subscriptionEntity.subStartDate);
        cv.put(PrimeSubscriptionSchema.PRIME_DIGEST, subscriptionEntity.primeDigest);
        cv.put(PrimeSubscriptionSchema.PLAN_INTERVAL_UNIT, subscriptionEntity.planIntervalUnit);
        cv.put(PrimeSubscriptionSchema.IS_RECURRING, subscriptionEntity.isRecurring ? 1 : 0);
        cv.put(PrimeSubscriptionSchema.LATEST_PRIME_TX_ID, subscriptionEntity.latestPrimeTransactionId);
        cv.put(PrimeSubscriptionSchema.LATEST_EVENT, subscriptionEntity.latestEvent);
        return cv;
    }
}
