/*
 * Holds one review of a question, with author and reviewer identifiers, a comment and a review
 * state. Gson maps it from JSON by field name, and it moves between Android components as a
 * Parcelable. The Parcel constructor reads the fields in the order writeToParcel writes them.
 * Nullable ids and the state enum each use their own null encoding rather than a flag byte.
 */
package com.lanrodor.global.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.global.questionbank.common.GlobalReviewState;

public class GlobalReviewEntity implements Parcelable {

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

    @Expose
    @SerializedName("state")
    public GlobalReviewState reviewState;

    protected GlobalReviewEntity(Parcel in) {
        id = in.readString();
        reviewId = in.readString();
        questionId = in.readString();
        // No flag byte precedes the id here, unlike the nullable numbers in the other entities. 0
        // stands for null on both sides, so an id of 0 is read back as null.
        if ((authorId =  in.readInt()) == 0) {
            authorId = null;
        }
        authorTenoId = in.readString();
        if ((reviewerId =  in.readInt()) == 0) {
            reviewerId = null;
        }
        reviewerTenoId = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        comment = in.readString();

        // A null string means no state was set and leaves reviewState null. Any other value must
        // name a current GlobalReviewState constant, or valueOf throws IllegalArgumentException.
        String stateVal = in.readString();
        if (stateVal != null) {
            reviewState = GlobalReviewState.valueOf(stateVal);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(reviewId);
        dest.writeString(questionId);
        // Writing 0 in place of a null id means the reader always finds an int at this position.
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
        // The state is stored by its constant name, so renaming a GlobalReviewState constant stops
        // older parcels from reading back.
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

    public static final Creator<GlobalReviewEntity> CREATOR = new Creator<GlobalReviewEntity>() {
        @Override
        public GlobalReviewEntity createFromParcel(Parcel in) {
            return new GlobalReviewEntity(in);
        }

        @Override
        public GlobalReviewEntity[] newArray(int size) {
            return new GlobalReviewEntity[size];
        }
    };
}
