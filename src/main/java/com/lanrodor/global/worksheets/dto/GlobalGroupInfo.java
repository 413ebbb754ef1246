/*
 * Holds one group's attempted and assigned counts under its group id, mapped to hyphenated JSON
 * keys and Parcelable. Two instances are equal when their ids match ignoring case, and hashCode is
 * built to agree with that.
 */
package com.lanrodor.global.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalGroupInfo implements Parcelable {

    @Expose
    @SerializedName("total-attempted")
    public int totalAttempted;
    @Expose
    @SerializedName("total-assigned")
    public int totalAssigned;
    @Expose
    @SerializedName("group-id")
    public String groupId;

    public GlobalGroupInfo(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Reads int, int, string in the same order writeToParcel writes them; reordering either side
     * puts values in the wrong fields.
     */
    protected GlobalGroupInfo(Parcel in) {
        totalAttempted = in.readInt();
        totalAssigned = in.readInt();
        groupId = in.readString();
    }

    public static final Creator<GlobalGroupInfo> CREATOR = new Creator<GlobalGroupInfo>() {
        @Override
        public GlobalGroupInfo createFromParcel(Parcel in) {
            return new GlobalGroupInfo(in);
        }

        @Override
        public GlobalGroupInfo[] newArray(int size) {
            return new GlobalGroupInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GlobalGroupInfo) {
            return groupId.equalsIgnoreCase(((GlobalGroupInfo) obj).groupId);
        }
        // For any other type this falls back to Object identity, which is false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (groupId != null) {
            for (int i = 0; i < groupId.length(); i++) {
                // Taking upper case and then lower case folds characters the way equalsIgnoreCase
                // compares them, so "A" and "a" both add 97. A null id hashes to 0.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(groupId.charAt(i)));
            }
        }
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalAttempted);
        dest.writeInt(totalAssigned);
        dest.writeString(groupId);
    }
}
