/*
 * Describes one payable plan option (name, int amount, interval, code, discount text, payment
 * channel and interval unit), bound from JSON by Gson and passed between Android components as a
 * Parcelable. JSON and the Parcel carry the same seven fields. The Parcel stream is positional, so
 * the constructor and writeToParcel must read and write in the same order. Enums cross the Parcel
 * as their name() strings.
 */
package com.lanrodor.tenoprime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.tenoprime.enums.PaymentChannel;
import com.lanrodor.tenoprime.enums.PrimePlanIntervalUnit;

public class PaymentChanneldto implements Parcelable {
    @Expose
    @SerializedName("planName")
    public String planName;

    @Expose
    @SerializedName("planAmount")
    public int planAmount;

    /**
     * planInterval, planDiscountText and planIntervalUnit are private and final with no getters,
     * so code outside this class cannot read them. The Parcel constructor is the only shown code
     * that assigns them.
     */
    @Expose
    @SerializedName("planInterval")
    private final int planInterval;
    @Expose
    @SerializedName("planCode")
    public String planCode;

    @Expose
    @SerializedName("planDiscountText")
    private final String planDiscountText;

    @Expose
    @SerializedName("paymentChannel")
    public PaymentChannel paymentChannel;

    @Expose
    @SerializedName("planIntervalUnit")
    private final PrimePlanIntervalUnit planIntervalUnit;

    protected PaymentChanneldto(Parcel in) {
        planCode = in.readString();
        planName = in.readString();
        planAmount = in.readInt();
        planInterval = in.readInt();
        // valueOf needs the exact constant name that writeToParcel wrote. A null string or an
        // unknown name throws an exception instead of yielding null.
        paymentChannel = PaymentChannel.valueOf(in.readString());
        planIntervalUnit = PrimePlanIntervalUnit.valueOf(in.readString());
        planDiscountText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planCode);
        dest.writeString(planName);
        dest.writeInt(planAmount);
        dest.writeInt(planInterval);
        // name() requires paymentChannel and planIntervalUnit to be non-null before the object is
        // parceled.
        dest.writeString(paymentChannel.name());
        dest.writeString(planIntervalUnit.name());
        dest.writeString(planDiscountText);
    }

    public static final Creator<PaymentChanneldto> CREATOR = new Creator<PaymentChanneldto>() {
        @Override
        public PaymentChanneldto createFromParcel(Parcel in) {
            return new PaymentChanneldto(in);
        }

        @Override
        public PaymentChanneldto[] newArray(int size) {
            return new PaymentChanneldto[size];
        }
    };

}
