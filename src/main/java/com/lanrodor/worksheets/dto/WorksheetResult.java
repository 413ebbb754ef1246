/*
 * Holds the list of scores that one group earned on one worksheet; Gson fills it from JSON, and it
 * passes between Android components as a Parcelable. The parcel constructor and writeToParcel
 * share one field order, groupId, scores, then worksheetId, and the scores list travels through
 * WorksheetScore.CREATOR.
 */
package com.lanrodor.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorksheetResult implements Parcelable {

    @Expose
    @SerializedName("groupId")
    public String groupId;

    @Expose
    @SerializedName("scores")
    public List<WorksheetScore> scores;


    @Expose
    @SerializedName("worksheetId")
    public String worksheetId;


    protected WorksheetResult(Parcel in) {
        groupId = in.readString();
        // A null list is written as a -1 length marker and read back as null, not as an empty
        // list.
        scores = in.createTypedArrayList(WorksheetScore.CREATOR);
        worksheetId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeTypedList(scores);
        dest.writeString(worksheetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WorksheetResult> CREATOR = new Parcelable.Creator<WorksheetResult>() {
        @Override
        public WorksheetResult createFromParcel(Parcel in) {
            return new WorksheetResult(in);
        }

        @Override
        public WorksheetResult[] newArray(int size) {
            return new WorksheetResult[size];
        }
    };

}
