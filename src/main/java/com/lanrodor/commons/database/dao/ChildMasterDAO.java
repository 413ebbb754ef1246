/*
 * Declares Room queries on child_master, each returning only rows with isDeleted = 0 and isActive
 * = 1, looked up by parent, by id, or by board and class.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.lanrodor.entities.ChildMasterEntity;

import java.util.List;

@Dao
public interface ChildMasterDAO {

    @Query("select * from child_master where parentId = :parentId and isDeleted = 0 and isActive = 1 ")
    List<ChildMasterEntity> getChildsByParentId(String parentId);

    @Query("select * from child_master where id = :id and isDeleted = 0 and isActive = 1 ")
    ChildMasterEntity getChildById(String id);

    /**
     * std binds to the class column.
     */
    @Query("select * from child_master where board = :board and class = :std and isDeleted = 0 and " +
            "isActive = 1 ")
    List<ChildMasterEntity> getChildByBoardAndStd(String board, String std);

}
