/*
 * Declares the Room queries over bus_journey_table. Rows are inserted, tagged by rowid, and read
 * back either by journey id or as the rows whose isApiCalled is still 0. Most calls return RxJava
 * types that run only when subscribed.
 */
package com.lanrodor.bustracking.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.lanrodor.bustracking.common.entity.BusJourneyEntity

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Bus tracking Dao.
 */


@Dao
interface BusTrackerDao {

    /**
     * With IGNORE a conflicting row is skipped, and Room returns -1 instead of a rowid.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertBusEntity(busJourneyEntity: BusJourneyEntity): Long?

    @Query("UPDATE bus_journey_table SET isApiCalled = :rowId WHERE rowid = :rowId")
    fun updateApiStatus(rowId: Long): Completable

    @Query("UPDATE bus_journey_table SET is_journey_id_added_or_not = :journeyId WHERE rowid = :rowId")
    fun updateJourneyId(rowId: Long, journeyId: Int): Completable

    /**
     * Both columns must match. A null argument binds SQL NULL, and = NULL matches no row.
     */
    @Query("DELETE FROM bus_journey_table WHERE is_journey_id_added_or_not = :journeyId and " +
            "is_journey_running_or_not = :runningStatus")
    fun deleteDuplicate(journeyId: Int?, runningStatus: String?): Completable

    /**
     * REPLACE removes the conflicting row and inserts this one, and the Single emits the new
     * rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertData(busJourneyEntity: BusJourneyEntity): Single<Long>

    @Query("UPDATE bus_journey_table SET previous_journey_id_if_any = :journeyId WHERE is_journey_running_or_not = 1")
    fun updateJourney(journeyId: Int): Completable

    @Query("Select *from bus_journey_table Where is_journey_id_added_or_not =:journeyId")
    fun getLastLocationDetails(journeyId: Int): BusJourneyEntity

    @Query("Select *from bus_journey_table Where isApiCalled = 0")
    fun getPendingJourney(): Maybe<List<BusJourneyEntity>>

}
