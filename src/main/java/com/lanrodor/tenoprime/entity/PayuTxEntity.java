/*
 * Carries a PayU payment result (billedAmount, channelTxId, payuPaymentMode, primeTxId and status)
 * between JSON, through the shared JSONParser, and Android Parcels. The Parcel holds only the four
 * strings, so status is lost when an instance is parceled.
 */
package com.lanrodor.tenoprime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.tenoprime.enums.TransactionStatus;
import com.lanrodor.xmpp.utils.JSONParser;

public class PayuTxEntity implements Parcelable {
    @Expose
    @SerializedName("billedAmount")
    public String billedAmount;
    @Expose
    @SerializedName("channelTxId")
    public String channelTxId;

    @Expose
    @SerializedName("payuPaymentMode")
    public String payuPaymentMode;

    @Expose
    @SerializedName("primeTxId")
    public String primeTxId;

    @Expose
    @SerializedName("txStatus")
    public TransactionStatus transactionStatus;

    public PayuTxEntity() {
    }

    /**
     * transactionStatus is neither read here nor written by writeToParcel, so a copy rebuilt from
     * a Parcel has a null status. The four strings must stay in the same order as in
     * writeToParcel.
     */
    protected PayuTxEntity(Parcel in) {
        billedAmount = in.readString();
        channelTxId = in.readString();
        payuPaymentMode = in.readString();
        primeTxId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(billedAmount);
        parcel.writeString(channelTxId);
        parcel.writeString(payuPaymentMode);
        parcel.writeString(primeTxId);
    }


    public String toJSON() {
        return JSONParser.getToJSON(this, true);
    }

    /**
     * Ignores this instance's fields and returns a new object parsed from json. Because it uses
     * getClass(), a subclass instance parses into its own type.
     */
    public PayuTxEntity toEntity(String json) {
        return JSONParser.getFromJSON(json, getClass(), true);
    }

    public static final Creator<PayuTxEntity> CREATOR = new Creator<PayuTxEntity>() {
        @Override
        public PayuTxEntity createFromParcel(Parcel in) {
            return new PayuTxEntity(in);
        }

        @Override
        public PayuTxEntity[] newArray(int size) {
            return new PayuTxEntity[size];
        }
    };
}
