/*
 * Holds one answer option, read from JSON through Gson field names, and lets it move between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order (answer id, sequence number, text, image URL, correct flag) because a
 * parcel is read by position.
 */
package com.lanrodor.global.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalAnswerEntity implements Parcelable {

    @Expose
    @SerializedName("answer-id")
    public String answerId;

    @Expose
    @SerializedName("render-sequence")
    public Integer renderSequenceNo;

    @Expose
    @SerializedName("answer-text")
    public String text;

    @Expose
    @SerializedName("answer-image-url")
    public String imageURL;

    @Expose
    @SerializedName("is-correct-answer")
    public boolean isCorrectAnswer;

    public GlobalAnswerEntity() {
    }

    protected GlobalAnswerEntity(Parcel in) {
        answerId = in.readString();
        // A leading flag byte says whether a sequence number follows. A 0 means the field was null
        // and no int was written, so reading an int here would shift every later field.
        if (in.readByte() == 0) {
            renderSequenceNo = null;
        } else {
            renderSequenceNo = in.readInt();
        }
        text = in.readString();
        imageURL = in.readString();
        isCorrectAnswer = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerId);
        if (renderSequenceNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(renderSequenceNo);
        }
        dest.writeString(text);
        dest.writeString(imageURL);
        dest.writeByte((byte) (isCorrectAnswer ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel machinery uses this to rebuild answers, including the typed lists inside
     * GlobalQuestionEntity.
     */
    public static final Creator<GlobalAnswerEntity> CREATOR = new Creator<GlobalAnswerEntity>() {
        @Override
        public GlobalAnswerEntity createFromParcel(Parcel in) {
            return new GlobalAnswerEntity(in);
        }

        @Override
        public GlobalAnswerEntity[] newArray(int size) {
            return new GlobalAnswerEntity[size];
        }
    };
}
