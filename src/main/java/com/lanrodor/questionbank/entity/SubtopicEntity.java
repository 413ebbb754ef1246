/*
 * Leaf of the board, standard, subject, topic and subtopic hierarchy: a single name, written to
 * and read from a Parcel as one string, with case-insensitive equality.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtopicEntity implements Parcelable {
    public String subtopicName;

    /**
     * The only public constructor requires a name; the other constructor is used by CREATOR.
     */
    public SubtopicEntity(String subtopicName) {
        this.subtopicName = subtopicName;
    }

    protected SubtopicEntity(Parcel in) {
        subtopicName = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        SubtopicEntity subTopicEntity = (SubtopicEntity) obj;
        // Names that differ only in case compare equal.
        return this.subtopicName.equalsIgnoreCase(subTopicEntity.subtopicName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtopicName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubtopicEntity> CREATOR = new Creator<SubtopicEntity>() {
        @Override
        public SubtopicEntity createFromParcel(Parcel in) {
            return new SubtopicEntity(in);
        }

        @Override
        public SubtopicEntity[] newArray(int size) {
            return new SubtopicEntity[size];
        }
    };
}
