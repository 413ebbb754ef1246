/*
 * Records one submitter's score on one attempt; it is mapped from JSON with Gson and can be
 * parcelled between Android components. Its natural ordering runs from highest score to lowest, so
 * Collections.sort on a list of these yields a ranking.
 */
package com.lanrodor.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorksheetScore implements Parcelable, Comparable<WorksheetScore> {


    @Expose
    @SerializedName("attemptId")
    public String attemptId;

    @Expose
    @SerializedName("score")
    public int score;


    @Expose
    @SerializedName("submitterChildId")
    public String submitterChildId;


    @Expose
    @SerializedName("submitterChildName")
    public String submitterChildName;

    @Expose
    @SerializedName("submitterId")
    public String submitterId;


    @Expose
    @SerializedName("submitterName")
    public String submitterName;

    @Expose
    @SerializedName("submitterRoleId")
    public int submitterRoleId;


    /**
     * Fields are read in the same order writeToParcel writes them, so changing one side without
     * the other shifts every later value.
     */
    protected WorksheetScore(Parcel in) {
        attemptId = in.readString();
        score = in.readInt();

        submitterChildId = in.readString();
        submitterChildName = in.readString();
        submitterId = in.readString();
        submitterName = in.readString();
        submitterRoleId = in.readInt();
    }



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


    public static final Parcelable.Creator<WorksheetScore> CREATOR = new Parcelable.Creator<WorksheetScore>() {
        @Override
        public WorksheetScore createFromParcel(Parcel in) {
            return new WorksheetScore(in);
        }

        @Override
        public WorksheetScore[] newArray(int size) {
            return new WorksheetScore[size];
        }
    };

    @Override
    public int compareTo(WorksheetScore worksheetScore) {
        return Integer.compare(worksheetScore.score, this.score);
    }
}
