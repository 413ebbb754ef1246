/*
 * Declares the HTTP endpoints for exams, marks, students, children and the school logo, which
 * Retrofit turns into an implementation at runtime; ReportCardRepository supplies the school id
 * and tokens. Query values typed as nullable are dropped from the URL when null, and @Path values
 * are substituted into the braces of the path. With the RxJava 2 adapter, Maybe and Single streams
 * emit the decoded body and signal an error on a non-2xx status, while the
 * Observable<Response<Void>> calls emit the raw response so the caller reads its status code.
 */
package com.lanrodor.reportcard.services

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.StudentDataDto
import com.lanrodor.reportcard.parent.model.ChildDto

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ReportCardServices {

    /**
     * Shares its path with getSubjectByExamAndClassName; which filters apply depends only on the
     * query parameters sent.
     */
    @GET("/tenomarks/exams")
    fun getExams(@Query("testCreatedBy") testCreatedBy: String, @Query("schoolId") schoolId: String, @Query("groupBy") groupBy: String, @Query("className") className: String?, @Query("limit") limit: Int): Maybe<List<ExamDetailsDto>>

    @GET("/tenomarks/getAllTest")
    fun getExamsCreatedByAdmin(@Query("schoolId") schoolId: String, @Query("groupBy") groupBy: String, @Query("className") className: String?, @Query("limit") limit: Int, @Query("isTestViewOnParentSide") isTestViewOnParentSide: Boolean?): Maybe<List<ExamDetailsDto>>

    @GET("/tenomarks/exams")
    fun getSubjectByExamAndClassName(@Query("schoolId") schoolId: String, @Query("examName") examName: String, @Query("className") className: String, @Query("testCreatedBy") testCreatedBy: String?, @Query("limit") limit: Int):Maybe<List<ExamDetailsDto>>

    @GET("/tenomarks/marks")
    fun getMarksByExamId(@Query("schoolId") schoolId: String, @Query("examId") examId: String, @Query("limit")limit: Int) : Maybe<List<ExamDetailsDto>>

    @POST("/tenomarks/marks")
    fun addMarks(@Body hashMap: HashMap<String, Any>): Maybe<HashMap<String, Any>>

    @PUT("/tenomarks/marks")
    fun updateMarks(@Body hashMap: HashMap<String, Any>): Maybe<HashMap<String, Any>>

    /**
     * Sets Content-Type to JSON explicitly, the only call here that does so.
     */
    @Headers("Content-Type: application/json")
    @POST("/tenomarks/exams")
    fun addSubject(@Body examDetailsDto: ExamDetailsDto): Maybe<ExamDetailsDto>

    @PUT("/tenomarks/exams")
    fun updateExamDetails(@Body examDetailsDto: ExamDetailsDto): Maybe<ExamDetailsDto>

    /**
     * The exam ids go in a single query value; a null list drops the parameter entirely.
     */
    @DELETE("/tenomarks/exams")
    fun deleteExam(@Query("schoolId") schoolId: String, @Query("exam_id_list") examIdList: String?): Observable<Response<Void>>

    @GET("/tenomarks/marks/export")
    fun exportMarks(@Query("schoolId") schoolId: String, @Query("className") className: String?, @Query("emailTo") emailTo: String, @Query("exam_id_list") examIdList: String?): Observable<Response<Void>>

    @GET("/attendance/schools/{schoolId}/classes/students/")
    fun getAllStudentsByClass(@Path("schoolId") schoolId: String, @Query("className") className: String, @Query("type") type: String, @Header("accessToken") accessToken: String): Maybe<ResponseEntity<List<StudentDataDto>>>

    @GET("/attendance/schools/{schoolId}/user/{userId}/childs")
    fun getChildList(@Path("schoolId") schoolId: String, @Path("userId") userId: String, @Header("accessToken") accessToken: String): Single<ResponseEntity<List<ChildDto>>>

    @GET("/tenomarks/marks/parent")
    fun getMarksByStudentId(@Query("schoolId") schoolId: String, @Query("studentId") studentId: String, @Query("exam_name") exam_name: String, @Query("className") className: String, @Query("test_created_by") test_created_by: String?): Single<List<ExamDetailsDto>>

    /**
     * Unlike the paths starting with '/', a path with no leading slash resolves relative to the
     * base URL's own path rather than the host root.
     */
    @GET("attendance/schools/{schoolId}/classes/studentByEnrollmentId")
    fun getClassNameAndStudentId(@Path("schoolId") schoolId:String, @Query("enrollmentId") enrollmentId: String, @Header("accessToken") accessToken: String): Single<ResponseEntity<StudentDataDto>>

    @GET("infra/teno/schools/{schoolId}/logo")
    fun getSchoolLogo(@Path("schoolId") mSchoolId: String, @Header("accessToken") mAccessToken: String): Single<String>
}
