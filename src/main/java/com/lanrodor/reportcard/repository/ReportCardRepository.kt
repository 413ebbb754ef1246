/*
 * Gives the report-card screens one entry point to the Retrofit-backed ReportCardServices API. It
 * fills in the school id, user id, enrollment id and access token from UserManager, so callers
 * pass only exam, class and student details. Each method forwards straight to the matching service
 * call and returns its Rx stream unsubscribed, so no request is sent until a caller subscribes.
 * Some calls fix values the service needs, such as a grouping key or a limit of 100.
 */
package com.lanrodor.reportcard.repository

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ResponseEntity
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.StudentDataDto
import com.lanrodor.reportcard.parent.model.ChildDto
import com.lanrodor.reportcard.services.ReportCardServices

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response

object ReportCardRepository {
    /**
     * Built once, when the object is first accessed, by asking the shared Retrofit instance for an
     * implementation of ReportCardServices, and reused by every method.
     */
    private val service = TenoRestAdapter.getService().create(ReportCardServices::class.java)

    /**
     * Read from UserManager on every call, so a later login's school and token are used.
     */
    val schoolId: String get() = UserManager.getInstance().schoolId

    /**
     * Like schoolId, this is read fresh on each access; getAllStudentByClass reads the same token
     * straight from UserManager instead.
     */
    val mAccessToken: String get() = UserManager.getInstance().accessToken

    fun getExams(examCreatedBy:String, groupBy: String, mClassName: String?, limit: Int): Maybe<List<ExamDetailsDto>>{
        return service.getExams(examCreatedBy,schoolId, groupBy, mClassName, limit)
    }

    fun getExamsCreatedByAdmin(mClassName: String?, mIsTestViewOnParentSide: Boolean?): Maybe<List<ExamDetailsDto>> {
        // Groups results by exam name and caps them at 100; a null class name or a null flag
        // leaves that query parameter out of the request.
        return service.getExamsCreatedByAdmin(schoolId, "exam_name", mClassName, 100, mIsTestViewOnParentSide)
    }

    fun getSubjectByExamAndClassName(examName: String, className: String, testCreatedBy: String?): Maybe<List<ExamDetailsDto>>{
        return service.getSubjectByExamAndClassName(schoolId, examName, className, testCreatedBy, 100)
    }

    fun getMarksByExamId(examId:String, limit: Int): Maybe<List<ExamDetailsDto>>{
        return service.getMarksByExamId(schoolId, examId,limit)
    }

    /**
     * The map is sent as the request body as given, so its keys must match what the marks endpoint
     * expects; no school id is added here.
     */
    fun addMarks(hashMap:HashMap<String,Any>): Maybe<HashMap<String, Any>> {
        return service.addMarks(hashMap)
    }

    fun updateMarks(hashMap:HashMap<String,Any>): Maybe<HashMap<String, Any>> {
        return service.updateMarks(hashMap)
    }

    fun addSubject(examDetailsDto: ExamDetailsDto): Maybe<ExamDetailsDto> {
        return service.addSubject(examDetailsDto)
    }

    fun updateExamDetails(examDetailsDto: ExamDetailsDto): Maybe<ExamDetailsDto> {
        return service.updateExamDetails(examDetailsDto)
    }

    fun deleteExam(examIdList: String): Observable<Response<Void>> {
        return service.deleteExam(schoolId, examIdList)
    }

    fun exportMarks(className: String?, emailTo: String, examIdList: String?): Observable<Response<Void>> {
        return service.exportMarks(schoolId, className, emailTo, examIdList)
    }

    fun getAllStudentByClass(className: String): Maybe<ResponseEntity<List<StudentDataDto>>> {
        return service.getAllStudentsByClass(schoolId, className, "name", UserManager.getInstance().accessToken)
    }

    fun getChildList(): Single<ResponseEntity<List<ChildDto>>> {
        // Lists the children of the user whose id UserManager currently holds.
        return service.getChildList(schoolId, UserManager.getInstance().userId, mAccessToken)
    }

    fun getMarks(mStudentId: String, mExamName: String, mClassName: String, mTestCreatedBy: String): Single<List<ExamDetailsDto>> {
        return service.getMarksByStudentId(schoolId, mStudentId, mExamName, mClassName, mTestCreatedBy)
    }

    fun getClassAndStudentDetails(): Single<ResponseEntity<StudentDataDto>> {
        return service.getClassNameAndStudentId(schoolId, UserManager.getInstance().enrollmentId, mAccessToken)
    }

    fun getSchoolLogo() : Single<String>{
        return service.getSchoolLogo(schoolId, mAccessToken)
    }

}
