/*
 * Represents a topic holding its subtopics. Unlike its sibling classes, it parcels the list with
 * writeList and readList instead of typed lists. writeList tags each element with its class, and
 * readList needs SubtopicEntity's class loader to rebuild the elements.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopicEntity implements Parcelable {
    public String topicName;
    public ArrayList<SubtopicEntity> subtopicList = new ArrayList<>();

    public TopicEntity() {
    }

    public TopicEntity(String topicName) {
        this.topicName = topicName;
    }

    protected TopicEntity(Parcel in) {
        topicName = in.readString();
        // readList appends into subtopicList, which the field initializer has already created
        // before this body runs.
        in.readList(subtopicList, SubtopicEntity.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        TopicEntity topicEntity = (TopicEntity) o;
        // Equality compares topicName ignoring case; subtopics are ignored.
        return this.topicName.equalsIgnoreCase(topicEntity.topicName);
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicName);
        // Must be read back with readList rather than createTypedArrayList, because writeList uses
        // a different format.
        dest.writeList(subtopicList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicEntity> CREATOR = new Creator<TopicEntity>() {
        @Override
        public TopicEntity createFromParcel(Parcel in) {
            return new TopicEntity(in);
        }

        @Override
        public TopicEntity[] newArray(int size) {
            return new TopicEntity[size];
        }
    };
}
