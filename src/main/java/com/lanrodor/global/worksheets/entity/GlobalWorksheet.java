/*
 * Holds a worksheet's metadata, mapped by Gson to hyphenated keys, and moves it in three forms:
 * JSON strings and JsonObject trees through JSONParser, and Android Parcels. In the parcel form,
 * each nullable date or boxed number is preceded by a presence byte of 0 or 1. Dates travel as
 * epoch milliseconds and enums as their names. The Parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.lanrodor.global.worksheets.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.global.worksheets.common.GlobalWorksheetLevel;
import com.lanrodor.global.worksheets.common.GlobalWorksheetType;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.Date;

public class GlobalWorksheet implements Parcelable {

    @Expose
    @SerializedName("worksheet-id")
    public String worksheetId;
    /**
     * Defaults apply when the object is built through the no-arg constructor, so a JSON object
     * without this key keeps GENERATED. The same holds for the zero counts below.
     */
    @Expose
    @SerializedName("worksheet-type")
    public GlobalWorksheetType worksheetType = GlobalWorksheetType.GENERATED;
    @Expose
    @SerializedName("worksheet-level")
    public GlobalWorksheetLevel worksheetLevel;
    @Expose
    @SerializedName("created-date")
    public Date createDate;
    @Expose
    @SerializedName("share-date")
    public Date mSharedDate;
    @Expose
    @SerializedName("title")
    public String worksheetTitle;
    @Expose
    @SerializedName("subject")
    public String subject;
    @Expose
    @SerializedName("topic")
    public String topic;
    @Expose
    @SerializedName("sub-topic")
    public String subTopic;
    /**
     * Boxed, so an absent total can stay null rather than 0, and the parcel keeps that null.
     */
    @Expose
    @SerializedName("totalMarks")
    public Double totalMarks;
    @Expose
    @SerializedName("share-count")
    public Integer shareCount = 0;
    @Expose
    @SerializedName("question-count")
    public Integer questionCount = 0;
    @Expose
    @SerializedName("worksheet-name")
    public String mWorksheetName;

    public GlobalWorksheet() {
    }

    protected GlobalWorksheet(Parcel in) {
        worksheetId = in.readString();
        // valueOf throws if the text is not a constant name. writeToParcel always writes
        // worksheetType.name(), so a round trip succeeds.
        worksheetType = GlobalWorksheetType.valueOf(in.readString());
        String tmpWorksheetLevel = in.readString();
        // A null name read back stays a null level instead of reaching valueOf.
        worksheetLevel = tmpWorksheetLevel == null ? null : GlobalWorksheetLevel.valueOf(tmpWorksheetLevel);
        // This is the presence byte: 0 means null; otherwise a long of epoch milliseconds follows,
        // as in 1 followed by the date's getTime().
        if (in.readByte() == 0) {
            createDate = null;
        } else {
            createDate = new Date(in.readLong());
        }
        if (in.readByte() == 0) {
            mSharedDate = null;
        } else {
            mSharedDate = new Date(in.readLong());
        }
        worksheetTitle = in.readString();
        subject = in.readString();
        topic = in.readString();
        subTopic = in.readString();
        if (in.readByte() == 0) {
            totalMarks = null;
        } else {
            totalMarks = in.readDouble();
        }
        // shareCount and questionCount can come back null here even though they start at 0, if
        // they were null when written.
        if (in.readByte() == 0) {
            shareCount = null;
        } else {
            shareCount = in.readInt();
        }
        if (in.readByte() == 0) {
            questionCount = null;
        } else {
            questionCount = in.readInt();
        }
        mWorksheetName = in.readString();
    }

    public static final Creator<GlobalWorksheet> CREATOR = new Creator<GlobalWorksheet>() {
        @Override
        public GlobalWorksheet createFromParcel(Parcel in) {
            return new GlobalWorksheet(in);
        }

        @Override
        public GlobalWorksheet[] newArray(int size) {
            return new GlobalWorksheet[size];
        }
    };

    /**
     * Delegates to JSONParser for the string form; fromJsonStr is its reverse.
     */
    public String toJsonStr() {
        return JSONParser.getToJSON(this);
    }

    public static GlobalWorksheet fromJsonStr(String jsonOfObject){
        return JSONParser.getFromJSON(jsonOfObject, GlobalWorksheet.class);
    }

    public JsonObject toJson(){
        // The element JSONParser returns for this object is cast to JsonObject; toJson and
        // fromJson are the pair for the tree form.
        return (JsonObject) JSONParser.toJsonElement(this);
    }

    public static GlobalWorksheet fromJson(JsonObject element){
        return (GlobalWorksheet) JSONParser.fromJsonElement(element, GlobalWorksheet.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(worksheetId);
        // worksheetType must be non-null here, since name() is called on it directly. A null
        // worksheetLevel is written as a null string.
        dest.writeString(worksheetType.name());
        // Writes null when there is no level, matching the null check on read.
        dest.writeString(worksheetLevel == null ? null : worksheetLevel.name());
        if (createDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDate.getTime());
        }
        if (mSharedDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mSharedDate.getTime());
        }
        dest.writeString(worksheetTitle);
        dest.writeString(subject);
        dest.writeString(topic);
        dest.writeString(subTopic);
        if (totalMarks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalMarks);
        }
        if (shareCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(shareCount);
        }
        if (questionCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(questionCount);
        }
        dest.writeString(mWorksheetName);
    }
}
