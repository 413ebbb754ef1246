/*
 * Describes one share of a worksheet to a user or group, with its title, level, type, question
 * count, deletion flag and share date. It is mapped from JSON by Gson and can be parcelled between
 * Android components. The nested codec turns a JSON array into an array of these, reading only
 * fields marked @Expose. Parcelling writes the fields in one fixed order that the parcel
 * constructor reads back. The nullable id and the boolean need a byte encoding of their own.
 */
package com.lanrodor.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.worksheets.interfaces.Codec;

public class WorksheetShare implements Parcelable {

    /**
     * The id is boxed so that a missing JSON id stays null rather than becoming 0.
     */
    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("worksheetId")
    public String worksheetId;

    @Expose
    @SerializedName("worksheetTitle")
    public String worksheetTitle;

    @Expose
    @SerializedName("userId")
    public int userId;

    @Expose
    @SerializedName("groupId")
    public int groupId;

    @Expose
    @SerializedName("schoolId")
    public int schoolId;

    @Expose
    @SerializedName("authorId")
    public String authorId;

    @Expose
    @SerializedName("tenoAccountId")
    public String tenoAccountId;

    @Expose
    @SerializedName("worksheetLevel")
    public String worksheetLevel;

    @Expose
    @SerializedName("worksheetType")
    public String worksheetType;

    @Expose
    @SerializedName("questionCount")
    public int questionCount;

    @Expose
    @SerializedName("isDeleted")
    public boolean isDeleted;

    @Expose
    @SerializedName("shareDate")
    public long shareDate;


    protected WorksheetShare(Parcel in) {
        // A leading byte marks whether id is present. A 0 means null and no int follows; a 1 means
        // an int value comes next.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        worksheetId = in.readString();
        worksheetTitle = in.readString();
        userId = in.readInt();
        groupId = in.readInt();
        schoolId = in.readInt();
        authorId = in.readString();
        tenoAccountId = in.readString();
        worksheetLevel = in.readString();
        worksheetType = in.readString();
        questionCount = in.readInt();
        // Any nonzero byte reads as true, and writeToParcel stores only 1 or 0.
        isDeleted = in.readByte() != 0;
        shareDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(worksheetId);
        dest.writeString(worksheetTitle);
        dest.writeInt(userId);
        dest.writeInt(groupId);
        dest.writeInt(schoolId);
        dest.writeString(authorId);
        dest.writeString(tenoAccountId);
        dest.writeString(worksheetLevel);
        dest.writeString(worksheetType);
        dest.writeInt(questionCount);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeLong(shareDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static class WorksheetshareArrayCodec implements Codec<WorksheetShare[]> {

        @Override
        public String toJson(WorksheetShare[] studentExamSummaryDTOS) {
            return null;
        }

        @Override
        public WorksheetShare[] fromJson(String jsonString) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.fromJson(jsonString, WorksheetShare[].class);
        }

    }


    public static final Creator<WorksheetShare> CREATOR = new Creator<WorksheetShare>() {
        @Override
        public WorksheetShare createFromParcel(Parcel in) {
            return new WorksheetShare(in);
        }

        @Override
        public WorksheetShare[] newArray(int size) {
            return new WorksheetShare[size];
        }
    };

}
