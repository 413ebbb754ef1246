/*
 * Connects the worksheet screens to the repository and carries the user's selections between them.
 * Each click handler first writes its arguments into the public ObservableFields, then posts a new
 * Event to its private MutableLiveData. Observers of the matching LiveData can read the fields in
 * their callback and find the values already set. Each get… loader, and profileApiCall, creates a
 * fresh MutableLiveData and subscribes to a repository stream on the io scheduler. Results are
 * delivered on the main thread, errors are passed to ErrorReportProvider, and every subscription
 * is added to compositeDisposable.
 */
package com.lanrodor.worksheets.main.viewmodels

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.profile.ProfileEntity
import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.WorksheetRepository
import com.lanrodor.worksheets.main.dto.LanguageTopicsDto
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.dto.TopicDto
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultSection
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WorksheetsViewModel : ViewModel() {

    /**
     * Collects the Disposable of every repository subscription started below. Each loader call
     * adds one more entry, so calling a loader repeatedly grows this set.
     */
    val compositeDisposable = CompositeDisposable()
    val mUserManager = UserManager.getInstance()

    /**
     * Written by both onClickBrowseBySubject and onClickSubjectAndTopicEvent, so it holds
     * whichever subject was set last. It starts as an empty string.
     */
    val mBrowseBySubjectsName = ObservableField<String>("")

    val mLanguageName = ObservableField<String>("")

    val mTopicName = ObservableField<String>("")

    /**
     * The checked flag and the position are stored as text through toString, so true becomes
     * "true" and position 3 becomes "3". Readers must parse them back.
     */
    val mSelectChildIsChecked = ObservableField<String>("")

    val mSelectChildName = ObservableField<String>("")

    val mSelectChildBoard = ObservableField<String>("")

    val mSelectChildStandard = ObservableField<String>("")

    val mSelectChildPosition = ObservableField<String>("")

    /**
     * Shared by onClickTopicWorksheets and onClickLanguageTopicLevelWorksheets, so the id here
     * comes from whichever of the two ran last.
     */
    val mLanguagesTopicWorksheetId = ObservableField<String>("")

    /**
     * Can hold null, because onClickTopicWorksheets passes its nullable mAttemptId straight to
     * set.
     */
    val mLanguagesTopicAttemptId = ObservableField<String>("")

    /**
     * Like the worksheet id, both topic click handlers overwrite this subject.
     */
    val mLanguagesTopicSubject = ObservableField<String>("")

    val mSearchSuggestSelectedText = ObservableField<String>("")

    /**
     * Stays 0 until onClickLanguageTopicLevelWorksheets supplies the marks.
     */
    val mTotalMarks = ObservableField<Int>(0)

    /**
     * Stays 0 until onClickLanguageTopicLevelWorksheets supplies the level.
     */
    val mWorksheetLevel = ObservableField<Int>(0)

    /**
     * Only onClickSubjectAndTopicEvent writes this field, and it may write null.
     */
    val mTitleForSearchResult = ObservableField<String>("")

    /**
     * Each event pair below keeps the MutableLiveData private and exposes it only as LiveData.
     * Because of this, only this class's onClick methods can post to it.
     */
    private val _onClickWorksheetsChangeChild = MutableLiveData<Event<Unit>>()
    var mOnClickWorksheetsChangeChild: LiveData<Event<Unit>> = _onClickWorksheetsChangeChild

    private val _onClickSelectChildCustomDialogCancel = MutableLiveData<Event<Unit>>()
    var mOnClickSelectChildCustomDialogCancel: LiveData<Event<Unit>> =
        _onClickSelectChildCustomDialogCancel

    private val _onClickSelectChildCustomDialogSubmit = MutableLiveData<Event<Unit>>()
    var mOnClickSelectChildCustomDialogSubmit: LiveData<Event<Unit>> =
        _onClickSelectChildCustomDialogSubmit

    private val _onClickWorksheetsSearchForAWorksheet = MutableLiveData<Event<Unit>>()
    var mOnClickWorksheetsSearchForAWorksheet: LiveData<Event<Unit>> =
        _onClickWorksheetsSearchForAWorksheet

    private val _onClickWorksheetsRecommended = MutableLiveData<Event<Unit>>()
    var mOnClickWorksheetsRecommended: LiveData<Event<Unit>> = _onClickWorksheetsRecommended

    private val _onClickWorksheetsBrowseBySubjects = MutableLiveData<Event<Unit>>()
    var mOnClickWorksheetsBrowseBySubjects: LiveData<Event<Unit>> =
        _onClickWorksheetsBrowseBySubjects

    private val _onCLickWorksheetsLanguages = MutableLiveData<Event<Unit>>()
    var mOnClickWorksheetsLanguages: LiveData<Event<Unit>> = _onCLickWorksheetsLanguages

    private val _onClickSelectChildName = MutableLiveData<Event<Unit>>()
    var mOnClickSelectChildName: LiveData<Event<Unit>> = _onClickSelectChildName

    private val _onClickSubjectWorksheets = MutableLiveData<Event<Unit>>()
    var mOnClickSubjectWorksheets: LiveData<Event<Unit>> = _onClickSubjectWorksheets

    private val _onClickTopicWorksheets = MutableLiveData<Event<Unit>>()
    var mOnClickTopicWorksheets: LiveData<Event<Unit>> = _onClickTopicWorksheets

    private val _onClickLanguageTopicLevelWorksheets = MutableLiveData<Event<Unit>>()
    var mOnClickLanguageTopicLevelWorksheets: LiveData<Event<Unit>> =
        _onClickLanguageTopicLevelWorksheets


    private val _onClickLanguageWorksheets = MutableLiveData<Event<Unit>>()
    var mOnClickLanguageWorksheets: LiveData<Event<Unit>> = _onClickLanguageWorksheets

    private val _onClickSearchForWorksheetsEvent = MutableLiveData<Event<Unit>>()
    var mOnClickSearchForWorksheetsEvent: LiveData<Event<Unit>> =
        _onClickSearchForWorksheetsEvent

    private val _onClickSearchForWorksheetsBackButtonEvent = MutableLiveData<Event<Unit>>()
    var mOnClickSearchForWorksheetsBackButtonEvent: LiveData<Event<Unit>> =
        _onClickSearchForWorksheetsBackButtonEvent


    private val _onClickSearchForWorksheetsClearTextEvent = MutableLiveData<Event<Unit>>()
    var mOnClickSearchForWorksheetsClearTextEvent: LiveData<Event<Unit>> =
        _onClickSearchForWorksheetsClearTextEvent

    private val _onClickSubjectAndTopicEvent = MutableLiveData<Event<Unit>>()
    var mOnClickSubjectAndTopicEvent: LiveData<Event<Unit>> = _onClickSubjectAndTopicEvent

    /**
     * Assigning value posts synchronously and must happen on the main thread. It wraps a new Event
     * instance on every click, so repeated clicks each produce a separate emission.
     */
    fun onClickWorksheetsChangeChild() {
        _onClickWorksheetsChangeChild.value = Event(Unit)
    }

    /**
     * Carries no data; observers only learn that cancel was pressed.
     */
    fun onClickSelectChildCustomDialogCancel() {
        _onClickSelectChildCustomDialogCancel.value = Event(Unit)
    }

    /**
     * Carries no data. Observers read the selection from the mSelectChild fields that
     * onClickSelectChild stored earlier.
     */
    fun onClickSelectChildCustomDialogSubmmit() {
        _onClickSelectChildCustomDialogSubmit.value = Event(Unit)
    }

    /**
     * Posts only an event; no search text is stored here.
     */
    fun onClickWorksheetsSearchForAWorksheet() {
        _onClickWorksheetsSearchForAWorksheet.value = Event(Unit)
    }

    /**
     * Posts only an event. Board and standard for getRecommendedData must come from the caller.
     */
    fun onClickWorksheetsRecommended() {
        _onClickWorksheetsRecommended.value = Event(Unit)
    }

    /**
     * The subject is stored before the event is posted. An observer that reads
     * mBrowseBySubjectsName in its callback therefore sees this subject, not the previous one.
     */
    fun onClickBrowseBySubject(mSubjectName: String) {
        mBrowseBySubjectsName.set(mSubjectName)
        _onClickWorksheetsBrowseBySubjects.value = Event(Unit)
    }

    /**
     * The parameter is named mSubject, but its value goes into mLanguageName.
     */
    fun onClickWorksheetsLanguages(mSubject: String) {
        mLanguageName.set(mSubject)
        _onCLickWorksheetsLanguages.value = Event(Unit)
    }

    /**
     * Writes all five selection fields before posting the event. Converting the Boolean and Int to
     * String keeps every child field the same ObservableField<String> type.
     */
    fun onClickSelectChild(
        mIsChecked: Boolean,
        mChildName: String,
        mBoard: String,
        mStandard: String,
        mPosition: Int
    ) {
        mSelectChildIsChecked.set(mIsChecked.toString())
        mSelectChildName.set(mChildName)
        mSelectChildBoard.set(mBoard)
        mSelectChildStandard.set(mStandard)
        mSelectChildPosition.set(mPosition.toString())
        // Posted last, so an observer never sees a partially updated child selection.
        _onClickSelectChildName.value = Event(Unit)
    }

    /**
     * Stores the topic in mTopicName, the same field onClickLanguageTopicLevelWorksheets writes.
     */
    fun onClickSubjectWorksheets(mTopic: String) {
        mTopicName.set(mTopic)
        _onClickSubjectWorksheets.value = Event(Unit)
    }

    /**
     * Leaves mTopicName, mTotalMarks and mWorksheetLevel untouched. Those fields may still hold
     * values from an earlier onClickLanguageTopicLevelWorksheets call.
     */
    fun onClickTopicWorksheets(
        mSubject: String,
        mWorksheetId: String,
        mAttemptId: String?
    ) {
        mLanguagesTopicSubject.set(mSubject)
        mLanguagesTopicWorksheetId.set(mWorksheetId)
        // A null attempt id is stored as given, replacing any earlier id.
        mLanguagesTopicAttemptId.set(mAttemptId)
        _onClickTopicWorksheets.value = Event(Unit)
    }

    /**
     * Sets five fields at once before posting. The subject goes into mLanguagesTopicSubject, the
     * field onClickTopicWorksheets also uses.
     */
    fun onClickLanguageTopicLevelWorksheets(
        mWorksheetId: String,
        mSubject: String,
        mTopic: String,
        mMarks: Int,
        mLevel: Int
    ) {
        mLanguagesTopicWorksheetId.set(mWorksheetId)
        mLanguagesTopicSubject.set(mSubject)
        mTopicName.set(mTopic)
        mTotalMarks.set(mMarks)
        mWorksheetLevel.set(mLevel)
        _onClickLanguageTopicLevelWorksheets.value = Event(Unit)
    }

    /**
     * Carries no data, unlike onClickWorksheetsLanguages, which stores a language name.
     */
    fun onClickLanguageWorksheets() {
        _onClickLanguageWorksheets.value = Event(Unit)
    }

    /**
     * The selected suggestion text is saved before the event, so observers can read it from
     * mSearchSuggestSelectedText.
     */
    fun onClickSearchForWorksheetsEvent(mSelectedText: String) {
        mSearchSuggestSelectedText.set(mSelectedText)
        _onClickSearchForWorksheetsEvent.value = Event(Unit)
    }

    /**
     * Carries no data.
     */
    fun onClickSearchForWorksheetsBackButtonEvent() {
        _onClickSearchForWorksheetsBackButtonEvent.value = Event(Unit)
    }

    /**
     * The method name reads Test while it posts the ClearText event; callers must use this exact
     * name.
     */
    fun onClickSearchForWorksheetsClearTestEvent() {
        _onClickSearchForWorksheetsClearTextEvent.value = Event(Unit)
    }

    /**
     * Both arguments are nullable and stored as given. After this call mBrowseBySubjectsName can
     * be null even though it starts as an empty string.
     */
    fun onClickSubjectAndTopicEvent(mSubject: String?, mTitle: String?) {
        mBrowseBySubjectsName.set(mSubject)
        mTitleForSearchResult.set(mTitle)
        _onClickSubjectAndTopicEvent.value = Event(Unit)
    }

    /**
     * Returns the LiveData right away with no value. The result arrives later on the main thread.
     * On error the failure is only logged and the LiveData never receives a value, so observers
     * see nothing. Each call sends a new request into a new LiveData.
     */
    fun getRecommendedData(
        mBoard: String,
        mStandard: String
    ): MutableLiveData<WorksheetsDetailsDto> {
        val mRecommendedData = MutableLiveData<WorksheetsDetailsDto>()
        val disposable = WorksheetRepository
            .recommendedApiCall(mBoard, mStandard)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn(mainThread) lets this assignment use value, which LiveData requires to
                // be set on the main thread.
                mRecommendedData.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mRecommendedData
    }

    /**
     * Follows the same pattern as getRecommendedData, with no parameters.
     */
    fun getChildList(): MutableLiveData<List<ChildEntity>> {
        val mChildList = MutableLiveData<List<ChildEntity>>()
        val disposable = WorksheetRepository
            .getChildrenApiCall()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mChildList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mChildList
    }

    /**
     * Passes the fixed category "WORKSHEET" as the third argument, alongside the caller's board
     * and standard.
     */
    fun getBrowseBySubjectsList(mBoard: String, mStandard: String): MutableLiveData<List<String>> {
        val mBrowseBySubjectList = MutableLiveData<List<String>>()
        val disposable = WorksheetRepository
            .browseBySubjectsApiCall(mBoard, mStandard, "WORKSHEET")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mBrowseBySubjectList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })

        compositeDisposable.add(disposable)
        return mBrowseBySubjectList
    }

    /**
     * Takes no parameters; the language list depends only on what the repository call returns.
     */
    fun getLanguagesList(): MutableLiveData<List<String>> {
        val mLanguageList = MutableLiveData<List<String>>()
        val disposable = WorksheetRepository
            .languagesApiCall()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mLanguageList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mLanguageList
    }

    /**
     * Board, standard and subject are forwarded in that order. Observers of an earlier call's
     * LiveData are not updated by this call.
     */
    fun getTopicsList(
        mBoard: String,
        mStandard: String,
        mSubject: String
    ): MutableLiveData<TopicDto> {
        val mTopicList = MutableLiveData<TopicDto>()
        val disposable = WorksheetRepository
            .topicsApiCall(mBoard, mStandard, mSubject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mTopicList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)

        return mTopicList
    }

    /**
     * The parameter shadows the mLanguageName field. The argument, not the stored field, is what
     * reaches the repository.
     */
    fun getTopicsForLanguagesList(mLanguageName: String): MutableLiveData<TopicDto> {
        val mTopicsForLanguagesList = MutableLiveData<TopicDto>()
        val disposable = WorksheetRepository
            .topicsForLanguagesApiCall(mLanguageName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mTopicsForLanguagesList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mTopicsForLanguagesList
    }

    /**
     * Note the argument order: subject and topic come first, then board and standard. This differs
     * from getTopicsList, which puts board and standard first.
     */
    fun getSubjectsTopicWiseWorksheetsList(
        mSubject: String,
        mTopic: String,
        mBoard: String,
        mStandard: String
    ): MutableLiveData<List<SolvedDto>> {
        val mSubjectTopicWiseWorksheetList = MutableLiveData<List<SolvedDto>>()
        val disposable = WorksheetRepository
            .subjectsTopicWiseWorksheetsApiCall(
                mSubject,
                mTopic,
                mBoard,
                mStandard
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mSubjectTopicWiseWorksheetList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mSubjectTopicWiseWorksheetList
    }

    /**
     * mLevel is a String here, while the level kept in mWorksheetLevel is an Int. Callers must
     * convert between the two.
     */
    fun getLanguagesTopicWorksheetsList(
        mSubject: String,
        mTopic: String,
        mLevel: String
    ): MutableLiveData<LanguageTopicsDto> {
        val mLanguagesTopicWorksheetsList = MutableLiveData<LanguageTopicsDto>()
        val disposable = WorksheetRepository
            .languagesTopicWorksheetsApiCall(
                mSubject,
                mTopic,
                mLevel
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mLanguagesTopicWorksheetsList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)

        return mLanguagesTopicWorksheetsList
    }

    /**
     * Inserts an empty string as the third argument, between standard and the typed text mText.
     */
    fun getSearchSuggestionList(
        mBoard: String,
        mStandard: String,
        mText: String
    ): MutableLiveData<List<WorksheetSearchSuggestion>> {
        val mSearchSuggestionList = MutableLiveData<List<WorksheetSearchSuggestion>>()
        val disposable = WorksheetRepository
            .getSearchSuggestionsApiCall(
                mBoard,
                mStandard,
                "",
                mText
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mSearchSuggestionList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)

        return mSearchSuggestionList
    }

    /**
     * mSubject may be null and is forwarded unchanged. mText and mSelectedText are passed as two
     * separate arguments.
     */
    fun getSearchResultList(
        mBoard: String,
        mStandard: String,
        mSubject: String?,
        mText: String,
        mSelectedText: String
    ): MutableLiveData<List<WorksheetSearchResultSection>> {
        val mSearchResultList = MutableLiveData<List<WorksheetSearchResultSection>>()
        val disposable = WorksheetRepository
            .getSearchResultApiCall(
                mBoard,
                mStandard,
                mSubject,
                mText,
                mSelectedText
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mSearchResultList.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return mSearchResultList
    }

    /**
     * Like the loaders, it returns an empty LiveData at once. The profile fills it on the main
     * thread, or only a log entry is written on error.
     */
    fun profileApiCall(): MutableLiveData<ProfileEntity> {
        val mProfileEntityWrapper = MutableLiveData<ProfileEntity>()
        val disposable = WorksheetRepository
            .profileApiCall()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mProfileEntityWrapper.value = it
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)

        return mProfileEntityWrapper
    }
}
