/*
 * Worksheet data record that travels two ways: as JSON through the nested codec, which reads and
 * writes only @Expose fields under their @SerializedName keys, and as an Android Parcel between
 * components. The parcel constructor and writeToParcel form one ordered stream, so the n-th value
 * written must be the n-th value read. Nullable Boolean and number fields carry a leading marker
 * byte so null survives the trip. Enum fields travel by their constant names and are rebuilt with
 * valueOf.
 */
package com.lanrodor.worksheets.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.questionbank.entity.QuestionEntity;
import com.lanrodor.worksheets.common.WorksheetLevel;
import com.lanrodor.worksheets.common.WorksheetType;
import com.lanrodor.worksheets.interfaces.Codec;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Worksheet implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("worksheetId")
    public String worksheetId;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("tenoAccountId")
    public String tenoAccountId;

    @Expose
    @SerializedName("authorId")
    public String authorId;

    @Expose
    @SerializedName("authorName")
    public String authorName;

    @Expose
    @SerializedName("schoolId")
    public String schoolId;

    @Expose
    @SerializedName("createDate")
    public Date createDate;

    @Expose
    @SerializedName("updateBy")
    public String updateBy;

    @Expose
    @SerializedName("updateDate")
    public Date updateDate;

    @Expose
    @SerializedName("isDeleted")
    public Boolean isDeleted;

    @Expose
    @SerializedName("isEditable")
    public Boolean isEditable;

    @Expose
    @SerializedName("worksheetName")
    public String worksheetName;

    @Expose
    @SerializedName("worksheetTitle")
    public String worksheetTitle;

    @Expose
    @SerializedName("board")
    public String board;

    @Expose
    @SerializedName("standard")
    public String standard;

    @Expose
    @SerializedName("subject")
    public String subject;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("subTopic")
    public String subTopic;

    @Expose
    @SerializedName("worksheetLevel")
    public WorksheetLevel worksheetLevel;

    /**
     * Defaults apply to objects built with the no-arg constructor, which Gson also uses, so a JSON
     * document without this key keeps GENERATED, while an explicit JSON null overwrites it.
     */
    @Expose
    @SerializedName("worksheetType")
    public WorksheetType worksheetType = WorksheetType.GENERATED;

    @Expose
    @SerializedName("totalMarks")
    public Float totalMarks;

    @Expose
    @SerializedName("passingMarks")
    public Float passingMarks;

    @Expose
    @SerializedName("questionCount")
    public Integer questionCount = 0;

    @Expose
    @SerializedName("questions")
    public ArrayList<QuestionEntity> questions;

    @Expose
    @SerializedName("rating")
    public String rating;

    /**
     * Mapped to the JSON key attemptCount, not usageCount.
     */
    @Expose
    @SerializedName("attemptCount")
    public Integer usageCount = 0;

    @Expose
    @SerializedName("shareCount")
    public Integer shareCount = 0;

    @Expose
    @SerializedName("publishDate")
    public Date publishDate;

    @Expose
    @SerializedName("version")
    public String version;


    public Worksheet() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a value on one side without the other shifts every later read onto the wrong data.
     */
    protected Worksheet(Parcel in) {
        id = in.readString();
        worksheetId = in.readString();
        userId = in.readString();
        tenoAccountId = in.readString();
        authorId = in.readString();
        authorName = in.readString();
        schoolId = in.readString();
        updateBy = in.readString();
        byte tmpIsDeleted = in.readByte();
        // Marker byte 0 means null, 1 true and 2 false; for example a written false arrives as 2,
        // which is neither 0 nor 1, so the field becomes false.
        isDeleted = tmpIsDeleted == 0 ? null : tmpIsDeleted == 1;
        byte tmpIsEditable = in.readByte();
        isEditable = tmpIsEditable == 0 ? null : tmpIsEditable == 1;
        worksheetTitle = in.readString();
        board = in.readString();
        standard = in.readString();
        subject = in.readString();
        topic = in.readString();
        subTopic = in.readString();
        String tmpWorksheetLevel = in.readString();
        // A null string means the level was null; any other string must match a WorksheetLevel
        // constant name or valueOf throws IllegalArgumentException.
        worksheetLevel = tmpWorksheetLevel == null ? null : WorksheetLevel.valueOf(tmpWorksheetLevel);
        // Read without a null check, which relies on writeToParcel always writing a name here.
        worksheetType = WorksheetType.valueOf(in.readString());
        // Each nullable number is a marker byte, then the value only when the marker is 1; for
        // totalMarks 25.5 the stream holds 1 then 25.5, for null just 0, and no float is read.
        if (in.readByte() == 0) {
            totalMarks = null;
        } else {
            totalMarks = in.readFloat();
        }
        if (in.readByte() == 0) {
            passingMarks = null;
        } else {
            passingMarks = in.readFloat();
        }
        if (in.readByte() == 0) {
            questionCount = null;
        } else {
            questionCount = in.readInt();
        }
        rating = in.readString();
        if (in.readByte() == 0) {
            usageCount = null;
        } else {
            usageCount = in.readInt();
        }
        if (in.readByte() == 0) {
            shareCount = null;
        } else {
            shareCount = in.readInt();
        }
        version = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild Worksheet instances and arrays from a Parcel.
     */
    public static final Creator<Worksheet> CREATOR = new Creator<Worksheet>() {
        @Override
        public Worksheet createFromParcel(Parcel in) {
            return new Worksheet(in);
        }

        @Override
        public Worksheet[] newArray(int size) {
            return new Worksheet[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(worksheetId);
        dest.writeString(userId);
        dest.writeString(tenoAccountId);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeString(schoolId);
        dest.writeString(updateBy);
        // Three-state byte, so null stays distinct from false.
        dest.writeByte((byte) (isDeleted == null ? 0 : isDeleted ? 1 : 2));
        dest.writeByte((byte) (isEditable == null ? 0 : isEditable ? 1 : 2));
        dest.writeString(worksheetTitle);
        dest.writeString(board);
        dest.writeString(standard);
        dest.writeString(subject);
        dest.writeString(topic);
        dest.writeString(subTopic);
        // worksheetType must be non-null here, since name() is called on it directly. A null
        // worksheetLevel is written as a null string.
        dest.writeString(worksheetLevel == null ? null : worksheetLevel.name());
        dest.writeString(worksheetType.name());
        // Writes 1 plus the float, or 0 alone for null, so the reader knows whether a value
        // follows.
        if (totalMarks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(totalMarks);
        }
        if (passingMarks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(passingMarks);
        }
        if (questionCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(questionCount);
        }
        dest.writeString(rating);
        if (usageCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(usageCount);
        }
        if (shareCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(shareCount);
        }
        dest.writeString(version);
    }


    /**
     * Converts a Worksheet to and from JSON; each call builds its own Gson instance.
     */
    public static class WorkSheetCodec implements Codec<Worksheet> {

        @Override
        public String toJson(Worksheet worksheet) {
            // serializeNulls writes null fields as JSON null instead of dropping them. Dates are
            // written in UTC, as the trailing 'Z' says.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The registered Date serializer formats every Date field, such as createDate, with
            // the UTC formatter; the formatter is local to the call, so it is not shared between
            // threads.
            return new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(utcFormat.format(date)))
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(worksheet);
        }

        @Override
        public Worksheet fromJson(String string) {
            // Only @Expose fields are filled, and with no Date adapter registered here Date values
            // go through Gson's default date handling; malformed input makes Gson throw
            // JsonSyntaxException, and empty input gives null.
            return new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .fromJson(string, Worksheet.class);
        }
    }
}
