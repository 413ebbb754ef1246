/*
 * Models a board in the board, standard, subject, topic and subtopic hierarchy, holding its
 * standards as a nested list. It is Parcelable: the name is written first, then the standards as a
 * typed list that is rebuilt with StandardEntity.CREATOR.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BoardEntity implements Parcelable {
    public String boardName;
    public ArrayList<StandardEntity> standardList = new ArrayList<>();

    public BoardEntity() {
    }

    public BoardEntity(String boardName) {
        this.boardName = boardName;
    }

    protected BoardEntity(Parcel in) {
        boardName = in.readString();
        // The list is rebuilt through StandardEntity.CREATOR, so each standard brings its own
        // subjects, topics and subtopics with it.
        standardList = in.createTypedArrayList(StandardEntity.CREATOR);
    }

    /*
    * The below methods are overridden only to check the equality of the entities
    * */

    @Override
    public boolean equals(Object obj) {
        BoardEntity boardEntity = (BoardEntity) obj;
        // The comparison ignores case, so boards named "abc" and "ABC" are equal; standardList is
        // not compared.
        return this.boardName.equalsIgnoreCase(boardEntity.boardName);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boardName);
        // Must stay after boardName to match the read order in the Parcel constructor.
        dest.writeTypedList(standardList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardEntity> CREATOR = new Creator<BoardEntity>() {
        @Override
        public BoardEntity createFromParcel(Parcel in) {
            return new BoardEntity(in);
        }

        @Override
        public BoardEntity[] newArray(int size) {
            return new BoardEntity[size];
        }
    };
}
