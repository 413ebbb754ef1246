/*
 * A ViewModel for worksheet question screens that turns UI clicks into Event values on LiveData,
 * exposes locally stored attempts for subject and language questions, and wraps network calls.
 * Each network method makes a fresh MutableLiveData, runs the repository's Rx stream on the IO
 * scheduler, delivers results on the main thread and adds the subscription to compositeDisposable.
 * Callers must observe the LiveData each call returns. Local database writes are launched in
 * viewModelScope on Dispatchers.IO and return nothing. Click handlers set an ObservableField
 * before firing their event, so an observer of the event can read the field's new value.
 */
package com.lanrodor.worksheets.main.viewmodels

import android.content.Context
import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment
import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.WorksheetRepository
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.dto.QueAttemptDto
import com.lanrodor.worksheets.main.dto.ReportAnIssueDto
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto
import com.lanrodor.worksheets.main.dto.SelectedAnswersDto
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto
import com.lanrodor.worksheets.main.dto.assessment.GrammarAssessmentDto
import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto
import com.lanrodor.worksheets.main.utils.QuestionsForLanguageRepository
import com.lanrodor.worksheets.main.utils.QuestionsRepository
import com.lanrodor.worksheets.main.utils.WorksheetDatabase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Context is used only in init, to open the worksheet database for both DAOs.
 */
class CommonViewModel(private var mContext: Context) : ViewModel() {

    /**
     * Collects every Rx subscription started by the network methods below.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Each event has a private mutable LiveData and a public read-only view of it. The payload is
     * Unit, so only the fact that the event fired carries meaning.
     */
    private val _onClickAnswersReportIssue = MutableLiveData<Event<Unit>>()
    var mOnClickAnswersReportIssue: LiveData<Event<Unit>> = _onClickAnswersReportIssue

    private val _onClickResultSolveMoreQuestionsEvent = MutableLiveData<Event<Unit>>()
    var mOnClickResultSolveMoreQuestionsEvent: LiveData<Event<Unit>> =
        _onClickResultSolveMoreQuestionsEvent

    private val _onClickResultViewAnswersEvent = MutableLiveData<Event<Unit>>()
    var mOnClickResultViewMoreAnswersEvent: LiveData<Event<Unit>> = _onClickResultViewAnswersEvent

    /**
     * A plain Boolean rather than an observable, so changing it notifies nobody.
     */
    var mIsLoadingFinished: Boolean = false

    private val _onClickAnswerOptionEvent = MutableLiveData<Event<Unit>>()
    var mOnClickAnswerOptionEvent: LiveData<Event<Unit>> = _onClickAnswerOptionEvent

    /**
     * Data-binding field holding the option last passed to onClickAnswerOption.
     */
    var mSelectedAnswerOption = ObservableField("")
    /**
     * Data-binding field holding the question id last passed to onClickAnswersReportIssue.
     */
    var mQuestionIdForReportingAnIssue = ObservableField("")

    /*-------------------------------------------------Room Database - Start-------------------------------------------------*/

    private val repository: QuestionsRepository
    val readAllData: LiveData<List<QueAttemptDto>>
    private val questionsForLanguageRepository: QuestionsForLanguageRepository
    val readAllLanguageData: LiveData<List<QuestionsAttemptDto>>

    /**
     * Both DAOs come from the same WorksheetDatabase.getDatabase(mContext) call. The repository
     * and read-only list fields above have no initializers, so each must be assigned here.
     */
    init {
        val selectedAnswerOptionsDao =
            WorksheetDatabase.getDatabase(mContext).selectedAnswerOptionsDao()
        repository = QuestionsRepository(selectedAnswerOptionsDao)
        readAllData = repository.readAllData

        val mQuestionsForLanguageDao =
            WorksheetDatabase.getDatabase(mContext).selectedAnswerOptionForLanguageDao()
        questionsForLanguageRepository = QuestionsForLanguageRepository(mQuestionsForLanguageDao)
        readAllLanguageData = questionsForLanguageRepository.readAllLanguageData
    }

    /*-------------------------------------------------Room Database - Over-------------------------------------------------*/

    fun onClickAnswersReportIssue(mQuestionId: String) {
        // The id is stored before the event fires, so a handler reacting to the event reads this
        // question's id and not the previous one.
        mQuestionIdForReportingAnIssue.set(mQuestionId)
        _onClickAnswersReportIssue.value = Event(Unit)
    }

    fun onClickResultSolveMoreQuestionsEvent() {
        _onClickResultSolveMoreQuestionsEvent.value = Event(Unit)
    }

    fun onClickResultViewAnswersEvent() {
        _onClickResultViewAnswersEvent.value = Event(Unit)
    }

    //Click Event for Answer options.
    fun onClickAnswerOption(mSelectedAnswer: String) {
        // The answer is stored before the event fires, so observers see the option that was just
        // clicked.
        mSelectedAnswerOption.set(mSelectedAnswer)
        _onClickAnswerOptionEvent.value = Event(Unit)
    }

    /*-------------------------------------------------API CALL STARTS-------------------------------------------------*/

