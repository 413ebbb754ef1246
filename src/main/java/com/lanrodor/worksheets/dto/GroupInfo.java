/*
 * Carries one group's attempted and assigned counts, keyed by groupId, through Gson JSON and
 * Android parcels. Equality and hashing look only at groupId and ignore letter case, so ids "Grp1"
 * and "GRP1" count as the same key in a HashSet or HashMap even when their counts differ.
 */
package com.lanrodor.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupInfo implements Parcelable {

    public GroupInfo(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) obj;
            return this.groupId.equalsIgnoreCase(groupInfo.groupId);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Each char is folded to upper case and then to lower case, which keeps the hash
        // consistent with equalsIgnoreCase. For example, "AbC" and "abc" both run 97, 3105, then
        // 96354, and a null groupId hashes to 0.
        int h = 0;
        if (groupId != null) {
            for (int i = 0; i < groupId.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(groupId.charAt(i)));
            }
        }
        return h;
    }

    @Expose
    @SerializedName("totalAttempted")
    public int totalAttempted;
    @Expose
    @SerializedName("totalAssigned")
    public int totalAssigned;
    @Expose
    @SerializedName("groupId")
    public String groupId;


    /**
     * The read order must match writeToParcel exactly, or every later field is read from the wrong
     * position.
     */
    protected GroupInfo(Parcel in) {
        totalAttempted = in.readInt();
        totalAssigned = in.readInt();
        groupId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalAttempted);
        dest.writeInt(totalAssigned);
        dest.writeString(groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
