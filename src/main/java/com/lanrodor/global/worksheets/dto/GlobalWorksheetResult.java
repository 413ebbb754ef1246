/*
 * Carries one group's list of scores for one worksheet, filled by Gson from hyphenated keys, and
 * is Parcelable.
 */
package com.lanrodor.global.worksheets.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalWorksheetResult implements Parcelable {

    @Expose
    @SerializedName("group-id")
    public String groupId;
    @Expose
    @SerializedName("scores")
    public List<GlobalWorksheetScore> scores;
    @Expose
    @SerializedName("worksheet-id")
    public String worksheetId;

    protected GlobalWorksheetResult(Parcel in) {
        groupId = in.readString();
        // Rebuilds each score through GlobalWorksheetScore.CREATOR. The read order (groupId,
        // scores, worksheetId) must match writeToParcel.
        scores = in.createTypedArrayList(GlobalWorksheetScore.CREATOR);
        worksheetId = in.readString();
    }

    public static final Creator<GlobalWorksheetResult> CREATOR = new Creator<GlobalWorksheetResult>() {
        @Override
        public GlobalWorksheetResult createFromParcel(Parcel in) {
            return new GlobalWorksheetResult(in);
        }

        @Override
        public GlobalWorksheetResult[] newArray(int size) {
            return new GlobalWorksheetResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        // writeTypedList pairs with createTypedArrayList on read; a null list is written as absent
        // and reads back as null.
        dest.writeTypedList(scores);
        dest.writeString(worksheetId);
    }
}
