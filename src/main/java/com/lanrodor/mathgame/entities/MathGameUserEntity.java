/*
 * Parcelable holder of the current operation, the current difficulty level and an OperationEntity
 * for each operation, so the whole state can travel inside a Parcel. It writes the same layout as
 * DataObject: the operation's int value, then the difficulty name, then the map. Its Parcel
 * constructor reads them back in that order.
 */
package com.lanrodor.mathgame.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodor.mathgame.DifficultyLevel;
import com.lanrodor.mathgame.Operations;

import java.util.EnumMap;
import java.util.Map;

public class MathGameUserEntity implements Parcelable {

    public Operations currentOperation;
    public DifficultyLevel currentDifficultyLevel;
    public Map<Operations, OperationEntity> map ;


    public MathGameUserEntity(){
        // The EnumMap is keyed by Operations and starts empty, so looking up an operation that has
        // not been added returns null.
        this.map = new EnumMap<Operations, OperationEntity>(Operations.class);
    }


    protected MathGameUserEntity(Parcel in) {
        this.currentOperation = Operations.getOperationByValue(in.readInt());
        this.currentDifficultyLevel = DifficultyLevel.getDifficultyLevelByName(in.readString());
        this.map = new EnumMap<Operations, OperationEntity>(Operations.class);
        in.readMap(map,OperationEntity.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild the class from a Parcel, and it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<MathGameUserEntity> CREATOR = new Creator<MathGameUserEntity>() {
        @Override
        public MathGameUserEntity createFromParcel(Parcel in) {
            return new MathGameUserEntity(in);
        }

        @Override
        public MathGameUserEntity[] newArray(int size) {
            return new MathGameUserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
}
