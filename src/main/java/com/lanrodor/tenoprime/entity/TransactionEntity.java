/*
 * Builds a payment transaction event: user, plan, primeTxId, event type and status, customer name,
 * email, state, pincode, coupon and referral codes, and device and app details. Field initializers
 * capture userId from UserManager and the device, OS and app versions when the object is made, so
 * callers fill in only the transaction-specific parts before serialization. The Parcel form
 * carries most fields but not eventType, referralCode or txStatus, which are null after
 * unparceling.
 */
package com.lanrodor.tenoprime.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tenoprime.enums.EventType;
import com.lanrodor.tenoprime.enums.TransactionStatus;

public class TransactionEntity implements Parcelable {

    /**
     * Read from the UserManager singleton whenever either constructor runs. The Parcel constructor
     * then overwrites it with the parceled value.
     */
    @Expose
    @SerializedName("userId")
    public String userId = UserManager.getInstance().getUserId();

    @Expose
    @SerializedName("primeTxId")
    public String primeTxId;

    @Expose
    @SerializedName("planCode")
    public String planCode;

    @Expose
    @SerializedName("eventType")
    public EventType eventType;

    /**
     * deviceModel, deviceType, osVersion and appVersion default to the current device, a fixed
     * string and the app version code. The Parcel constructor replaces them with the parceled
     * values.
     */
    @Expose
    @SerializedName("deviceModel")
    public String deviceModel = Build.MODEL;

    @Expose
    @SerializedName("deviceType")
    public String deviceType = "android";

    @Expose
    @SerializedName("hostedPageUrl")
    public String hostedPageUrl;

    @Expose
    @SerializedName("osVersion")
    public String osVersion = Build.VERSION.RELEASE;

    /**
     * The version code is stored as text, so 42 becomes "42".
     */
    @Expose
    @SerializedName("appVersion")
    public String appVersion = String.valueOf(Helper.getAppVersionCode());

    @Expose
    @SerializedName("referralCode")
    public String referralCode;

    @Expose
    @SerializedName("firstName")
    public String firstName;

    @Expose
    @SerializedName("lastName")
    public String lastName;

    @Expose
    @SerializedName("couponCode")
    public String couponCode;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("zohoStateCode")
    public String zohoStateCode;

    /**
     * Integer so an unset pincode stays null. It is parceled behind a presence byte.
     */
    @Expose
    @SerializedName("pincode")
    public Integer pincode;

    @Expose
    @SerializedName("txStatus")
    public TransactionStatus txStatus;

    /**
     * Both shown constructors assign the same literal "MOBILE", so the Parcel does not need to
     * carry it.
     */
    @Expose
    @SerializedName("platform")
    private final String platform;

    public TransactionEntity() {
        platform = "MOBILE";
    }

    /**
     * Reads in the order writeToParcel writes: the four device strings, planCode, primeTxId,
     * userId, the customer and address strings, then pincode.
     */
    protected TransactionEntity(Parcel in) {
        platform = "MOBILE";
        appVersion = in.readString();
        deviceModel = in.readString();
        deviceType = in.readString();
        osVersion = in.readString();
        planCode = in.readString();
        primeTxId = in.readString();
        userId = in.readString();
        firstName=in.readString();
        lastName=in.readString();
        couponCode=in.readString();
        email=in.readString();
        hostedPageUrl=in.readString();
        state=in.readString();
        zohoStateCode=in.readString();
        // A presence byte of 0 means pincode was null and no int follows.
        if (in.readByte() == 0) {
            pincode = null;
        } else {
            pincode = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersion);
        dest.writeString(deviceModel);
        dest.writeString(deviceType);
        dest.writeString(osVersion);
        dest.writeString(planCode);
        dest.writeString(primeTxId);
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(couponCode);
        dest.writeString(email);
        dest.writeString(hostedPageUrl);
        dest.writeString(state);
        dest.writeString(zohoStateCode);
        // A null pincode writes only 0. Otherwise the method writes 1 and then the value, so
        // 560001 writes 1 followed by 560001.
        if (pincode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pincode);
        }
    }

    public static final Creator<TransactionEntity> CREATOR = new Creator<TransactionEntity>() {
        @Override
        public TransactionEntity createFromParcel(Parcel in) {
            return new TransactionEntity(in);
        }

        @Override
        public TransactionEntity[] newArray(int size) {
            return new TransactionEntity[size];
        }
    };
}
