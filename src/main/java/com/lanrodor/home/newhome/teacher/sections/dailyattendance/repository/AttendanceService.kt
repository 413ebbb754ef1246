/*
 * Declares the HTTP endpoints for staff attendance, holidays and teacher leave, which Retrofit
 * turns into a working client at runtime. Every method sends the token in an accessToken header
 * and returns an RxJava Single or Maybe, so the request runs only when it is subscribed. Bodies
 * given as HashMap or DTO are serialized by whatever converter the shared Retrofit instance is
 * configured with. All paths start with a slash, so Retrofit resolves them against the host root,
 * and any path on the base URL is dropped.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.repository

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.AttendanceData
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.HolidayMasterDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.StaffAttendanceResponseDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.TodaysAttendance
import com.lanrodor.selfattendance.applyleave.ApplyLeaveModel
import com.lanrodor.selfattendance.applyleave.TeacherLeaveDto

import io.reactivex.Maybe
import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AttendanceService {

    @GET("/attendance/staffs/{techerId}")
    fun getAttendanceByDateRange(
        @Header("accessToken") accessToken: String,
        @Path("techerId") teacherId: String,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?,
        @Query("approvalStatus") approvalStatus: String?,
    ): Single<AttendanceData>

    /**
     * Unlike the other methods, this one accepts a nullable token and teacher id.
     */
    @GET("/attendance/staffs/{techerId}/todays")
    fun getTodaysAttendance(
            @Header("accessToken") accessToken: String?,
            @Path("techerId") teacherId: String?
    ): Single<TodaysAttendance>

    @POST("/attendance/staffs/intime")
    fun markInTime(
            @Header("accessToken") accessToken: String,
            @Body hashMap: HashMap<String, Any>): Single<TodaysAttendance>

    /**
     * Like the other POSTs, the trailing comma after the last parameter is valid Kotlin syntax.
     */
    @POST("/attendance/staffs/outtime/{attendanceId}")
    fun markOutTime(
            @Header("accessToken") accessToken: String,
            @Path("attendanceId") attendanceId: Int, @Body hashMap: HashMap<String, Any>,
    ): Single<TodaysAttendance>

    @POST("/attendance/staffs/regularizations")
    fun attendanceRegularization(
            @Header("accessToken") accessToken: String,
            @Body hashMap: HashMap<String, Any>,
    ): Single<StaffAttendanceResponseDto>

    /**
     * Passing null for both dates sends the request with no query string at all.
     */
    @GET("/attendance/holidays/shift")
    fun getHolidays(@Header("accessToken") accessToken: String,
                    @Query("startDate") startDate: String?,
                    @Query("endDate") endDate: String?,
    ): Single<HolidayMasterDto>

    @GET("/attendance/teacher/leaves/shift")
    fun getTeacherLeaves(@Header("accessToken") accessToken: String,
                    @Query("startDate") startDate: String?,
                    @Query("endDate") endDate: String?,
    ): Single<List<TeacherLeaveDto>>


    @GET("/attendance/teacher/leaves")
    fun getLeaves(@Header("accessToken") mAccessToken: String): Maybe<List<ApplyLeaveModel>>

    /**
     * The two createTeacherLeaves overloads differ only in body type. Kotlin picks one by the
     * argument's static type, and each parses the same response into a different shape.
     */
    @POST("/attendance/teacher/leaves")
    fun createTeacherLeaves(
        @Header("accessToken") mAccessToken: String,
        @Body mTeacherLeaveDto: TeacherLeaveDto
    ): Maybe<TeacherLeaveDto>

    @POST("/attendance/teacher/leaves")
    fun createTeacherLeaves(
        @Header("accessToken") mAccessToken: String,
        @Body mMap: HashMap<String, Any>
    ): Maybe<ResponseEntity<TeacherLeaveDto>>
}
