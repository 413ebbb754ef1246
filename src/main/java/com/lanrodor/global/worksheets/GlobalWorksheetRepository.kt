/*
 * Forwards worksheet and question requests to one Retrofit GlobalWorksheetService built from
 * TenoRestAdapter. It returns the service's Single or Maybe unchanged, so callers choose the
 * scheduler and subscribe. Most methods pass their arguments straight through. A few reshape them:
 * the level enum is sent as its value, the report fields are packed into a map, and the edit call
 * adds a JSON media type.
 */
package com.lanrodor.global.worksheets

import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.common.GlobalWorksheetLevel
import com.lanrodor.global.worksheets.dto.GlobalWorksheetCreateDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetListDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetResult
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetUpdateDto
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment
import com.lanrodor.global.worksheets.explore.GlobalWorksheetTopicDetails
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.worksheets.edit.newflow.grammar.addquestions.GlobalEditWorksheetModel

import io.reactivex.Maybe
import io.reactivex.Single

import retrofit2.Response

object GlobalWorksheetRepository {
    /**
     * Built once, when this object is first accessed, and shared by every method below.
     */
    private val service =
        TenoRestAdapter.getService().create(GlobalWorksheetService::class.java)

    fun getWorksheetTopics(
        subject: String
    ): Single<GlobalWorksheetTopicDetails> {
        return service.getWorksheetTopics(subject)
    }

    fun getWorksheets(
        subject: String,
        topic: String,
        worksheetLevel: GlobalWorksheetLevel,
        page: Int,
        size: Int
    ): Single<GlobalWorksheetListDto> {
        // The level is sent as its value field, not as the enum constant itself.
        return service.getWorksheets(subject, topic, worksheetLevel.value, page, size)
    }

    fun getWorksheetsForTeachers(
        subject: String,
        topic: String,
        worksheetLevel: GlobalWorksheetLevel,
        page: Int,
        size: Int
    ): Single<ArrayList<GlobalWorksheet>> {
        // Unlike getWorksheets, this returns a bare list of worksheets instead of a
        // GlobalWorksheetListDto.
        return service.getWorksheetsForTeachers(subject, topic, worksheetLevel.value, page, size)
    }

    /**
     * GlobalWorksheetDetailsViewModel calls this and sets the IO scheduler itself.
     */
    fun getQuestionsByWorksheetId(worksheetId: String): Single<ArrayList<GlobalQuestionEntity>> {
        return service.getQuestionsByWorksheetId(worksheetId)
    }

    fun createWorksheet(globalCreateWorksheetDto: GlobalWorksheetCreateDto):
            Single<GlobalWorksheet> {
        return service.createWorksheet(globalCreateWorksheetDto)
    }

    fun updateWorksheet(globalWorksheetUpdateDto: GlobalWorksheetUpdateDto):
            Single<GlobalWorksheet> {
        return service.updateWorksheet(globalWorksheetUpdateDto)
    }

    fun getMyWorksheet(
        subject: String,
        pageNumber: Int,
        pageSize: Int
    ): Single<ArrayList<GlobalWorksheet>> {
        return service.getMyWorksheets(
            subject, pageNumber, pageSize
        )
    }

    fun getSharedWorksheets(
        subject: String,
        pageNumber: Int,
        pageSize: Int
    ): Single<ArrayList<GlobalWorksheet>> {
        return service.getSharedWorksheets(subject, pageNumber, pageSize)
    }

    fun getWorksheetSharedWithGroupIds(worksheetId: String): Single<GlobalWorksheetShareDto> {
        return service.getWorksheetSharedWithGroupIds(worksheetId)
    }

    fun getGlobalSubjects(): Single<ArrayList<String>> {
        return service.getGlobalSubjects()
    }

    fun getTopics(language: String): Single<List<String>> {
        return service.getTopics(language)
    }

    fun getWorksheetScores(worksheetId: String, groupId: String): Single<GlobalWorksheetResult> {
        return service.getWorksheetScores(worksheetId, groupId)
    }

    fun getWorksheetAssessmentByAttemptId(attemptId: String): Single<GlobalWorksheetAssessment> {
        return service.getWorksheetAssessmentByAttemptId(attemptId)
    }

    fun reportAnIssueOfQuestion(questionId: String, comment: String?,reason: String?): Maybe<Response<String>> {
        // Both keys are always present; a null comment or reason stays in the map as a null value,
        // and how it is encoded depends on the service's converter.
        val map = hashMapOf<String, String?>(
            "comment" to comment,
            "reason" to reason
        )
        return service.reportAnIssueOfQuestion(questionId, map)
    }

    /**
     * Like the report call, this yields a Maybe, so subscribers must handle it completing with no
     * value.
     */
    fun shareToGroup(worksheetShareDto: GlobalWorksheetShareDto) : Maybe<String>{
        return service.shareToGroup(worksheetShareDto)
    }
    fun editGlobalWorksheetApiCall(mGlobalEditWorksheetModel: GlobalEditWorksheetModel): Single<GlobalWorksheet> {
        // Unlike createWorksheet and updateWorksheet, this passes an "application/json" string to
        // the service as an extra first argument, before the edit model.
        return service.editWorksheetApi("application/json", mGlobalEditWorksheetModel);
    }
}
