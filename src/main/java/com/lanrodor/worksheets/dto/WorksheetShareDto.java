/*
 * Pairs a school and a worksheet with the groups it targets, both as plain id strings and as
 * GroupInfo entries with counts, for Gson JSON and Android parcels. Callers can use the public
 * no-argument constructor and then fill the fields directly. The parcel constructor restores the
 * four fields in the order writeToParcel writes them.
 */
package com.lanrodor.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorksheetShareDto implements Parcelable {
    @Expose
    @SerializedName("schoolId")
    public String schoolId;

    @Expose
    @SerializedName("worksheetId")
    public String workSheetId;

    @Expose
    @SerializedName("groupIds")
    public String[] groupIds;

    @Expose
    @SerializedName("groupInfo")
    public List<GroupInfo> groupInfo;


    public WorksheetShareDto() {
    }


    protected WorksheetShareDto(Parcel in) {
        schoolId = in.readString();
        workSheetId = in.readString();
        groupIds = in.createStringArray();
        // GroupInfo entries are rebuilt through GroupInfo.CREATOR, and a null list or array that
        // was written comes back as null.
        groupInfo = in.createTypedArrayList(GroupInfo.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolId);
        dest.writeString(workSheetId);
        dest.writeStringArray(groupIds);
        dest.writeTypedList(groupInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<WorksheetShareDto> CREATOR = new Parcelable
            .Creator<WorksheetShareDto>() {
        @Override
        public WorksheetShareDto createFromParcel(Parcel in) {
            return new WorksheetShareDto(in);
        }

        @Override
        public WorksheetShareDto[] newArray(int size) {
            return new WorksheetShareDto[size];
        }
    };
}
