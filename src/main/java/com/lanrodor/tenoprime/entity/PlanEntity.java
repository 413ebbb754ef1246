package com.lanrodor.tenoprime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.tenoprime.enums.PaymentChannel;

/**
 * Plan record bound from JSON (id, code, name, amount, interval and unit, status, creation date,
 * discount text, payment channel) plus an isSelected flag, and parcelable for passing between
 * Android components. The Parcel stream holds every field except paymentChannel, which is null on
 * an instance rebuilt from a Parcel. The boxed isSelected is encoded as one byte so that null
 * survives the trip.
 */
public class PlanEntity implements Parcelable {
    @Expose
    @SerializedName("createDate")
    public String createDate;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("planAmount")
    public int planAmount;

    @Expose
    @SerializedName("planCode")
    public String planCode;

    @Expose
    @SerializedName("planInterval")
    public int planInterval;

    @Expose
    @SerializedName("planName")
    public String planName;

    @Expose
    @SerializedName("planStatus")
    public String planStatus;

    /**
     * Boxed so it can also be null. New instances start at false, but JSON binding or the Parcel
     * can set any of the three states.
     */
    @Expose
    @SerializedName("isSelected")
    public Boolean isSelected = false;

    @Expose
    @SerializedName("planDiscountText")
    public String planDiscountText;

    @Expose
    @SerializedName("planIntervalUnit")
    public String planIntervalUnit;

    @Expose
    @SerializedName("paymentChannel")
    public PaymentChannel paymentChannel;


    /**
     * Leaves every field at its default, with isSelected false, for instances built in code or by
     * Gson.
     */
    public PlanEntity() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change on one side must
     * be mirrored on the other.
     */
    protected PlanEntity(Parcel in) {
        createDate = in.readString();
        id = in.readInt();
        planAmount = in.readInt();
        planCode = in.readString();
        planInterval = in.readInt();
        planName = in.readString();
        planStatus = in.readString();
        // 0 = null, 1 = true, anything else = false
        byte isSelectedVal = in.readByte();
        isSelected = isSelectedVal == 0x00 ? null : Boolean.valueOf(isSelectedVal == 0x01);
        planDiscountText = in.readString();
        planIntervalUnit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(createDate);
        parcel.writeInt(id);
        parcel.writeInt(planAmount);
        parcel.writeString(planCode);
        parcel.writeInt(planInterval);
        parcel.writeString(planName);
        parcel.writeString(planStatus);
        // Writes 0 for null, 1 for true and 2 for false. For example, false writes 2, which the
        // constructor reads back as neither 0 nor 1 and so decodes to false.
        parcel.writeByte((byte) (isSelected == null ? 0x00 : isSelected ? 0x01 : 0x02));
        parcel.writeString(planDiscountText);
        parcel.writeString(planIntervalUnit);
    }

    public static final Creator<PlanEntity> CREATOR = new Creator<PlanEntity>() {
        @Override
        public PlanEntity createFromParcel(Parcel in) {
            return new PlanEntity(in);
        }

        @Override
        public PlanEntity[] newArray(int size) {
            return new PlanEntity[size];
        }
    };
}
