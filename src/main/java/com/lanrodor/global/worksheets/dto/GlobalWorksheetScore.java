/*
 * Holds one submitter's score on a worksheet attempt, mapped from hyphenated JSON keys and
 * Parcelable. Instances sort by score in descending order.
 */
package com.lanrodor.global.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalWorksheetScore implements Parcelable, Comparable<GlobalWorksheetScore> {

    /**
     * When reading, Gson accepts either "attempt-id" or "assessment-id" for this field, and it
     * always writes it as "attempt-id".
     */
    @Expose
    @SerializedName(value = "attempt-id", alternate = "assessment-id")
    public String attemptId;
    @Expose
    @SerializedName("score")
    public int score;
    @Expose
    @SerializedName("submitter-child-id")
    public String submitterChildId;
    @Expose
    @SerializedName("submitter-child-name")
    public String submitterChildName;
    @Expose
    @SerializedName("submitter-id")
    public String submitterId;
    @Expose
    @SerializedName("submitter-name")
    public String submitterName;
    @Expose
    @SerializedName("submitter-role-id")
    public int submitterRoleId;

    /**
     * Field order here must match writeToParcel exactly: string, int, four strings, int.
     */
    protected GlobalWorksheetScore(Parcel in) {
        attemptId = in.readString();
        score = in.readInt();
        submitterChildId = in.readString();
        submitterChildName = in.readString();
        submitterId = in.readString();
        submitterName = in.readString();
        submitterRoleId = in.readInt();
    }

    public static final Creator<GlobalWorksheetScore> CREATOR = new Creator<GlobalWorksheetScore>() {
        @Override
        public GlobalWorksheetScore createFromParcel(Parcel in) {
            return new GlobalWorksheetScore(in);
        }

        @Override
        public GlobalWorksheetScore[] newArray(int size) {
            return new GlobalWorksheetScore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attemptId);
        dest.writeInt(score);
        dest.writeString(submitterChildId);
        dest.writeString(submitterChildName);
        dest.writeString(submitterId);
        dest.writeString(submitterName);
        dest.writeInt(submitterRoleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Orders by score, highest first.
    @Override
    public int compareTo(GlobalWorksheetScore worksheetScore) {
        // The arguments are swapped to reverse the order. With this at 5 and the other at 8,
        // compare(8, 5) > 0, so the 8 sorts first. Integer.compare cannot overflow the way
        // subtraction could. Equal scores give 0, so a sorted set would keep only one of them.
        return Integer.compare(worksheetScore.score, score);
    }
}
