/*
 * Parcelable holder for a list of attempted QuestionEntity objects, also exposed to Gson under the
 * key questionsAttempt.
 */
package com.lanrodor.worksheets.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.questionbank.entity.QuestionEntity;

import java.util.List;

public class WorksheetAssessment implements Parcelable {
    @Expose
    @SerializedName("questionsAttempt")
    public List<QuestionEntity> questionsAttempt;

    /**
     * Instances come only from a Parcel here; the list must have been written with writeTypedList,
     * and a list written as null reads back as null.
     */
    protected WorksheetAssessment(Parcel in) {
        this.questionsAttempt = in.createTypedArrayList(QuestionEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened with QuestionEntity's own writeToParcel.
        dest.writeTypedList(questionsAttempt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorksheetAssessment> CREATOR = new Creator<WorksheetAssessment>() {
        @Override
        public WorksheetAssessment createFromParcel(Parcel in) {
            return new WorksheetAssessment(in);
        }

        @Override
        public WorksheetAssessment[] newArray(int size) {
            return new WorksheetAssessment[size];
        }
    };
}
