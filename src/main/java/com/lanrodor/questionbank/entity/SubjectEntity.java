/*
 * Represents a subject within a standard, holding its topics and a global flag. It is Parcelable:
 * the flag byte comes first, then the name, then the topics as a typed list rebuilt with
 * TopicEntity.CREATOR.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubjectEntity implements Parcelable {
    public String subjectName;
    public boolean isGlobal;
    public ArrayList<TopicEntity> topicList = new ArrayList<>();

    public SubjectEntity() {
    }

    public SubjectEntity(String subjectName) {
        this.subjectName = subjectName;
    }

    public SubjectEntity(String subjectName, boolean isGlobal) {
        // Delegates to the name-only constructor, then sets the flag.
        this(subjectName);
        this.isGlobal = isGlobal;
    }

    protected SubjectEntity(Parcel in) {
        // The flag is read before the name because writeToParcel writes it first; both sides must
        // keep this order.
        isGlobal = in.readByte() != 0;
        subjectName = in.readString();
        topicList = in.createTypedArrayList(TopicEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the boolean as a byte, 1 for true and 0 for false, since it is written with
        // writeByte.
        dest.writeByte((byte) (isGlobal ? 1 : 0));
        dest.writeString(subjectName);
        dest.writeTypedList(topicList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectEntity> CREATOR = new Creator<SubjectEntity>() {
        @Override
        public SubjectEntity createFromParcel(Parcel in) {
            return new SubjectEntity(in);
        }

        @Override
        public SubjectEntity[] newArray(int size) {
            return new SubjectEntity[size];
        }
    };
}
