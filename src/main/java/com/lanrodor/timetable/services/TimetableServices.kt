/*
 * Declares the three timetable HTTP calls under one school and class path, as a Retrofit
 * interface. POST creates a timetable, GET reads the class's timetable, and PUT updates the one
 * named by id. Each call returns a Maybe that wraps a ResponseEntity of TimetableData. Both write
 * calls send the string map as the request body.
 */
package com.lanrodor.timetable.services

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.timetable.entity.TimetableData

import io.reactivex.Maybe

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TimetableServices {
    /**
     * POST and GET share this path, trailing slash included, so they differ only by HTTP method.
     */
    @POST("infra/teno/v1/school/{schoolId}/class/{classId}/timetable/")
    fun addNewTimetable(
        @Path("schoolId") schoolId: String,
        @Path("classId") classId: String,
        @Body map: HashMap<String, String>
    ): Maybe<ResponseEntity<TimetableData>>

    @GET("infra/teno/v1/school/{schoolId}/class/{classId}/timetable/")
    fun getTimetableByClassId(
        @Path("schoolId") schoolId: String,
        @Path("classId") classId: String
    ): Maybe<ResponseEntity<TimetableData>>


    @PUT("infra/teno/v1/school/{schoolId}/class/{classId}/timetable/{id}")
    fun updateTimetable(
        @Path("schoolId") schoolId: String,
        @Path("classId") classId: String,
        @Path("id") id: String,
        @Body map: HashMap<String, String>
    ): Maybe<ResponseEntity<TimetableData>>
}
