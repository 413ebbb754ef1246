/*
 * Holds the solved worksheet chosen for analysis, fires one-shot events for two taps, and loads
 * paged solved lists plus single analysis results. Both ViewAnalysis click methods write the
 * chosen worksheet's details into the shared observable fields and then emit the same analysis
 * event, so the observer reads either kind of selection through one set of fields. Each analysis
 * load subscribes on the io scheduler, delivers on the main thread into a fresh LiveData, and adds
 * its subscription to compositeDisposable.
 */
package com.lanrodor.worksheets.main.viewmodels

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.WorksheetRepository
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.dto.SolvedDto

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SolvedViewModel : ViewModel() {

    /**
     * Receives the subscriptions made by getAllAnalysisList and getLanguagesAnalysisList.
     */
    val compositeDisposable = CompositeDisposable()

    //Solved
    val mSolvedViewAnalysisWorksheetId = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetSubject = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetTopicName = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetSolvedBy = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetBoard = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetStandard = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetLevel = ObservableField<String>("")
    val mSolvedViewAnalysisWorksheetTotalQuestions = ObservableField<Int>(0)
    val mSolvedViewAnalysisWorksheetTotalQuestionsAttempted = ObservableField<Int>(0)
    val mSolvedViewAnalysisWorksheetTotalMarks = ObservableField<Int>(0)
    val mSolvedViewAnalysisWorksheetObtainedMarks = ObservableField<Int>(0)
    /**
     * Holds the attempt id from the last analysis selection; onClickAnalysisViewAnswers passes no
     * id, so an observer of that event reads it from here.
     */
    val mAttemptIdToViewAnswers = ObservableField<String>("")
    val mCommonWorksheetName = ObservableField<String>("")

    /**
     * The Event wraps Unit, so the tap carries no data and the details come from the fields above.
     */
    private val _onClickSolvedViewAnalysis = MutableLiveData<Event<Unit>>()
    var mOnClickSolvedViewAnalysis: LiveData<Event<Unit>> = _onClickSolvedViewAnalysis

    private val _onClickAnalysisViewAnswers = MutableLiveData<Event<Unit>>()
    var mOnClickAnalysisViewAnswers: LiveData<Event<Unit>> = _onClickAnalysisViewAnswers

    /**
     * Every field is set before the event fires, so an observer sees the complete selection. The
     * nullable mSolvedBy, mAttemptId and mWorksheetName can leave their fields holding null
     * instead of the empty string they start with.
     */
    fun onClickSolvedViewAnalysis(
        mWorksheetId: String,
        mSubject: String,
        mTopicName: String,
        mSolvedBy: String?,
        mBoard: String,
        mStandard: String,
        mLevel: String,
        mTotalQuestions: Int,
        mTotalQuestionsAttempted: Int,
        mTotalMarks: Int,
        mObtainedMarks: Int,
        mAttemptId: String?,
        mWorksheetName: String?
    ) {
        mSolvedViewAnalysisWorksheetId.set(mWorksheetId)
        mSolvedViewAnalysisWorksheetSubject.set(mSubject)
        mSolvedViewAnalysisWorksheetTopicName.set(mTopicName)
        mSolvedViewAnalysisWorksheetSolvedBy.set(mSolvedBy)
        mSolvedViewAnalysisWorksheetBoard.set(mBoard)
        mSolvedViewAnalysisWorksheetStandard.set(mStandard)
        mSolvedViewAnalysisWorksheetLevel.set(mLevel)
        mSolvedViewAnalysisWorksheetTotalQuestions.set(mTotalQuestions)
        mSolvedViewAnalysisWorksheetTotalQuestionsAttempted.set(mTotalQuestionsAttempted)
        mSolvedViewAnalysisWorksheetTotalMarks.set(mTotalMarks)
        mSolvedViewAnalysisWorksheetObtainedMarks.set(mObtainedMarks)
        mAttemptIdToViewAnswers.set(mAttemptId)
        mCommonWorksheetName.set(mWorksheetName)
        _onClickSolvedViewAnalysis.setValue(Event(Unit))
    }

    /**
     * Unlike onClickSolvedViewAnalysis, this leaves board and standard untouched. After a regular
     * selection followed by a languages one, those two fields still hold the earlier worksheet's
     * values.
     */
    fun onClickSolvedLanguagesViewAnalysis(
        mWorksheetId: String,
        mSubject: String,
        mTopicName: String,
        mSolvedBy: String?,
        mLevel: String,
        mTotalQuestions: Int,
        mTotalQuestionsAttempted: Int,
        mTotalMarks: Int,
        mObtainedMarks: Int,
        mAttemptId: String?,
        mWorksheetName: String?
    ) {
        mSolvedViewAnalysisWorksheetId.set(mWorksheetId)
        mSolvedViewAnalysisWorksheetSubject.set(mSubject)
        mSolvedViewAnalysisWorksheetTopicName.set(mTopicName)
        mSolvedViewAnalysisWorksheetSolvedBy.set(mSolvedBy)
        mSolvedViewAnalysisWorksheetLevel.set(mLevel)
        mSolvedViewAnalysisWorksheetTotalQuestions.set(mTotalQuestions)
        mSolvedViewAnalysisWorksheetTotalQuestionsAttempted.set(mTotalQuestionsAttempted)
        mSolvedViewAnalysisWorksheetTotalMarks.set(mTotalMarks)
        mSolvedViewAnalysisWorksheetObtainedMarks.set(mObtainedMarks)
        mAttemptIdToViewAnswers.set(mAttemptId)
        mCommonWorksheetName.set(mWorksheetName)
        _onClickSolvedViewAnalysis.setValue(Event(Unit))
    }

    /**
     * Only emits the event; the attempt id and worksheet name that apply are whatever the last
     * analysis selection stored.
     */
    fun onClickAnalysisViewAnswers() {
        _onClickAnalysisViewAnswers.setValue(Event(Unit))
    }

    /**
     * Paged solved list, cached in viewModelScope like the homework lists.
     */
    val getSolvedAllList = WorksheetRepository.solvedAllApiCall().cachedIn(viewModelScope)

    /**
     * Each call returns a new LiveData that stays empty until the repository responds. On error it
     * is never set, and the throwable only goes to ErrorReportProvider. Calling twice with the
     * same id starts two requests and yields two separate LiveData.
     */
    fun getAllAnalysisList(mWorksheetId: String): MutableLiveData<SolvedDto> {
        val data = MutableLiveData<SolvedDto>()
        val disposable = WorksheetRepository.allAnalysisApiCall(mWorksheetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dto: SolvedDto ->
                data.value = dto
            }) { e: Throwable ->
                ErrorReportProvider.logError(e)
            }
        compositeDisposable.add(disposable)
        return data
    }

    val getSolvedLanguagesList = WorksheetRepository.solvedLanguagesApiCall().cachedIn(viewModelScope)

    /**
     * Same pattern as getAllAnalysisList, but for the languages analysis, which is delivered as a
     * HomeworkDto.
     */
    fun getLanguagesAnalysisList(mWorksheetId: String): MutableLiveData<HomeworkDto> {
        val data = MutableLiveData<HomeworkDto>()
        val disposable = WorksheetRepository.languagesAnalysisApiCall(mWorksheetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dto: HomeworkDto ->
                data.value = dto
            }) { e: Throwable ->
                ErrorReportProvider.logError(e)
            }
        compositeDisposable.add(disposable)
        return data
    }

}
