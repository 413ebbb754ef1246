/*
 * Declares Room operations on DiaryObject rows: inserts that skip conflicting rows, deletion, and
 * a Single-returning query by id.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanrodor.diary.entities.data.DiaryObject;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface DiaryDAO {

    /**
     * With IGNORE, a conflicting row is skipped and the returned row id is -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertEvent(DiaryObject diary);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertEvents(List<DiaryObject> diary);

    @Delete
    void deleteEvent(DiaryObject event);

    /**
     * Emits the rows with the given id, highest id first, with at most 200 of them.
     */
    @Query("SELECT * FROM diary where id=:id order by id DESC limit 200")
    Single<List<DiaryObject>> getAllDiaryEvents(long id);
}
