/*
 * Gives screens one shared entry point to the worksheet and profile REST calls. Most methods pass
 * their arguments straight to the Retrofit WorksheetService and return its Single or Maybe
 * unsubscribed, so threading and error handling stay with the caller. The four list feeds instead
 * wrap paging sources in a Pager and return LiveData. The two profile calls add the current user's
 * token and id from UserManager.
 */
package com.lanrodor.worksheets

import androidx.lifecycle.LiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.profile.ProfileEntity
import com.lanrodor.profile.ProfileService
import com.lanrodor.questionbank.entity.QuestionMasterEntity
import com.lanrodor.worksheets.edit.newflow.EditWorksheetModel
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.dto.LanguageTopicsDto
import com.lanrodor.worksheets.main.dto.ReportAnIssueDto
import com.lanrodor.worksheets.main.dto.SelectedAnswersDto
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.dto.TopicDto
import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto
import com.lanrodor.worksheets.main.dto.assessment.GrammarAssessmentDto
import com.lanrodor.worksheets.main.fragments.paging.HomeworkAllPagingSource
import com.lanrodor.worksheets.main.fragments.paging.HomeworkLanguagesPagingSource
import com.lanrodor.worksheets.main.fragments.paging.SolvedAllPagingSource
import com.lanrodor.worksheets.main.fragments.paging.SolvedLanguagesPagingSource
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultSection
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

import io.reactivex.Maybe
import io.reactivex.Single

object WorksheetRepository {
    /**
     * Built once, when the object is first touched, from the shared rest adapter. The paging
     * sources below receive this same instance, and internal visibility lets other code in the
     * module call it directly.
     */
    internal val service: WorksheetService =
        TenoRestAdapter.getService().create(WorksheetService::class.java)
    /**
     * Kept apart from service because the children and profile calls go through ProfileService and
     * need the user's credentials.
     */
    private val profileService: ProfileService = TenoRestAdapter.getService().create(
        ProfileService::class.java)

    /**
     * The signed-in user's token and id, read at each call (the object outlives a sign-out and
     * another user's sign-in in the same process).
     */
    private val mAccessToken get() = UserManager.getInstance().accessToken
    private val mAccessKey get() = UserManager.getInstance().userId

    fun getMasterDetails(serviceConsumer: String): Single<ArrayList<QuestionMasterEntity>> {
        return service.getMasterDetails(serviceConsumer)
    }

    /**
     * The token and id are read when this method runs, so a later subscriber still sends the
     * credentials of whoever was signed in at that moment.
     */
    fun getChildrenApiCall(): Single<List<ChildEntity>> {
        return profileService.getChildren(mAccessToken, mAccessKey)
    }

    fun recommendedApiCall(
        mBoard: String,
        mStandard: String
    ): Single<WorksheetsDetailsDto> {
        // Both leading flags are always true here; only board and standard vary per call.
        return service.recommendedApi(true, true, mBoard, mStandard)
    }

    fun browseBySubjectsApiCall(
        mBoard: String,
        mStandard: String,
        mServiceConsumer: String
    ): Single<List<String>> {
        return service.browseBySubjectsApi(mBoard, mStandard, mServiceConsumer)
    }

    fun languagesApiCall(): Single<List<String>> {
        return service.languagesApi()
    }

    /**
     * Each call builds a new Pager, so every caller gets its own independent stream. With pageSize
     * 10 and the default prefetchDistance equal to pageSize, Paging requires a maxSize of at least
     * 10 + 2 × 10 = 30, and this config meets that exactly. Raising pageSize without raising
     * maxSize makes PagingConfig throw. Once more than 30 items are loaded, pages far from the
     * view are dropped and reloaded when scrolled back to.
     */
    fun homeworkAllApiCall(): LiveData<PagingData<WorksheetsDetailsDto>> {
        // The factory builds a fresh paging source each time the current one is invalidated, such
        // as on refresh, because an invalidated source cannot be reused.
        return Pager(
            config = PagingConfig(pageSize = 10, maxSize = 30),
            pagingSourceFactory = { HomeworkAllPagingSource(service) }
        ).liveData
    }

    /**
     * Uses the same 10/30 limits as homeworkAllApiCall, so the same maxSize rule applies.
     */
    fun homeworkLanguagesApiCall(): LiveData<PagingData<HomeworkDto>> {
        return Pager(
            config = PagingConfig(pageSize = 10, maxSize = 30),
            pagingSourceFactory = { HomeworkLanguagesPagingSource(service) }
        ).liveData
    }

    fun solvedAllApiCall(): LiveData<PagingData<SolvedDto>> {
        return Pager(
            config = PagingConfig(pageSize = 10, maxSize = 30),
            pagingSourceFactory = { SolvedAllPagingSource(service) }
        ).liveData
    }

    /**
     * Emits HomeworkDto items like homeworkLanguagesApiCall, but draws them from
     * SolvedLanguagesPagingSource.
     */
    fun solvedLanguagesApiCall(): LiveData<PagingData<HomeworkDto>> {
        return Pager(
            config = PagingConfig(pageSize = 10, maxSize = 30),
            pagingSourceFactory = { SolvedLanguagesPagingSource(service) }
        ).liveData
    }

