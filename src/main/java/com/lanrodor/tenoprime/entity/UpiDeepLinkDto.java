/*
 * Gson target pairing a UPI deep link with its primeTxId, which only classes in this package can
 * access directly.
 */
package com.lanrodor.tenoprime.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpiDeepLinkDto {
    @Expose
    @SerializedName("benowUpiDeepLink")
    public String benowUpiDeepLink;
    @Expose
    @SerializedName("primeTxId")
     String primeTxId;
}
