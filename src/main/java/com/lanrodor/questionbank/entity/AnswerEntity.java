/*
 * Holds one answer option for a question, with Gson keys for JSON and a Parcel round-trip for
 * passing it between Android components. writeToParcel and the Parcel constructor must keep the
 * same field order. Equality rests only on answerId. A null renderSequenceNo is carried through
 * the Parcel as 0.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswerEntity implements Parcelable {

    @Expose
    @SerializedName("answerId")
    public String answerId;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("richText")
    public String richText;
    @Expose
    @SerializedName("imageURL")
    public String imageURL;
    @Expose
    @SerializedName("videoURL")
    public String videoURL;
    @Expose
    @SerializedName("renderSequenceNo")
    public Integer renderSequenceNo;

    /*
    * The below methods are overridden only to check the equality of the entities
    * */

    public AnswerEntity() {

    }

    @Override
    public boolean equals(Object o) {
        AnswerEntity answerEntity = (AnswerEntity) o;
        // Two answers are equal when their answerId strings match; text, rich text, media URLs and
        // renderSequenceNo are not compared.
        return answerEntity.answerId.equals(this.answerId);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected AnswerEntity(Parcel in) {
        answerId = in.readString();
        renderSequenceNo = in.readInt();
        // 0 stands for null, so an answer whose sequence number really is 0 comes back with
        // renderSequenceNo null.
        if (renderSequenceNo == 0) {
            renderSequenceNo = null;
        }
        text = in.readString();
        richText = in.readString();
        imageURL = in.readString();
        videoURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerId);
        // A null Integer is written as 0 because writeInt takes a primitive.
        if (renderSequenceNo == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(renderSequenceNo);
        }
        dest.writeString(text);
        dest.writeString(richText);
        dest.writeString(imageURL);
        dest.writeString(videoURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * QuestionEntity uses this creator to rebuild its answer option, correct answer and attempt
     * answer lists.
     */
    public static final Creator<AnswerEntity> CREATOR = new Creator<AnswerEntity>() {
        @Override
        public AnswerEntity createFromParcel(Parcel in) {
            return new AnswerEntity(in);
        }

        @Override
        public AnswerEntity[] newArray(int size) {
            return new AnswerEntity[size];
        }
    };
}
