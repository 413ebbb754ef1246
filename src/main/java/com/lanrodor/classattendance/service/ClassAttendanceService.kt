/*
 * Declares the Retrofit HTTP API for class attendance. It covers saving, updating and reading a
 * class's attendance records, reading, adding, updating and deleting a class's students, and
 * requesting an attendance export. Every call sends the access token as an accessToken header,
 * puts the school id in the path and names the class with a className query parameter. Calls
 * return RxJava Maybe or Single sources that do nothing until subscribed, so the caller chooses
 * threads and error handling.
 */
package com.lanrodor.classattendance.service

import com.lanrodor.classattendance.Dto.AttendanceData
import com.lanrodor.classattendance.Dto.Data
import com.lanrodor.classattendance.Dto.DeleteStudentDetails
import com.lanrodor.classattendance.Dto.SavedAttendanceDetails
import com.lanrodor.classattendance.Dto.StudentAttendanceDetails
import com.lanrodor.classattendance.Dto.StudentInfo
import com.lanrodor.classattendance.Dto.UpdateStudentDetails
import com.lanrodor.entities.ResponseEntity
import com.lanrodor.reportcard.entities.StudentDataDto

import io.reactivex.Maybe
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ClassAttendanceService {

    /**
     * Save and update share this path and body type and differ only in HTTP verb: POST here, PUT
     * below.
     */
    @POST("/attendance/schools/{schoolId}/class")
    fun saveAttendance(@Header("accessToken") accessToken: String, @Path("schoolId") schoolId: String,
                       @Query("className") className: String, @Body attendanceData: AttendanceData): Maybe<ResponseEntity<Data>>


    @PUT("/attendance/schools/{schoolId}/class")
    fun updateAttendance(@Header("accessToken") accessToken: String, @Path("schoolId") schoolId: String,
                         @Query("className") className: String, @Body attendanceData: AttendanceData): Maybe<ResponseEntity<Data>>

    /**
     * startDate is nullable, and Retrofit leaves a null query value out of the URL, so the server
     * then receives only endDate and type. The result is a bare StudentAttendanceDetails, not
     * wrapped in ResponseEntity.
     */
    @GET("/attendance/schools/{schoolId}/class")
    fun getAtendanceByClassName(@Header("accessToken") accessToken: String,
                                @Path("schoolId") schoolId: String,
                                @Query("className") className: String, @Query("startDate") startDate: Long?,
                                @Query("endDate") endDate: Long, @Query("type") type: String): Maybe<StudentAttendanceDetails>


    /**
     * Unlike the other read calls, the dates here are strings, and the student is chosen by the
     * studentUuid path segment.
     */
    @GET("attendance/schools/{schoolId}/classes/students/{studentUuid}")
    fun getStudentDetail(@Header("accessToken") accessToken: String,
                                @Path("schoolId") schoolId: String,
                                @Path("studentUuid") studentUuid: String,
                                @Query("className") className: String, @Query("startDate") startDate: String,
                                @Query("endDate") endDate: String): Single<ResponseEntity<StudentInfo>>

    /**
     * The fixed action header is added to every call of this method, alongside the accessToken
     * header.
     */
    @Headers("action: single")
    @POST("/attendance/schools/{schoolId}/classes/students")
    fun addNewStudent(@Header("accessToken") accessToken: String,
                                @Path("schoolId") schoolId: String,
                                @Query("className") className: String, @Body studentDataDto: StudentDataDto):
                                Single<ResponseEntity<StudentDataDto>>

    @PUT("/attendance/schools/{schoolId}/classes/students")
    fun updateStudentDetails(@Header("accessToken") accessToken: String,
                          @Path("schoolId") schoolId: String,
                          @Query("className") className: String, @Body studentData: UpdateStudentDetails): Single<SavedAttendanceDetails>


    /**
     * Retrofit's DELETE annotation cannot carry a body, so the generic HTTP annotation with
     * hasBody = true is used to send the DeleteStudentDetails payload.
     */
    @HTTP(method = "DELETE", path = "/attendance/schools/{schoolId}/classes/students", hasBody = true)
    fun deleteStudentDetails(@Header("accessToken") accessToken: String,
                             @Path("schoolId") schoolId: String,
                             @Query("className") className: String, @Body studentData: DeleteStudentDetails):
            Single<SavedAttendanceDetails>

    /**
     * Both dates are nullable and are dropped from the query when null. The reply is a
     * ResponseEntity wrapping a String.
     */
    @GET("/attendance/export/schools/{schoolId}/class")
    fun exportAttendanceDetails(@Header("accessToken") accessToken: String,
                            @Path("schoolId") schoolId: String,
                            @Query("className") className: String, @Query("type") type: String, @Query("emailId") emailId: String,
                            @Query("startDate") startDate: Long?,
                            @Query("endDate") endDate: Long?): Single<ResponseEntity<String>>

}