    fun getQuestionsList(mWorksheetId: String): MutableLiveData<SolvedDto> {
        // Each call builds its own LiveData and starts its own request. Two calls with the same id
        // make two separate requests, and their results are not shared.
        val mLiveData = MutableLiveData<SolvedDto>()
        compositeDisposable.add(
            WorksheetRepository.questionsApiCall(mWorksheetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result arrives on the main thread because of observeOn, which lets the
                    // code assign value directly.
                    mLiveData.value = it
                }, {
                    // On failure the error is only logged and the LiveData never receives a value,
                    // so an observer gets nothing for that call.
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    fun getSubjectAssessmentList(mAttemptId: String): MutableLiveData<SolvedDto> {
        val mLiveData = MutableLiveData<SolvedDto>()
        compositeDisposable.add(
            WorksheetRepository.subjectAssessmentApiCall(mAttemptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    fun getLanguageQuestionsList(mWorksheetId: String): MutableLiveData<List<WorksheetAttemptDto>> {
        val mLiveData = MutableLiveData<List<WorksheetAttemptDto>>()
        compositeDisposable.add(
            WorksheetRepository.languageQuestionsApiCall(mWorksheetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    fun addSelectedAnswers(mQueAttemptDto: QueAttemptDto) {
        // The insert runs on the IO dispatcher and is fire-and-forget. The caller gets no
        // completion signal or result back.
        viewModelScope.launch(Dispatchers.IO) {
            repository.addSelectedAnswerOptions(mQueAttemptDto)
        }
    }

    fun deleteAllQuestions() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteQuestions()
        }
    }

    fun findQuestion(mId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.findQuestion(mId)
        }
    }

    /**
     * Replaces the stored selected options of the question with id mId by passing both values to
     * the repository on the IO dispatcher.
     */
    fun updateQuestion(mAttemptedAnswer: List<SelectedAnswerOptionsDto>, mId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.updateQuestion(mAttemptedAnswer, mId)
        }
    }

    /**
     * Sends the chosen answers and delivers the returned SolvedDto on the main thread. As with the
     * other network calls, an error leaves the LiveData without a value.
     */
    fun subjectScoreApiCall(mSelectedAnswersDto: SelectedAnswersDto): MutableLiveData<SolvedDto> {
        val mLiveData = MutableLiveData<SolvedDto>()
        compositeDisposable.add(
            WorksheetRepository.subjectScoreApiCall(mSelectedAnswersDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    /**
     * Stores a language-question attempt through the separate language repository, not the subject
     * one, so it feeds readAllLanguageData.
     */
    fun addSelectedLanguageAnswers(mQuestionsAttemptDto: QuestionsAttemptDto) {
        viewModelScope.launch(Dispatchers.IO) {
            questionsForLanguageRepository.addSelectedLanguageAnswerOptions(mQuestionsAttemptDto)
        }
    }

    fun deleteAllLanguageQuestions() {
        viewModelScope.launch(Dispatchers.IO) {
            questionsForLanguageRepository.deleteLanguageQuestions()
        }
    }

    /**
     * Unlike the subject score call, this one yields a HomeworkDto.
     */
    fun languageScoreApiCall(mGrammarAssessmentDto: GrammarAssessmentDto): MutableLiveData<HomeworkDto> {
        val mLiveData = MutableLiveData<HomeworkDto>()
        compositeDisposable.add(
            WorksheetRepository.languageScoreApiCall(mGrammarAssessmentDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    fun languageQuestionFlaggedApi(
        mQuestionId: String,
        mReportAnIssueDto: ReportAnIssueDto
    ): MutableLiveData<Any> {
        // The type is Any because success and failure share this one LiveData. On success the
        // response is posted. On failure the Throwable's message String is posted, or null if the
        // message is absent. Observers must check the type of the value to tell the two cases
        // apart.
        val mLiveData = MutableLiveData<Any>()
        compositeDisposable.add(
            WorksheetRepository.languageQuestionFlaggedApiCall(mQuestionId, mReportAnIssueDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                    Log.d(TAG, "VALUE : $it")
                }, {
                    Log.d(TAG, "Throwable : ${it.message}")
                    // The message is posted before the error is reported, so the screen receives a
                    // value even when the request fails.
                    mLiveData.value = it.message
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    //Reports an issue with a CMS question.
    fun cmsQuestionFlaggedApi(
        mQuestionId: String,
        mReportAnIssueDto: ReportAnIssueDto
    ): MutableLiveData<Any> {
        val mLiveData = MutableLiveData<Any>()
        compositeDisposable.add(
            WorksheetRepository.cmsQuestionFlaggedApiCall(mQuestionId, mReportAnIssueDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    // Same success and error contract as languageQuestionFlaggedApi, but without
                    // the debug log lines.
                    mLiveData.value = it.message
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    /**
     * Fetches the language assessment for an attempt id. An error leaves the LiveData empty.
     */
    fun getLanguageAssessmentList(mAttemptId: String): MutableLiveData<GlobalWorksheetAssessment> {
        val mLiveData = MutableLiveData<GlobalWorksheetAssessment>()
        compositeDisposable.add(
            WorksheetRepository.languageAssessmentApiCall(mAttemptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    /**
     * Delivers the language answers for a worksheet as GlobalQuestionEntity items. A failed
     * request is logged and posts nothing.
     */
    fun getLanguageAnswersList(mWorksheetId: String): MutableLiveData<List<GlobalQuestionEntity>> {
        val mLiveData = MutableLiveData<List<GlobalQuestionEntity>>()
        compositeDisposable.add(
            WorksheetRepository.languageAnswersApiCall(mWorksheetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLiveData.value = it
                }, {
                    ErrorReportProvider.logError(it)
                })
        )
        return mLiveData
    }

    companion object {
        /**
         * Log tag used by the debug lines in languageQuestionFlaggedApi.
         */
        private const val TAG = "CommonViewModel"
    }
}
