/*
 * Carries one user's name and id, the chosen standard and division, and a per-row class error
 * message. It can be sent through a Parcel. Fields are public and are edited in place by the
 * adapters. getDisplayStandardName builds the class label shown to the user.
 */
package com.lanrodor.profile.parent.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserStandardDetails implements Parcelable {
    public String userFName;
    public String userLName;
    public String userId;
    public String standardName;
    public String divisionName;
    public String standardId;
    public String divisionId;
    public String defaultDivision;

    /**
     * Message shown under the class field, where null or empty means no error. It is parcelled
     * with the rest, so it survives a round trip.
     */
    public String classNameError;

    public UserStandardDetails() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected UserStandardDetails(Parcel in) {
        this.userFName = in.readString();
        this.userLName = in.readString();
        this.userId = in.readString();
        this.standardName = in.readString();
        this.divisionName = in.readString();
        this.standardId = in.readString();
        this.divisionId = in.readString();
        this.defaultDivision = in.readString();
        this.classNameError = in.readString();
    }

    public static final Creator<UserStandardDetails> CREATOR = new Creator<UserStandardDetails>() {
        @Override
        public UserStandardDetails createFromParcel(Parcel in) {
            return new UserStandardDetails(in);
        }

        @Override
        public UserStandardDetails[] newArray(int size) {
            return new UserStandardDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor one-for-one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userFName);
        dest.writeString(this.userLName);
        dest.writeString(this.userId);
        dest.writeString(this.standardName);
        dest.writeString(this.divisionName);
        dest.writeString(this.standardId);
        dest.writeString(this.divisionId);
        dest.writeString(this.defaultDivision);
        dest.writeString(this.classNameError);
    }

    /**
     * If defaultDivision matches the fixed code compared here (case-insensitively), only the
     * standard name is shown. Otherwise a non-null division is appended, e.g. standard "5" and
     * division "A" give "5 - A". A null division leaves just "5".
     */
    public String getDisplayStandardName() {
        if (!TextUtils.isEmpty(defaultDivision) && defaultDivision.equalsIgnoreCase("3692822213")) {
            return standardName;
        } else {
            if (divisionName != null) {
                return standardName + " - " + divisionName;
            }
        }
        return standardName;
    }
}
