/*
 * Parcelable map from each difficulty level to its LevelMetaData for one operation. A new instance
 * is seeded with EASY, MEDIUM and HARD entries. An instance rebuilt from a Parcel holds only the
 * entries that were written.
 */
package com.lanrodor.mathgame.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrodor.mathgame.DifficultyLevel;
import com.lanrodor.mathgame.LevelMetaData;

import java.util.HashMap;
import java.util.Map;

public class OperationEntity implements Parcelable {

    public Map<DifficultyLevel, LevelMetaData> operationsLevelDataMap = new HashMap<>();


    public OperationEntity(){
        init();
    }


    public void init(){

        // EASY gets false as its first argument and MEDIUM and HARD get true; the other two
        // arguments start at 0 for every level.
        operationsLevelDataMap.put(DifficultyLevel.EASY,new LevelMetaData(false,0,0));
        operationsLevelDataMap.put(DifficultyLevel.MEDIUM,new LevelMetaData(true,0,0));
        operationsLevelDataMap.put(DifficultyLevel.HARD,new LevelMetaData(true,0,0));

    }


    /**
     * init is not called here, so the restored map holds exactly what writeToParcel wrote. Its
     * values are loaded with LevelMetaData's class loader.
     */
    protected OperationEntity(Parcel in) {
        this.operationsLevelDataMap = new HashMap();
        in.readMap(operationsLevelDataMap,LevelMetaData.class.getClassLoader());
    }

    public static final Creator<OperationEntity> CREATOR = new Creator<OperationEntity>() {
        @Override
        public OperationEntity createFromParcel(Parcel in) {
            return new OperationEntity(in);
        }

        @Override
        public OperationEntity[] newArray(int size) {
            return new OperationEntity[size];
        }
    };

    /**
     * Returns the field itself, so any change a caller makes to the map alters this entity.
     */
    public Map<DifficultyLevel, LevelMetaData> getData() {
        return operationsLevelDataMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(operationsLevelDataMap);
    }
}
