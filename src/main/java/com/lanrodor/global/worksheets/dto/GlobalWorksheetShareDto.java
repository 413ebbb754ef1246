/*
 * Describes sharing one worksheet within a school with a set of groups. The groups are given both
 * as a plain id array and as a list of GlobalGroupInfo entries with their counts. It is mapped to
 * hyphenated JSON keys and is Parcelable.
 */
package com.lanrodor.global.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalWorksheetShareDto implements Parcelable {

    @Expose
    @SerializedName("school-id")
    public String schoolId;
    @Expose
    @SerializedName("worksheet-id")
    public String workSheetId;
    @Expose
    @SerializedName("group-ids")
    public String[] groupIds;
    @Expose
    @SerializedName("group-info")
    public List<GlobalGroupInfo> groupInfo;

    /**
     * The no-arg form lets the fields be filled one by one or by Gson.
     */
    public GlobalWorksheetShareDto() {
    }

    /**
     * Stores the array and list references as given, without copying them.
     */
    public GlobalWorksheetShareDto(String schoolId, String workSheetId, String[] groupIds, List<GlobalGroupInfo> groupInfo) {
        this.schoolId = schoolId;
        this.workSheetId = workSheetId;
        this.groupIds = groupIds;
        this.groupInfo = groupInfo;
    }

    /**
     * Reads in writeToParcel's order: two strings, a string array, then a typed list. A null array
     * or list reads back as null.
     */
    protected GlobalWorksheetShareDto(Parcel in) {
        schoolId = in.readString();
        workSheetId = in.readString();
        groupIds = in.createStringArray();
        groupInfo = in.createTypedArrayList(GlobalGroupInfo.CREATOR);
    }

    public static final Creator<GlobalWorksheetShareDto> CREATOR = new Creator<GlobalWorksheetShareDto>() {
        @Override
        public GlobalWorksheetShareDto createFromParcel(Parcel in) {
            return new GlobalWorksheetShareDto(in);
        }

        @Override
        public GlobalWorksheetShareDto[] newArray(int size) {
            return new GlobalWorksheetShareDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolId);
        dest.writeString(workSheetId);
        dest.writeStringArray(groupIds);
        dest.writeTypedList(groupInfo);
    }
}
