/*
 * Holds one attachment row's fields and carries them between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must change together. CREATOR is what Parcel uses to rebuild instances and arrays.
 */
package com.lanrodor.diary.entities.data;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodor.diary.databaseUtils.AttachmentSchema;

/**
 * A diary attachment as stored in the mediaStore table. mimeType holds the file extension.
 */
public class AttachmentData implements Parcelable, AttachmentSchema {

    public Integer id;
    public String name;
    public String filePath;
    public String mimeType;
    public String s3Key;
    public long fileSize;
    public byte[] thumbnail;
    public String thumbnailUrl;

    public AttachmentData() {
    }

    protected AttachmentData(Parcel in) {
        id = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        s3Key = in.readString();
        fileSize = in.readLong();
        thumbnail = in.createByteArray();
        thumbnailUrl = in.readString();
    }

    public String getExtension() {
        return mimeType;
    }

    /**
     * Changes the given ContentValues in place and returns it. FILE_SIZE is set to 0 only when the
     * key is absent, so a key already present, even with a null value, is kept.
     */
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues contentValues) {
        if (!contentValues.containsKey(FILE_SIZE)) {
            contentValues.put(FILE_SIZE, 0L);
        }
        return contentValues;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A flag byte comes first: 0 means the id is null and nothing follows, while 1 is followed
        // by the int. Example: id 7 is written as 1, then 7.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeString(s3Key);
        dest.writeLong(fileSize);
        dest.writeByteArray(thumbnail);
        dest.writeString(thumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttachmentData> CREATOR = new Creator<AttachmentData>() {
        @Override
        public AttachmentData createFromParcel(Parcel in) {
            return new AttachmentData(in);
        }

        @Override
        public AttachmentData[] newArray(int size) {
            return new AttachmentData[size];
        }
    };
}
