/*
 * Carries one question-bank question, with its answers, reviews, tags, attempt results and local
 * upload state. It moves as JSON through JSONParser, using the Gson keys in the annotations, and
 * as a Parcel through writeToParcel and the matching constructor. The constructor and
 * writeToParcel must read and write every field in the same order. Nested AnswerEntity and
 * ReviewEntity lists go through those classes' CREATORs. Equality depends only on questionId.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.questionbank.common.QuestionLevel;
import com.lanrodor.questionbank.common.QuestionState;
import com.lanrodor.questionbank.common.QuestionType;
import com.lanrodor.worksheets.entity.AssessmentState;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

public class QuestionEntity implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;


    @Expose
    @SerializedName("questionId")
    public String questionId;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("authorId")
    public String authorId;

    @Expose
    @SerializedName("tenoAccountId")
    public String tenoAccountId;

    @Expose
    @SerializedName("questionType")
    public QuestionType questionType;

    @Expose
    @SerializedName("questionState")
    public QuestionState questionState;

    @Expose
    @SerializedName("questionLevel")
    public QuestionLevel questionLevel;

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
    @SerializedName("isDeleted")
    public Boolean isDeleted;

    @Expose
    @SerializedName("createDate")
    public String createDate;

    @Expose
    @SerializedName("updateDate")
    public String updateDate;

    @Expose
    @SerializedName("publishDate")
    public String publishDate;

    @Expose
    @SerializedName("questionText")
    public String questionText;

    @Expose
    @SerializedName("questionRichText")
    public String questionRichText;

    @Expose
    @SerializedName("questionImage")
    public String questionImage;

    @Expose
    @SerializedName("questionVideo")
    public String questionVideo;

    /**
     * The JSON key "answerOptions" fills this list of all choices; correctAnswers holds the subset
     * marked right.
     */
    @Expose
    @SerializedName("answerOptions")
    public List<AnswerEntity> answerEntities = new ArrayList<>();

    @Expose
    @SerializedName("correctAnswers")
    public List<AnswerEntity> correctAnswers = new ArrayList<>();

    @Expose
    @SerializedName("explanationText")
    public String explanationText;

    @Expose
    @SerializedName("explanationRichText")
    public String explanationRichText;

    @Expose
    @SerializedName("explanationImage")
    public String explanationImage = null;

    @Expose
    @SerializedName("questionHash")
    public String questionHash;

    @Expose
    @SerializedName("usageCount")
    public Integer usageCount;

    @Expose
    @SerializedName("questionWeight")
    public Float questionWeight = null;

    /**
     * Filled from the JSON key "reviews"; each element round-trips through ReviewEntity's own
     * Parcel code.
     */
    @Expose
    @SerializedName("reviews")
    public List<ReviewEntity> reviewEntities = new ArrayList<>();

    @Expose
    @SerializedName("tags")
    public List<String> tags;

    /**
     * Has no initializer, so it stays null unless JSON or a Parcel fills it. writeTypedList writes
     * a null list as a length of -1, and createTypedArrayList turns that back into null.
     */
    @Expose
    @SerializedName("attemptAnswers")
    public List<AnswerEntity> attemptAnswers;

    /**
     * Primitive ints, so a missing JSON value or an unset field reads as 0 rather than null.
     */
    @Expose
    @SerializedName("marksObtained")
    public int marksObtained;

    @Expose
    @SerializedName("timeTaken")
    public int timeTaken;

    /**
     * These local paths and flags have no Gson annotations; they are carried in the Parcel
     * alongside the JSON fields.
     */
    public String questionImageLocalPath;
    public String explanationImageLocalPath;
    public boolean questionImageUploaded;
    public boolean explanationImageUploaded;
    public boolean isIssueReported;

    public QuestionEntity() {

    }

    public String toJSON() {
        // Serializes this object through JSONParser, passing true as its flag.
        return JSONParser.getToJSON(this, true);
    }

    public QuestionEntity toEntity(String jsonString) {
        // Parses jsonString into a new instance of this object's runtime class and casts it to
        // QuestionEntity. The receiver only supplies that class and is not changed, so callers
        // must use the returned object.
        return (QuestionEntity) JSONParser.getFromJSON(jsonString, this.getClass(), true);
    }

    @Expose
    @SerializedName("assessmentState")
    public AssessmentState assessmentState = AssessmentState.UNKNOWN;

    /*
    * The below methods are overridden only to check the equality of the entities
    * */

    @Override
    public boolean equals(Object o) {
        QuestionEntity questionEntity = (QuestionEntity) o;
        // Two questions are equal when their questionId strings match, even if their attempt
        // answers, marks or reviews differ.
        return questionEntity.questionId.equals(this.questionId);
    }

    /**
     * Mirrors writeToParcel step by step. Each read consumes the next value in the Parcel, so
     * adding a field means inserting it at the same position on both sides.
     */
    protected QuestionEntity(Parcel in) {
        id = in.readString();
        questionId = in.readString();
        userId = in.readString();
        authorId = in.readString();
        tenoAccountId = in.readString();
        // valueOf needs the exact constant name that writeToParcel stored with name(); a null
        // string stands for a null field.
        String tmpQuestionType = in.readString();
        questionType = tmpQuestionType == null ? null : QuestionType.valueOf(tmpQuestionType);
        String tmpQuestionState = in.readString();
        questionState = tmpQuestionState == null ? null : QuestionState.valueOf(tmpQuestionState);
        String tmpQuestionLevel = in.readString();
        questionLevel = tmpQuestionLevel == null ? null : QuestionLevel.valueOf(tmpQuestionLevel);
        board = in.readString();
        standard = in.readString();
        subject = in.readString();
        topic = in.readString();
        subTopic = in.readString();
        byte tmpIsDeleted = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and 2 gives false because 2 ==
        // 1 is false.
        isDeleted = tmpIsDeleted == 0 ? null : tmpIsDeleted == 1;
        createDate = in.readString();
        updateDate = in.readString();
        publishDate = in.readString();
        questionText = in.readString();
        questionRichText = in.readString();
        questionImage = in.readString();
        questionVideo = in.readString();
        answerEntities = in.createTypedArrayList(AnswerEntity.CREATOR);
        correctAnswers = in.createTypedArrayList(AnswerEntity.CREATOR);
        explanationText = in.readString();
        explanationRichText = in.readString();
        explanationImage = in.readString();
        questionHash = in.readString();
        usageCount = in.readInt();
        // Zero stands for null here, so a real usage count of 0 comes back as null.
        if (usageCount == 0) {
            usageCount = null;
        }
        questionWeight = in.readFloat();
        // The same rule applies to the weight: a stored weight of 0.0 is read back as null, not 0.
        if (questionWeight == 0) {
            questionWeight = null;
        }
        reviewEntities = in.createTypedArrayList(ReviewEntity.CREATOR);
        tags = in.createStringArrayList();
        questionImageLocalPath = in.readString();
        explanationImageLocalPath = in.readString();
        questionImageUploaded = in.readByte() != 0;
        explanationImageUploaded = in.readByte() != 0;
        isIssueReported = in.readByte() != 0;
        // This string always holds a constant name, because writeToParcel writes
        // assessmentState.name() unconditionally.
        assessmentState = AssessmentState.valueOf(in.readString());
        attemptAnswers = in.createTypedArrayList(AnswerEntity.CREATOR);
        marksObtained = in.readInt();
        timeTaken = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(questionId);
        dest.writeString(userId);
        dest.writeString(authorId);
        dest.writeString(tenoAccountId);
        // A null questionType, questionState or questionLevel is written as a null string.
        dest.writeString(questionType == null ? null : questionType.name());
        dest.writeString(questionState == null ? null : questionState.name());
        dest.writeString(questionLevel == null ? null : questionLevel.name());
        dest.writeString(board);
        dest.writeString(standard);
        dest.writeString(subject);
        dest.writeString(topic);
        dest.writeString(subTopic);
        // Writes Boolean.TRUE as 1, Boolean.FALSE as 2 and null as 0, so the reader can tell all
        // three apart.
        dest.writeByte((byte) (isDeleted == null ? 0 : isDeleted.booleanValue() ? 1 : 2));
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(publishDate);
        dest.writeString(questionText);
        dest.writeString(questionRichText);
        dest.writeString(questionImage);
        dest.writeString(questionVideo);
        dest.writeTypedList(answerEntities);
        dest.writeTypedList(correctAnswers);
        dest.writeString(explanationText);
        dest.writeString(explanationRichText);
        dest.writeString(explanationImage);
        dest.writeString(questionHash);
        // Both wrappers map null to zero, the value the constructor turns back into null.
        if (usageCount == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(usageCount);
        }
        if (questionWeight == null) {
            dest.writeFloat(0f);
        } else {
            dest.writeFloat(questionWeight);
        }
        dest.writeTypedList(reviewEntities);
        dest.writeStringList(tags);
        dest.writeString(questionImageLocalPath);
        dest.writeString(explanationImageLocalPath);
        dest.writeByte((byte) (questionImageUploaded ? 1 : 0));
        dest.writeByte((byte) (explanationImageUploaded ? 1 : 0));
        dest.writeByte((byte) (isIssueReported ? 1 : 0));
        // Requires assessmentState to be non-null at this point, which its UNKNOWN default
        // provides unless a caller or JSON sets it to null.
        dest.writeString(assessmentState.name());
        // The last three fields trail the flags and assessment state; the constructor reads them
        // in this same order.
        dest.writeTypedList(attemptAnswers);
        dest.writeInt(marksObtained);
        dest.writeInt(timeTaken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionEntity> CREATOR = new Creator<QuestionEntity>() {
        @Override
        public QuestionEntity createFromParcel(Parcel in) {
            return new QuestionEntity(in);
        }

        @Override
        public QuestionEntity[] newArray(int size) {
            return new QuestionEntity[size];
        }
    };
}
