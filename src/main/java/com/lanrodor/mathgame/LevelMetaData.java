/*
 * Parcelable record of one difficulty level's lock state, star count and time spent, so it can
 * travel in a Bundle or Intent. LevelSelectionFragment reads it to fill each hexagon view,
 * formatting the time with Helper.getSecondsInHoursMinutesSecondsString.
 */
package com.lanrodor.mathgame;

import android.os.Parcel;
import android.os.Parcelable;

public class LevelMetaData implements Parcelable {
    private boolean isLocked;
    private int numberOfStars;
    private long timeSpent;

    /**
     * timeSpent arrives as an int and is widened into the long field.
     */
    public LevelMetaData(boolean isLocked, int numberOfStars, int timeSpent) {
        this.isLocked = isLocked;
        this.numberOfStars = numberOfStars;
        this.timeSpent = timeSpent;
    }

    protected LevelMetaData(Parcel in) {
        // The boolean travels as a byte, and any nonzero value reads back as true.
        isLocked = in.readByte() != 0;
        numberOfStars = in.readInt();
        timeSpent = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as byte, int, long, the exact order the Parcel constructor reads
        // them; changing either side alone corrupts the values read back.
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeInt(numberOfStars);
        dest.writeLong(timeSpent);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public int getNumberOfStars() {
        return numberOfStars;
    }

    public void setNumberOfStars(int numberOfStars) {
        this.numberOfStars = numberOfStars;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LevelMetaData> CREATOR = new Creator<LevelMetaData>() {
        @Override
        public LevelMetaData createFromParcel(Parcel in) {
            return new LevelMetaData(in);
        }

        @Override
        public LevelMetaData[] newArray(int size) {
            return new LevelMetaData[size];
        }
    };
}
