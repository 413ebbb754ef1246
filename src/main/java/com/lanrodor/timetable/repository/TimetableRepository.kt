/*
 * Forwards timetable reads, creations and updates to a Retrofit service built from TenoRestAdapter
 * and returns the service's Maybe streams unchanged. Long class ids are turned into strings first,
 * because the service puts them in the URL path as strings.
 */
package com.lanrodor.timetable.repository

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.timetable.entity.TimetableData
import com.lanrodor.timetable.services.TimetableServices

import io.reactivex.Maybe

import java.util.HashMap

object TimetableRepository {
    /**
     * Built when the object is first used, then shared by all three methods.
     */
    private val service = TenoRestAdapter.getService().create(
        TimetableServices::class.java
    )

    fun getTimetableByClassId(
        schoolId: String,
        classId: String
    ): Maybe<ResponseEntity<TimetableData>> {
        return service.getTimetableByClassId(schoolId, classId)
    }

    fun updateTimetable(
        schoolId: String,
        classId: Long,
        id: String,
        map: HashMap<String, String>
    ): Maybe<ResponseEntity<TimetableData>> {
        return service.updateTimetable(schoolId, classId.toString(), id, map)
    }

    fun addNewTimetable(
        schoolId: String,
        classId: Long,
        map: HashMap<String, String>
    ): Maybe<ResponseEntity<TimetableData>> {
        return service.addNewTimetable(schoolId, classId.toString(), map)
    }
}
