/*
 * Abstract Parcelable base that holds a current operation, a current difficulty level and one
 * OperationEntity per operation in an EnumMap. It has no CREATOR, so each concrete subclass must
 * supply one that calls the Parcel constructor.
 */
package com.lanrodor.mathgame.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodor.mathgame.DifficultyLevel;
import com.lanrodor.mathgame.Operations;

import java.util.EnumMap;
import java.util.Map;

public abstract class DataObject implements Parcelable {

    public Operations currentOperation;
    public DifficultyLevel currentDifficultyLevel;
    public Map<Operations, OperationEntity> map ;


    DataObject(){
        this.map = new EnumMap<Operations, OperationEntity>(Operations.class);
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them: the operation int, then the
     * difficulty name string, then the map.
     */
    protected DataObject(Parcel in) {
        this.currentOperation = Operations.getOperationByValue(in.readInt());
        this.currentDifficultyLevel = DifficultyLevel.getDifficultyLevelByName(in.readString());
        this.map = new EnumMap<Operations, OperationEntity>(Operations.class);
        in.readMap(map,OperationEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as -1 or as a null string, so the reader still finds the int,
        // the string and the map in their places.
        if( currentOperation != null)
            dest.writeInt(currentOperation.value);
        else
            dest.writeInt(-1);

        if( currentDifficultyLevel != null)
            dest.writeString(currentDifficultyLevel.difficultyLevelName);
        else
            dest.writeString(null);

        dest.writeMap(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
