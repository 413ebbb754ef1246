/*
 * Gson target for a UPI transaction's status. primeTxId has package access, so code outside the
 * package can read only txStatus.
 */
package com.lanrodor.tenoprime.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.tenoprime.enums.TransactionStatus;

public class UpiTxStatusDto {
    @Expose
    @SerializedName("primeTxId")
     String primeTxId;
    @Expose
    @SerializedName("txStatus")
    public TransactionStatus txStatus;

}
