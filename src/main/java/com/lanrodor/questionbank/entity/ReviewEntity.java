/*
 * Holds one review of a question: ids for the question, author and reviewer, dates, a comment and
 * a state. It supports Gson mapping and a Parcel round-trip, and its CREATOR rebuilds
 * QuestionEntity's review list. Null Integer ids travel as 0, and a null state travels as a null
 * string.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.questionbank.common.ReviewState;

public class ReviewEntity implements Parcelable {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("reviewId")
    public String reviewId;

    @Expose
    @SerializedName("questionId")
    public String questionId;

    @Expose
    @SerializedName("authorId")
    public Integer authorId;

    @Expose
    @SerializedName("authorTenoId")
    public String authorTenoId;

    @Expose
    @SerializedName("reviewerId")
    public Integer reviewerId;

    @Expose
    @SerializedName("reviewerTenoId")
    public String reviewerTenoId;

    @Expose
    @SerializedName("createDate")
    public String createDate;

    @Expose
    @SerializedName("updateDate")
    public String updateDate;

    @Expose
    @SerializedName("comment")
    public String comment;

    /**
     * The JSON key is "state", while the field is named reviewState.
     */
    @Expose
    @SerializedName("state")
    public ReviewState reviewState;

    /**
     * Reads values in the same order writeToParcel writes them. The only constructor shown takes a
     * Parcel.
     */
    protected ReviewEntity(Parcel in) {
        id = in.readString();
        reviewId = in.readString();
        questionId = in.readString();
        authorId = in.readInt();
        // Zero marks a null authorId, so an author id that really is 0 is read back as null.
        if (authorId == 0) {
            authorId = null;
        }
        authorTenoId = in.readString();
        reviewerId = in.readInt();
        // The same zero-for-null rule applies to reviewerId.
        if (reviewerId == 0) {
            reviewerId = null;
        }
        reviewerTenoId = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        comment = in.readString();
        String state = in.readString();
        // A null string leaves reviewState null; otherwise valueOf needs the exact constant name
        // produced by name().
        if (state != null) {
            reviewState = ReviewState.valueOf(state);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(reviewId);
        dest.writeString(questionId);
        // writeInt cannot take null, so a missing id is written as 0, which the constructor turns
        // back into null.
        if (authorId == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(authorId);
        }
        dest.writeString(authorTenoId);
        if (reviewerId == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(reviewerId);
        }
        dest.writeString(reviewerTenoId);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(comment);
        // Writes the constant name so the constructor can recover it with valueOf, or writes null
        // for a missing state.
        if (reviewState != null) {
            dest.writeString(reviewState.name());
        } else {
            dest.writeString(null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReviewEntity> CREATOR = new Creator<ReviewEntity>() {
        @Override
        public ReviewEntity createFromParcel(Parcel in) {
            return new ReviewEntity(in);
        }

        @Override
        public ReviewEntity[] newArray(int size) {
            return new ReviewEntity[size];
        }
    };
}
