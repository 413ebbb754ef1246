/*
 * Groups a master plan's code, name, amount, interval and discount text with the payment options
 * offered for it. The options list arrives in JSON under the key paymentModes. Only the five
 * master-plan fields cross a Parcel, in a fixed order shared by the constructor and writeToParcel.
 */
package com.lanrodor.tenoprime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlanAndChannels implements Parcelable {
    @Expose
    @SerializedName("masterPlanName")
    public String masterPlanName;

    @Expose
    @SerializedName("masterPlanAmount")
    public int masterPlanAmount;
    @Expose
    @SerializedName("masterPlanInterval")
    public int masterPlanInterval;

    /**
     * Starts as an empty list so callers can iterate without a null check. It is not parceled, and
     * field initializers run before the constructor body, so an instance created from a Parcel
     * keeps this empty list.
     */
    @Expose
    @SerializedName("paymentModes")
    public List<PaymentChanneldto> paymentChanneldtos = new ArrayList<>();

    @Expose
    @SerializedName("masterPlanCode")
    public String masterPlanCode;

    @Expose
    @SerializedName("masterPlanDiscountText")
    public String masterPlanDiscountText;

    protected PlanAndChannels(Parcel in) {
        masterPlanCode = in.readString();
        masterPlanName = in.readString();
        masterPlanInterval = in.readInt();
        masterPlanAmount = in.readInt();
        masterPlanDiscountText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // masterPlanInterval is written before masterPlanAmount, unlike the declaration order.
        // Swapping the order on only one side would load the amount into the interval on read.
        dest.writeString(masterPlanCode);
        dest.writeString(masterPlanName);
        dest.writeInt(masterPlanInterval);
        dest.writeInt(masterPlanAmount);
        dest.writeString(masterPlanDiscountText);
    }

    public static final Creator<PlanAndChannels> CREATOR = new Creator<PlanAndChannels>() {
        @Override
        public PlanAndChannels createFromParcel(Parcel in) {
            return new PlanAndChannels(in);
        }

        @Override
        public PlanAndChannels[] newArray(int size) {
            return new PlanAndChannels[size];
        }
    };
}
