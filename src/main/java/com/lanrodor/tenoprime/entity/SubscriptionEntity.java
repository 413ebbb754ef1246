/*
 * Mirrors a user's subscription (plan, amount, recurrence and renewal flags, status, dates, intent
 * and transaction ids, digest, user details) under PrimeSubscriptionSchema. Values move three
 * ways: in from JSON with toEntity, out to a string or Gson JsonObject with toJSON and
 * toJSONObject, and through an Android Parcel. Every field is parceled, in an order that differs
 * from the declarations, so the Parcel constructor and writeToParcel must be changed together.
 */
package com.lanrodor.tenoprime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.database.schema.PrimeSubscriptionSchema;
import com.lanrodor.xmpp.utils.JSONParser;

public class SubscriptionEntity implements Parcelable, PrimeSubscriptionSchema {
    @Expose
    @SerializedName("currentDate")
    public String currentDate;
    /**
     * Integer rather than int, so a missing amount stays null. The Parcel marks its presence with
     * a byte before the value.
     */
    @Expose
    @SerializedName("planAmount")
    public Integer planAmount;
    @Expose
    @SerializedName("planCode")
    public String planCode;

    /**
     * isRecurring and renewEnabled are boxed so that null stays distinct from false, both in JSON
     * and in the Parcel's three-state byte.
     */
    @Expose
    @SerializedName("isRecurring")
    public Boolean isRecurring;
    @Expose
    @SerializedName("renewEnabled")
    public Boolean renewEnabled;
    @Expose
    @SerializedName("schoolId")
    public String schoolId;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("latestEvent")
    public String latestEvent;
    @Expose
    @SerializedName("primeTxIntentDate")
    public String primeTxIntentDate;
    @Expose
    @SerializedName("primeTxIntentId")
    public String primeTxIntentId;
    @Expose
    @SerializedName("latestPrimeTxId")
    public String latestPrimeTransactionId;
    @Expose
    @SerializedName("primeDigest")
    public String primeDigest;
    @Expose
    @SerializedName("subEndDate")
    public String subEndDate;
    @Expose
    @SerializedName("planIntervalUnit")
    public String planIntervalUnit;
    @Expose
    @SerializedName("subId")
    public String subId;
    @Expose
    @SerializedName("subStartDate")
    public String subStartDate;
    @Expose
    @SerializedName("userId")
    public String userId;
    @Expose
    @SerializedName("userRole")
    public String userRole;

    /**
     * Leaves all fields null, for building or binding an instance one field at a time.
     */
    public SubscriptionEntity() {

    }

    protected SubscriptionEntity(Parcel in) {
        planCode = in.readString();
        // A 0 byte means planAmount was null and no int follows. Any other byte means an int
        // follows, and writeToParcel only ever writes 1.
        if (in.readByte() == 0) {
            planAmount = null;
        } else {
            planAmount = in.readInt();
        }
        schoolId = in.readString();
        status = in.readString();
        primeTxIntentDate = in.readString();
        primeTxIntentId = in.readString();
        byte tmpRenewEnabled = in.readByte();
        // 0 decodes to null and 1 to true. Any other value, such as the 2 that writeToParcel uses
        // for false, decodes to false.
        renewEnabled = tmpRenewEnabled == 0 ? null : tmpRenewEnabled == 1;
        currentDate = in.readString();
        subEndDate = in.readString();
        subId = in.readString();
        subStartDate = in.readString();
        userId = in.readString();
        userRole = in.readString();
        primeDigest = in.readString();
        planIntervalUnit = in.readString();
        byte tmpIsRecurring = in.readByte();
        isRecurring = tmpIsRecurring == 0 ? null : tmpIsRecurring == 1;
        latestPrimeTransactionId = in.readString();
        latestEvent = in.readString();
    }

    /**
     * Serializes through JSONParser, passing the true flag unchanged, as toEntity does.
     */
    public String toJSON() {
        return JSONParser.getToJSON(this, true);
    }

    /**
     * Casts the element returned by JSONParser to JsonObject, which throws ClassCastException if
     * it is any other kind of element.
     */
    public JsonObject toJSONObject() {
        return (JsonObject) JSONParser.toJsonElement(this);
    }

    /**
     * Returns a new instance parsed from json and leaves this one untouched.
     */
    public SubscriptionEntity toEntity(String json) {

        return JSONParser.getFromJSON(json, getClass(), true);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the Parcel constructor: planCode, the optional planAmount,
        // then the strings and flags through latestEvent.
        parcel.writeString(planCode);
        if (planAmount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(planAmount);
        }
        parcel.writeString(schoolId);
        parcel.writeString(status);
        parcel.writeString(primeTxIntentDate);
        parcel.writeString(primeTxIntentId);
        // Same encoding as isRecurring. For example, true writes 1, null writes 0 and false writes
        // 2.
        parcel.writeByte((byte) (renewEnabled == null ? 0 : renewEnabled ? 1 : 2));
        parcel.writeString(currentDate);
        parcel.writeString(subEndDate);
        parcel.writeString(subId);
        parcel.writeString(subStartDate);
        parcel.writeString(userId);
        parcel.writeString(userRole);
        parcel.writeString(primeDigest);
        parcel.writeString(planIntervalUnit);
        parcel.writeByte((byte) (isRecurring == null ? 0 : isRecurring ? 1 : 2));
        parcel.writeString(latestPrimeTransactionId);
        parcel.writeString(latestEvent);
    }

    public static final Creator<SubscriptionEntity> CREATOR = new Creator<SubscriptionEntity>() {
        @Override
        public SubscriptionEntity createFromParcel(Parcel in) {
            return new SubscriptionEntity(in);
        }

        @Override
        public SubscriptionEntity[] newArray(int size) {
            return new SubscriptionEntity[size];
        }
    };
}
