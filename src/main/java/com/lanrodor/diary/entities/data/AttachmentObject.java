/*
 * Holds one attachment record that Gson reads from JSON. Every field is @Expose-annotated and
 * bound by @SerializedName to a JSON key, and several keys differ from the Java field name
 * (attachmentName to name, attachmentKey to s3Key, attachmentSize to size, createdDate to
 * createDate).
 */
package com.lanrodor.diary.entities.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttachmentObject {

    /**
     * The JSON key "attachmentS3ThumbURL" lands in blurThumbnailUrl.
     */
    @Expose
    @SerializedName("attachmentS3ThumbURL")
    public String blurThumbnailUrl;

    @Expose
    @SerializedName("createdMillis")
    public long createdMillis;

    @Expose
    @SerializedName("modifiedMillis")
    public long modifiedMillis;

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("schoolId")
    public int schoolId;

    @Expose
    @SerializedName("uuid")
    public String uuid;

    @Expose
    @SerializedName("attachmentName")
    public String name;

    @Expose
    @SerializedName("attachmentKey")
    public String s3Key;

    @Expose
    @SerializedName("attachmentSize")
    public long size;

    @Expose
    @SerializedName("attachmentFileType")
    public String fileType;

    /**
     * The JSON key "deleted" lands in isDeleted.
     */
    @Expose
    @SerializedName("deleted")
    public boolean isDeleted;

    @Expose
    @SerializedName("createdDate")
    public String createDate;
}
