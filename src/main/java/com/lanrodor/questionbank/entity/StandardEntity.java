/*
 * Represents a standard within a board, holding its subjects. It is Parcelable as name, display
 * name, then a typed subject list. Equality compares standardName ignoring case, and ordering
 * parses standardName as an integer so that lists can be sorted numerically.
 */
package com.lanrodor.questionbank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StandardEntity implements Parcelable, Comparable<StandardEntity> {
    public String standardName;
    /**
     * Kept separate from standardName, which equals and compareTo use; the display name takes no
     * part in either.
     */
    public String standardDisplayName;
    public ArrayList<SubjectEntity> subjectList = new ArrayList<>();

    public StandardEntity() {
    }

    public StandardEntity(String standardName, String standardDisplayName) {
        this.standardName = standardName;
        this.standardDisplayName = standardDisplayName;
    }

    protected StandardEntity(Parcel in) {
        standardName = in.readString();
        standardDisplayName = in.readString();
        // Subjects are rebuilt through SubjectEntity.CREATOR, in the position writeToParcel gives
        // them after both names.
        subjectList = in.createTypedArrayList(SubjectEntity.CREATOR);
    }

    /*
    * The below methods are overridden only to check the equality of the entities
    * */

    @Override
    public boolean equals(Object obj) {
        StandardEntity standardEntity = (StandardEntity) obj;
        // Only standardName is compared, ignoring case; the display name and subjects are ignored.
        return this.standardName.equalsIgnoreCase(standardEntity.standardName);
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(standardName);
        dest.writeString(standardDisplayName);
        dest.writeTypedList(subjectList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StandardEntity> CREATOR = new Creator<StandardEntity>() {
        @Override
        public StandardEntity createFromParcel(Parcel in) {
            return new StandardEntity(in);
        }

        @Override
        public StandardEntity[] newArray(int size) {
            return new StandardEntity[size];
        }
    };

    /**
     * Compares the names as numbers. For example, "10" against "9" gives 10 - 9 = 1, so 10 sorts
     * after 9, where a text comparison would put "10" first.
     */
    @Override
    public int compareTo(StandardEntity standardEntity) {
        // If either name is not a number, parseInt throws, the stack trace is printed, and the
        // method falls through to return 0.
        try {
            int thisStandard = Integer.parseInt(this.standardName);
            int otherStandard = Integer.parseInt(standardEntity.standardName);
            return thisStandard - otherStandard;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Non-numeric standard names are treated as equal
        return 0;
    }
}
