/*
 * Holds one question-bank item: its answer options, correct answers, classification enums and
 * image data. Gson maps it from JSON by field name, and it moves between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and that order differs from the declaration order, so adding or moving a field means
 * changing both methods together. Answer lists are parcelled through GlobalAnswerEntity.CREATOR.
 * Two questions count as equal when their questionId values match.
 */
package com.lanrodor.global.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.global.questionbank.common.GlobalQuestionLevel;
import com.lanrodor.global.questionbank.common.GlobalQuestionType;
import com.lanrodor.global.questionbank.common.QuestionState;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

public class GlobalQuestionEntity implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("question-id")
    public String questionId;

    @Expose
    @SerializedName("user-id")
    public String userId;

    @Expose
    @SerializedName("question-type")
    public GlobalQuestionType questionType;

    @Expose
    @SerializedName("state")
    public QuestionState questionState;

    @Expose
    @SerializedName("question-level")
    public GlobalQuestionLevel questionLevel;

    @Expose
    @SerializedName("subject")
    public String subject;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("sub-topic")
    public String subTopic;

    @Expose
    @SerializedName("create-date")
    public String createDate;

    @Expose
    @SerializedName("update-date")
    public String updateDate;

    @Expose
    @SerializedName("question-text")
    public String questionText;

    @Expose
    @SerializedName("explanation-text")
    public String explanationText;

    @Expose
    @SerializedName("question-image")
    public String questionImage;

    /**
     * Starts empty, so a question built with the no-arg constructor already has a list to add to.
     */
    @Expose
    @SerializedName("answer-options")
    public List<GlobalAnswerEntity> answerEntities = new ArrayList<>();

    @Expose
    @SerializedName("correct-answer")
    public List<GlobalAnswerEntity> correctAnswers = new ArrayList<>();

    @Expose
    @SerializedName("questionWeight")
    public Float questionWeight = null;

    @Expose
    @SerializedName("explanation-image")
    public String explanationImage = null;

    /**
     * These five fields carry no Gson annotations, yet writeToParcel and the Parcel constructor
     * still carry them, so they survive being parcelled.
     */
    public String questionImageLocalPath;
    public String explanationImageLocalPath;
    public boolean questionImageUploaded;
    public boolean explanationImageUploaded;
    public boolean isIssueReported;

    public GlobalQuestionEntity() {
    }

    protected GlobalQuestionEntity(Parcel in) {
        id = in.readString();
        questionId = in.readString();
        userId = in.readString();
        // valueOf throws IllegalArgumentException if the stored name is not a current constant of
        // the enum; a null string stands for a null field.
        String tmpQuestionType = in.readString();
        questionType = tmpQuestionType == null ? null : GlobalQuestionType.valueOf(tmpQuestionType);
        String tmpQuestionState = in.readString();
        questionState = tmpQuestionState == null ? null : QuestionState.valueOf(tmpQuestionState);
        String tmpQuestionLevel = in.readString();
        questionLevel = tmpQuestionLevel == null ? null : GlobalQuestionLevel.valueOf(tmpQuestionLevel);
        subject = in.readString();
        topic = in.readString();
        subTopic = in.readString();
        createDate = in.readString();
        updateDate = in.readString();;
        questionText = in.readString();;
        // The option and correct-answer lists are read before explanationText because
        // writeToParcel puts them there; reading in declaration order would assign every later
        // field the wrong value.
        answerEntities = in.createTypedArrayList(GlobalAnswerEntity.CREATOR);
        correctAnswers = in.createTypedArrayList(GlobalAnswerEntity.CREATOR);
        explanationText = in.readString();;
        // A flag byte of 0 means the weight was null and no float follows, matching the flag
        // written in writeToParcel.
        if (in.readByte() == 0) {
            questionWeight = null;
        } else {
            questionWeight = in.readFloat();
        }
        questionImage = in.readString();
        explanationImage = in.readString();
        questionImageLocalPath = in.readString();
        explanationImageLocalPath = in.readString();
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        questionImageUploaded = in.readByte() != 0;
        explanationImageUploaded = in.readByte() != 0;
        isIssueReported = in.readByte() != 0;
    }

    public String toJSON() {
        return JSONParser.getToJSON(this, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionId);
        dest.writeString(userId);
        // A null questionType, questionState or questionLevel is written as a null string.
        dest.writeString(questionType == null ? null : questionType.name());
        dest.writeString(questionState == null ? null : questionState.name());
        dest.writeString(questionLevel == null ? null : questionLevel.name());
        dest.writeString(subject);
        dest.writeString(topic);
        dest.writeString(subTopic);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(questionText);
        // writeTypedList writes each GlobalAnswerEntity through that class's own writeToParcel, so
        // changing that class's parcel layout changes this one too.
        dest.writeTypedList(answerEntities);
        dest.writeTypedList(correctAnswers);
        dest.writeString(explanationText);
        if (questionWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(questionWeight);
        }
        dest.writeString(questionImage);
        dest.writeString(explanationImage);
        dest.writeString(questionImageLocalPath);
        dest.writeString(explanationImageLocalPath);
        dest.writeByte((byte) (questionImageUploaded ? 1 : 0));
        dest.writeByte((byte) (explanationImageUploaded ? 1 : 0));
        dest.writeByte((byte) (isIssueReported ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on questionId, so two questions with different text or answers but
        // the same questionId are equal. An argument that is not a question, including null, gives
        // false, because super.equals is an identity check.
        if (obj instanceof GlobalQuestionEntity) {
            GlobalQuestionEntity other = (GlobalQuestionEntity) obj;
            return other.questionId.equals(questionId);
        }
        return super.equals(obj);
    }

    /**
     * Android uses this to rebuild questions from parcels and to size arrays of them.
     */
    public static final Creator<GlobalQuestionEntity> CREATOR = new Creator<GlobalQuestionEntity>() {
        @Override
        public GlobalQuestionEntity createFromParcel(Parcel in) {
            return new GlobalQuestionEntity(in);
        }

        @Override
        public GlobalQuestionEntity[] newArray(int size) {
            return new GlobalQuestionEntity[size];
        }
    };
}
