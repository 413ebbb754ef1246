/*
 * Gson target holding a UPI transaction's status and its primeTxId, both public and bound by their
 * serialized names.
 */
package com.lanrodor.tenoprime.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.tenoprime.enums.TransactionStatus;

public class BenowUpiStatus {
    @Expose
    @SerializedName("txStatus")
    public TransactionStatus txStatus;

    @Expose
    @SerializedName("primeTxId")
    public String primeTxId;
}
