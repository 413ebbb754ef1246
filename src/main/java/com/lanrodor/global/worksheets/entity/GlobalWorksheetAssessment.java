/*
 * Holds one submitted assessment of a worksheet: who submitted it, when, its score and counts, and
 * a list of per-question attempts. All of these are mapped by Gson from hyphenated keys. It
 * implements Parcelable with its own CREATOR.
 */
package com.lanrodor.global.worksheets.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.global.questionbank.entity.GlobalQuestionAttemptEntity;
import com.lanrodor.global.worksheets.common.GlobalWorksheetLevel;

import java.util.Date;
import java.util.List;

public class GlobalWorksheetAssessment implements Parcelable {

    @Expose
    @SerializedName("assessment-id")
    public String assessmentId;
    @Expose
    @SerializedName("submitted-time")
    public Date submittedTime;
    @Expose
    @SerializedName("worksheet-id")
    public String worksheetId;
    @Expose
    @SerializedName("worksheet-name")
    public String mWorksheetName;
    @Expose
    @SerializedName("subject")
    public String subject;
    @Expose
    @SerializedName("topic")
    public String topic;
    /**
     * Reads the quoted codes "-1" to "3" through GlobalWorksheetLevel's serialized names; Gson
     * turns any other code into null.
     */
    @Expose
    @SerializedName("worksheet-level")
    public GlobalWorksheetLevel worksheetLevel;
    /**
     * Plain ints are 0 when a key is absent from the JSON, so a missing score reads as 0 rather
     * than null.
     */
    @Expose
    @SerializedName("assessment-score")
    public int assessmentScore;
    /**
     * Gson builds each element as a GlobalQuestionAttemptEntity.
     */
    @Expose
    @SerializedName("question-attempt")
    public List<GlobalQuestionAttemptEntity> questionsAttempt;
    @Expose
    @SerializedName("question-count")
    public int questionCount;
    @Expose
    @SerializedName("question-attempt-count")
    public int questionAttemptCount;
    @Expose
    @SerializedName("total-marks")
    public int totalMarks;
    /**
     * Typed int here, while GlobalWorksheetScore keeps the same key as a String, so for this class
     * the value must be a whole number.
     */
    @Expose
    @SerializedName("submitter-child-id")
    public int submitterChildId;
    @Expose
    @SerializedName("submitter-child-name")
    public String submitterChildName;

    protected GlobalWorksheetAssessment(Parcel in) {
    }

    public static final Creator<GlobalWorksheetAssessment> CREATOR = new Creator<GlobalWorksheetAssessment>() {
        @Override
        public GlobalWorksheetAssessment createFromParcel(Parcel in) {
            return new GlobalWorksheetAssessment(in);
        }

        @Override
        public GlobalWorksheetAssessment[] newArray(int size) {
            return new GlobalWorksheetAssessment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