    fun allAnalysisApiCall(mWorksheetId: String): Single<SolvedDto> {
        return service.allAnalysisApi(mWorksheetId)
    }

    fun languagesAnalysisApiCall(mWorksheetId: String): Single<HomeworkDto> {
        return service.languagesAnalysisApi(mWorksheetId)
    }

    fun topicsApiCall(mBoard: String, mStandard: String, mSubject: String): Single<TopicDto> {
        return service.topicsApi(mBoard, mStandard, mSubject)
    }

    fun topicsForLanguagesApiCall(mLanguageName: String): Single<TopicDto> {
        return service.topicsForLanguagesApi(mLanguageName)
    }

    fun subjectsTopicWiseWorksheetsApiCall(
        mSubject: String,
        mTopic: String,
        mBoard: String,
        mStandard: String
    ): Single<List<SolvedDto>> {
        // The first two arguments are the fixed strings "0" and "20", not caller input. Every call
        // sends those same two values, and only the filters change.
        return service.subjectsTopicWiseWorksheetsApi(
            "0",
            "20",
            mSubject,
            mTopic,
            mBoard,
            mStandard
        )
    }

    fun languagesTopicWorksheetsApiCall(
        mSubject: String,
        mTopic: String,
        mLevel: String
    ): Single<LanguageTopicsDto> {
        // Sends the same fixed "0" and "20" leading values as the subject version, followed by
        // subject, topic and level.
        return service.languagesTopicsWorksheetsApi(
            "0",
            "20",
            mSubject,
            mTopic,
            mLevel
        )
    }

    fun questionsApiCall(mWorksheetId: String): Single<SolvedDto> {
        return service.questionsApi(mWorksheetId)
    }

    fun subjectAssessmentApiCall(mAttemptId: String): Single<SolvedDto> {
        return service.subjectAssessmentApi(mAttemptId)
    }

    fun languageQuestionsApiCall(mWorksheetId: String): Single<List<WorksheetAttemptDto>> {
        return service.languageQuestionsApi(mWorksheetId)
    }

    fun getSearchSuggestionsApiCall(
        mBoard: String,
        mStandard: String,
        mSubject: String,
        mText: String
    ): Maybe<List<WorksheetSearchSuggestion>> {
        return service.getSearchSuggestions(mBoard, mStandard, mSubject, mText)
    }

    fun getSearchResultApiCall(
        mBoard: String,
        mStandard: String,
        mSubject: String?,
        mText: String,
        mSelectedText: String
    ): Maybe<List<WorksheetSearchResultSection>> {
        // This is the only search call whose subject may be null, and it is passed through
        // unchanged.
        return service.getSearchResult(mBoard, mStandard, mSubject, mText, mSelectedText)
    }

    fun subjectScoreApiCall(mSelectedAnswersDto: SelectedAnswersDto): Single<SolvedDto> {
        // The content type travels as an explicit argument alongside the JSON body; the score,
        // flag and edit calls all pass such a string.
        return service.subjectScoreApi("application/json;charset=UTF-8", mSelectedAnswersDto)
    }

    fun languageScoreApiCall(mGrammarAssessmentDto: GrammarAssessmentDto): Single<HomeworkDto> {
        return service.languageScoreApi("application/json;charset=UTF-8", mGrammarAssessmentDto)
    }

    fun languageQuestionFlaggedApiCall(
        mQuestionId: String,
        mReportAnIssueDto: ReportAnIssueDto
    ): Single<Unit> {
        return service.languageQuestionFlagged("application/json;charset=UTF-8", mQuestionId, mReportAnIssueDto)
    }

    fun cmsQuestionFlaggedApiCall(
        mQuestionId: String,
        mReportAnIssueDto: ReportAnIssueDto
    ): Single<Boolean> {
        // The argument order differs from languageQuestionFlagged: the report body comes first,
        // then the content type and question id. The reply is a Boolean rather than Unit.
        return service.cmsQuestionFlagged(mReportAnIssueDto, "application/json;charset=UTF-8", mQuestionId)
    }

    fun languageAssessmentApiCall(mAttemptId: String): Single<GlobalWorksheetAssessment> {
        return service.languageAssessmentApi(mAttemptId)
    }

    fun languageAnswersApiCall(mWorksheetId: String): Single<List<GlobalQuestionEntity>> {
        return service.languageAnswersApi(mWorksheetId)
    }

    fun profileApiCall(): Single<ProfileEntity> {
        // Uses the same call-time token and id as getChildrenApiCall.
        return profileService.getProfile(mAccessToken, mAccessKey)
    }

    fun editWorksheetApiCall(mEditWorksheetModel: EditWorksheetModel): Single<Worksheet> {
        // Sends the content type with a space and a lower-case charset, unlike the other JSON
        // calls here.
        return service.editWorksheetApi("application/json; charset=utf-8", mEditWorksheetModel)
    }
}
