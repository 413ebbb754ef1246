/*
 * Tracks a prime transaction: a local row id, the Play Store purchase data, the primeTxId and its
 * status, under PaymentTransactionSchema. toJson builds JSON by hand with only primeTxId and
 * txStatus. The Parcel carries only id and primeTxId. insertDefaultValuesIfNotAlready prepares
 * ContentValues by making sure a purchaseJson entry exists.
 */
package com.lanrodor.tenoprime.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.schema.PaymentTransactionSchema;
import com.lanrodor.tenoprime.enums.TransactionStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimeTxEntity implements Parcelable, PaymentTransactionSchema {
    public Long id = -1L;

    /**
     * Bound from the JSON key playStoreInAppData. It is not parceled, so it is null after
     * unparceling.
     */
    @Expose
    @SerializedName("playStoreInAppData")
    public String purchase;

    @Expose
    @SerializedName("primeTxId")
    public String primeTxId;

    @Expose
    @SerializedName("txStatus")
    public TransactionStatus transactionStatus;

    public PrimeTxEntity() {
    }

    protected PrimeTxEntity(Parcel in) {
        // A leading 0 byte means id was null and no long follows. A 1 means a long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        primeTxId = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeString(primeTxId);

    }

    public String toJson() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("primeTxId", primeTxId);
            // name() throws NullPointerException when transactionStatus is null, and only
            // JSONException is caught, so the status must be set before calling. A null primeTxId
            // makes put drop that key, so the output then holds only txStatus.
            jsonObject.put("txStatus", transactionStatus.name());
            json = jsonObject.toString();
        } catch (JSONException e) {
            // On JSONException the error is reported and the method returns null.
            ErrorReportProvider.logError(e);
        }
        return json;
    }

    /**
     * Mutates and returns the same ContentValues. An existing purchaseJson entry, even one put as
     * null, is kept, because containsKey is true for it.
     */
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues values) {
        if (!values.containsKey("purchaseJson")) {
            values.put("purchaseJson", (String) null);
        }
        return values;
    }

    public static final Creator<PrimeTxEntity> CREATOR = new Creator<PrimeTxEntity>() {
        @Override
        public PrimeTxEntity createFromParcel(Parcel in) {
            return new PrimeTxEntity(in);
        }

        @Override
        public PrimeTxEntity[] newArray(int size) {
            return new PrimeTxEntity[size];
        }
    };
}
