/*
 * Represents one diary entry that Gson fills from JSON, that Android passes between components as
 * a Parcel, and that sorts with the most recently modified first. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. Each nullable number is preceded by
 * a presence byte, and each Boolean is stored as a three-value byte. The no-arg constructor fills
 * every number so that compareTo, which unboxes modifiedDate, has a value to compare. Fields
 * without @Expose (id, uuid, title, description, isHeader, messageDetails, eventStatus) are
 * skipped by a Gson instance set to require @Expose.
 */
package com.lanrodor.diary.entities.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.diary.databaseUtils.DiarySchema;

import java.util.Map;

public class DiaryObject implements Parcelable, Comparable<DiaryObject>, DiarySchema {
    @Expose
    @SerializedName("contentType")
    public Integer contentType;

    @Expose
    @SerializedName("senderId")
    public Integer senderId;

    @Expose
    @SerializedName("senderRoleId")
    public Integer senderRoleId;

    @Expose
    @SerializedName("isDeleted")
    public Boolean isDeleted;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("groupReceiverIds")
    public String groupReceiverIds;

    @Expose
    @SerializedName("contentJson")
    public Map<String, String> contentJson;

    /**
     * The JSON key createdMillis fills createdDate, while the JSON key createdDate fills
     * createdDateString.
     */
    @Expose
    @SerializedName("createdMillis")
    public Long createdDate;

    @Expose
    @SerializedName("scheduleMillis")
    public Long scheduledDate;

    @Expose
    @SerializedName("dueDateMillis")
    public Long dueDate;

    @Expose
    @SerializedName("modifiedMillis")
    public Long modifiedDate;

    @Expose
    @SerializedName("senderName")
    public String senderName;

    @Expose
    @SerializedName("diaryType")
    public Integer type;

    @Expose
    @SerializedName("createdDate")
    public String createdDateString;

    public Integer id;
    public String uuid;
    public String title;
    public String description;
    public Boolean isHeader = false;
    public String messageDetails;

    /**
     * -1 is the code that EventStatus.NA maps to, and the same default that
     * insertDefaultValuesIfNotAlready writes.
     */
    public Integer eventStatus = -1;

    /**
     * Every boxed number and Boolean gets 0, 0L, false or -1. uuid, title, description, status and
     * the other strings stay null.
     */
    public DiaryObject() {
        id = 0;
        type = 0;
        contentType = 0;
        senderId = 0;
        senderRoleId = 0;
        isDeleted = false;
        createdDate = 0L;
        scheduledDate = 0L;
        dueDate = 0L;
        modifiedDate = 0L;
        isHeader = false;
        eventStatus = -1;
    }

    /**
     * Mutates and returns the same ContentValues. An existing eventStatus entry is kept, so only a
     * missing key receives -1, which matches the field default.
     */
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues contentValues) {
        if (!contentValues.containsKey("eventStatus")) {
            contentValues.put("eventStatus", -1);
        }
        return contentValues;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A byte of 0 means the number was
     * null and nothing else was written for it; any other byte means an int or long follows.
     * Changing either side alone shifts every later read.
     */
    protected DiaryObject(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        uuid = in.readString();
        title = in.readString();
        description = in.readString();
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        if (in.readByte() == 0) {
            contentType = null;
        } else {
            contentType = in.readInt();
        }
        if (in.readByte() == 0) {
            senderId = null;
        } else {
            senderId = in.readInt();
        }
        if (in.readByte() == 0) {
            senderRoleId = null;
        } else {
            senderRoleId = in.readInt();
        }
        byte tmpIsDeleted = in.readByte();
        // Decodes the three-value byte: 0 gives null, 1 gives true, and 2 (or any other value)
        // gives false.
        isDeleted = tmpIsDeleted == 0 ? null : tmpIsDeleted == 1;
        status = in.readString();
        groupReceiverIds = in.readString();
        if (in.readByte() == 0) {
            createdDate = null;
        } else {
            createdDate = in.readLong();
        }
        if (in.readByte() == 0) {
            scheduledDate = null;
        } else {
            scheduledDate = in.readLong();
        }
        if (in.readByte() == 0) {
            dueDate = null;
        } else {
            dueDate = in.readLong();
        }
        if (in.readByte() == 0) {
            modifiedDate = null;
        } else {
            modifiedDate = in.readLong();
        }
        byte tmpIsHeader = in.readByte();
        isHeader = tmpIsHeader == 0 ? null : tmpIsHeader == 1;
        messageDetails = in.readString();
        senderName = in.readString();
        createdDateString = in.readString();
        if (in.readByte() == 0) {
            eventStatus = null;
        } else {
            eventStatus = in.readInt();
        }
    }

    /**
     * The flags argument is ignored. For example, a null id writes just byte 0, while an id of 42
     * writes byte 1 followed by int 42.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(description);
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        if (contentType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(contentType);
        }
        if (senderId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(senderId);
        }
        if (senderRoleId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(senderRoleId);
        }
        // Encodes null as 0, true as 1 and false as 2, so one byte keeps null apart from false.
        dest.writeByte((byte) (isDeleted == null ? 0 : isDeleted ? 1 : 2));
        dest.writeString(status);
        dest.writeString(groupReceiverIds);
        if (createdDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createdDate);
        }
        if (scheduledDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(scheduledDate);
        }
        if (dueDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(dueDate);
        }
        if (modifiedDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(modifiedDate);
        }
        dest.writeByte((byte) (isHeader == null ? 0 : isHeader ? 1 : 2));
        dest.writeString(messageDetails);
        dest.writeString(senderName);
        dest.writeString(createdDateString);
        if (eventStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(eventStatus);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders by modifiedDate descending. If this entry is at 200 and the other at 100, it returns
     * -1, so the newer entry sorts first; equal times give 0. Both values are unboxed, so neither
     * may be null.
     */
    @Override
    public int compareTo(DiaryObject diaryObject) {
        if (modifiedDate < diaryObject.modifiedDate) {
            return 1;
        }
        if (modifiedDate > diaryObject.modifiedDate) {
            return -1;
        }
        return 0;
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor and allocates
     * typed arrays.
     */
    public static final Creator<DiaryObject> CREATOR = new Creator<DiaryObject>() {
        @Override
        public DiaryObject createFromParcel(Parcel in) {
            return new DiaryObject(in);
        }

        @Override
        public DiaryObject[] newArray(int size) {
            return new DiaryObject[size];
        }
    };

    /**
     * Delegates to Object.equals, so two instances are equal only when they are the same object.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
