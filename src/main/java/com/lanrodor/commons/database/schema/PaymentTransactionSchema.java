/*
 * Defines the paymentTxMaster table and rebuilds a PrimeTxEntity from the cursor's current row.
 */
package com.lanrodor.commons.database.schema;

import android.database.Cursor;

import com.lanrodor.tenoprime.entity.PrimeTxEntity;
import com.lanrodor.tenoprime.enums.TransactionStatus;

public interface PaymentTransactionSchema {

    String TABLE_NAME = "paymentTxMaster";

    String _ID = "id";

    String TX_ID = "txId";

    String TX_STATUS = "txStatus";

    String PURCHASE_JSON = "purchaseJson";

    /**
     * txId is unique without a conflict clause, so a second insert of the same txId fails under
     * SQLite's default abort rule.
     */
    String PAYMENT_TX_QUERY =
            "CREATE TABLE IF NOT EXISTS paymentTxMaster (id INTEGER primary key AUTOINCREMENT, txId TEXT,txStatus TEXT,"+
                    "purchaseJson TEXT DEFAULT NULL, unique (txId))";

    static PrimeTxEntity cursorToEntity(Cursor cursor) {
        PrimeTxEntity mPrimeTx = new PrimeTxEntity();
        mPrimeTx.id = cursor.getLong(cursor.getColumnIndex(PaymentTransactionSchema._ID));

        mPrimeTx.primeTxId = cursor.getString(cursor.getColumnIndex(PaymentTransactionSchema.TX_ID));

        // Enum.valueOf needs the stored text to match a TransactionStatus constant name exactly,
        // including case; any other text throws IllegalArgumentException, and NULL throws
        // NullPointerException.
        mPrimeTx.transactionStatus =
                TransactionStatus.valueOf(cursor.getString(cursor.getColumnIndex(PaymentTransactionSchema.TX_STATUS)));

        cursor.getString(cursor.getColumnIndex(PaymentTransactionSchema.PURCHASE_JSON));

        return mPrimeTx;
    }
}
