/*
 * Holds the state of a diary screen. Upcoming published tests come from the server and diary
 * events come from the local database, and both are merged into one list posted to allDiaryEvents.
 * Local reminder alarms are scheduled for the tests and for homework. The two loaders run
 * independently: each one combines its freshly sorted list with whatever the other last stored in
 * the shared list fields, so whichever finishes last posts the complete list. The remaining
 * methods wrap single server calls for subjects, topics, events and worksheet sharing into
 * LiveData holding a DataResult, and every subscription goes into one CompositeDisposable that is
 * cleared with the ViewModel.
 */
package com.lanrodor.diary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.TenoContext
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.diary.databaseUtils.DiaryMaster
import com.lanrodor.diary.entities.SubjectsDTO
import com.lanrodor.diary.entities.data.DiaryObject
import com.lanrodor.diary.entities.response.Subjects
import com.lanrodor.diary.enums.EventType
import com.lanrodor.diary.utils.Helper
import com.lanrodor.diary.utils.ScheduleNotifications
import com.lanrodor.entities.UserEntity
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto
import com.lanrodor.home.newhome.parent.HomeService
import com.lanrodor.network.DataResult
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitExamState
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class DiaryViewModel : ViewModel() {

    /**
     * Every subscription made in this class is added here so that onCleared can drop any that are
     * still pending.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Written by getDatabaseEvents and read by getUpcomingTestsForUser. Each load replaces the
     * whole list rather than appending to it, so the other loader always sees the latest complete
     * result.
     */
    var listOfDiaryEventsFromDatabase: MutableList<DiaryObject> = ArrayList()
    /**
     * Written by getUpcomingTestsForUser and read by getDatabaseEvents. It starts empty, so
     * whichever loader finishes first merges with an empty counterpart.
     */
    var listOfDiaryEventsFromUpcomingTest: MutableList<DiaryObject> = ArrayList()
    /**
     * The merged list is ordered as tests first, then an optional "No messages" placeholder, then
     * database events. Both loaders build this same order.
     */
    var allDiaryEvents: MutableLiveData<List<DiaryObject>> = MutableLiveData()
    var boardVsStdVsSubDto: MutableLiveData<List<BoardVsStdVsSubDto>> = MutableLiveData()
    var selectedBoard: MutableLiveData<BoardVsStdVsSubDto> = MutableLiveData()
    var defaultClassesBasedOnBard: MutableLiveData<List<String>> = MutableLiveData()
    var selectedStandard: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives loading first, then either the flattened header/subject list or the error from
     * getSubjectList.
     */
    var subjectList: MutableLiveData<DataResult<List<Subjects>>> = MutableLiveData()
    var selectedSubject: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives loading first, then either the topic names or the error from getAllTopics.
     */
    var topicList: MutableLiveData<DataResult<List<String>>> = MutableLiveData()
    var selectedTopic: MutableLiveData<String> = MutableLiveData()

    /**
     * Turns each entry of the stored child board/standard map into one colon-joined string. For
     * example, board "CBSE" with standard "8" gives "CBSE:8", and the parent form appends the id.
     * A null map yields an empty list.
     */
    fun getBoardStandard(): List<String> {
        // Parents also send the child id with each board/standard pair
        return ProfilePreferenceUtility.getInstance().childBoardStandardDetails?.values?.mapTo(ArrayList(),
                {
                    // The role is checked once per entry, ignoring case, against the parent value.
                    if (UserManager.getInstance().type.equals(RoleType.parent.value, true))
                        "${it.board}:${it.standard}:${it.id}"
                    else
                        "${it.board}:${it.standard}"
                })
                ?: ArrayList()
    }

    /**
     * Returns true when the list is empty; otherwise it tests whether the item at position has a
     * modifiedDate outside the bounds Helper derives from the current time. Callers pass size - 1
     * for an empty list, giving -1, but that index is never read because of the emptiness check.
     * For a non-empty list, position must be valid and modifiedDate non-null.
     */
    fun isNoMessageEventRequired(list: List<DiaryObject>, position: Int): Boolean {
        var noMessage = true
        if (list.isNotEmpty()) {
            val diaryObject = list[position]
            val tempCalendar = Calendar.getInstance(Locale.getDefault())
            val calendarStartTime = Helper.getMinimumDateFromMilliseconds(tempCalendar.timeInMillis)
            val calendarEndTime = Helper.getMaximumDateFromMilliseconds(tempCalendar.timeInMillis)
            // Both comparisons are strict, so a date exactly equal to either bound counts as
            // outside and still asks for the placeholder.
            noMessage = !(diaryObject.modifiedDate!! > calendarStartTime
                    && diaryObject.modifiedDate!! < calendarEndTime)
        }

        return noMessage
    }

    /**
     * Builds the placeholder row with senderId -1 and modifiedDate set to the lower bound Helper
     * gives for the current time.
     */
    fun getNoMessageDiaryObject(): DiaryObject {
        val tempCalendar = Calendar.getInstance(Locale.getDefault())
        val diaryObject = DiaryObject()
        diaryObject.senderId = -1
        diaryObject.title = "No messages"
        diaryObject.modifiedDate = Helper.getMinimumDateFromMilliseconds(tempCalendar.timeInMillis)
        return diaryObject
    }

    /**
     * Fetches published exams for the user's board/standard strings and maps each one to an AIT
     * diary item. It stores and sorts them, posts the merged list, then schedules up to two alarms
     * per test. On error nothing is posted and no alarm is scheduled.
     */
    fun getUpcomingTestsForUser() {
        val service = TenoRestAdapter.getService().create(HomeService::class.java)
        compositeDisposable.add(service.getUpcomingTest(
                AitExamState.PUBLISHED.name, getBoardStandard()).subscribeOn(Schedulers.io())
                .map {
                    val upcomingTestsToDatabaseConvertedList: MutableList<DiaryObject> = ArrayList()
                    for (aitExamDTO: AitExamDTO in it) {
                        val diaryObject = DiaryObject()
                        diaryObject.title = aitExamDTO.title
                        diaryObject.senderId = -1
                        diaryObject.senderName = "Teno App"
                        // The exam start time becomes modifiedDate, so sorting, the placeholder
                        // check and both alarm times all derive from it.
                        diaryObject.modifiedDate = aitExamDTO.examStartDate.time
                        diaryObject.type = EventType.AIT.value
                        upcomingTestsToDatabaseConvertedList.add(diaryObject)
                    }

                    return@map upcomingTestsToDatabaseConvertedList
                }
                .subscribe(
                        {
                            // Callbacks run on the io thread because no observeOn is applied,
                            // which is why the results are published with postValue.
                            listOfDiaryEventsFromUpcomingTest = it
                            Collections.sort(listOfDiaryEventsFromUpcomingTest)
                            val diaryEventsToDisplay: MutableList<DiaryObject> = ArrayList()
                            diaryEventsToDisplay.addAll(listOfDiaryEventsFromUpcomingTest)

                            // If no database events are stored yet, only the test side decides the
                            // placeholder. An empty test list counts as requiring it, so an empty
                            // result still posts a list holding just the placeholder.
                            if (listOfDiaryEventsFromDatabase.size != 0) {
                                // The placeholder goes between the parts only when both the last
                                // sorted test and the first database event fall outside the
                                // current bounds.
                                if (isNoMessageEventRequired(listOfDiaryEventsFromUpcomingTest,
                                                listOfDiaryEventsFromUpcomingTest.size - 1) &&
                                        isNoMessageEventRequired(listOfDiaryEventsFromDatabase, 0)) {
                                    diaryEventsToDisplay.add(getNoMessageDiaryObject())
                                }
                                diaryEventsToDisplay.addAll(listOfDiaryEventsFromDatabase)
                                allDiaryEvents.postValue(diaryEventsToDisplay)
                            } else {
                                if (isNoMessageEventRequired(listOfDiaryEventsFromUpcomingTest,
                                                listOfDiaryEventsFromUpcomingTest.size - 1)) {
                                    diaryEventsToDisplay.add(getNoMessageDiaryObject())
                                }
                                allDiaryEvents.postValue(diaryEventsToDisplay)
                            }


                            // These calendars are reused across iterations. Each pass resets
                            // timeInMillis before adjusting, and currentCalendar stays fixed at
                            // the moment the callback ran.
                            val startCalendar = Calendar.getInstance(Locale.getDefault())
                            val endCalendar = Calendar.getInstance(Locale.getDefault())
                            val currentCalendar = Calendar.getInstance(Locale.getDefault())
                            for (diaryObject in listOfDiaryEventsFromUpcomingTest) {

                                startCalendar.timeInMillis = diaryObject.modifiedDate!!
                                // First reminder: 19:00 on the day before the exam start. Seconds
                                // and milliseconds are kept, so a start of 10 March 09:30:15 gives
                                // 9 March 19:00:15. The alarm is scheduled only if that moment is
                                // still in the future.
                                startCalendar.add(Calendar.DATE, -1)
                                startCalendar.set(Calendar.HOUR_OF_DAY, 19)
                                startCalendar.set(Calendar.MINUTE, 0)
                                if (currentCalendar.timeInMillis
                                        < startCalendar.timeInMillis) {
                                    ScheduleNotifications.scheduleAlarm(TenoContext.getInstance().applicationContext,
                                            startCalendar.timeInMillis,
                                            EventType.AIT,
                                            "Few hours remaining for All India Test.",
                                            "Take 20 min. tests tomorrow to know your All India Ranks.")
                                }

                                // Second reminder: 08:00 on the exam start day itself, again only
                                // if that moment is still ahead.
                                endCalendar.timeInMillis = diaryObject.modifiedDate!!
                                endCalendar.set(Calendar.HOUR_OF_DAY, 8)
                                endCalendar.set(Calendar.MINUTE, 0)
                                if (currentCalendar.timeInMillis
                                        < endCalendar.timeInMillis) {
                                    ScheduleNotifications.scheduleAlarm(TenoContext.getInstance().applicationContext,
                                            endCalendar.timeInMillis,
                                            EventType.AIT,
                                            "All India Tests have started",
                                            "Give test today and get a certificate.")
                                }
                            }
                        },
                        {
                        }
                ))
    }

    /**
     * Reads stored events through the DAO using the given end time, sorts them and posts the
     * merged list. For parent and student roles it then schedules homework reminders. On error
     * nothing is posted.
     */
    fun getDatabaseEvents(endTimeInMilliseconds: Long, roleType: String) {
        compositeDisposable.add(TenoAppDatabase.buildDatabase().diaryDAO().getAllDiaryEvents(endTimeInMilliseconds)
                .subscribeOn(Schedulers.io()).subscribe(
                        {
                            listOfDiaryEventsFromDatabase = it
                            Collections.sort(listOfDiaryEventsFromDatabase)

                            val diaryEventsToDisplay: MutableList<DiaryObject> = ArrayList()
                            diaryEventsToDisplay.addAll(listOfDiaryEventsFromDatabase)
                            // This mirrors the test loader but builds the list from the back:
                            // database events go in first and everything else is inserted at index
                            // 0.
                            if (listOfDiaryEventsFromUpcomingTest.size != 0) {
                                if (isNoMessageEventRequired(listOfDiaryEventsFromUpcomingTest,
                                                listOfDiaryEventsFromUpcomingTest.size - 1) &&
                                        isNoMessageEventRequired(listOfDiaryEventsFromDatabase, 0)) {
                                    // The placeholder must be inserted before the tests. Inserting
                                    // the tests at index 0 afterwards pushes it behind them,
                                    // giving tests, placeholder, events.
                                    diaryEventsToDisplay.add(0, getNoMessageDiaryObject())
                                }
                                diaryEventsToDisplay.addAll(0, listOfDiaryEventsFromUpcomingTest)
                                allDiaryEvents.postValue(diaryEventsToDisplay)
                            } else {
                                // With an empty database list this is also true, so a list holding
                                // just the placeholder is posted.
                                if (isNoMessageEventRequired(listOfDiaryEventsFromDatabase, 0)) {
                                    diaryEventsToDisplay.add(0, getNoMessageDiaryObject())
                                }
                                allDiaryEvents.postValue(diaryEventsToDisplay)
                            }

                            val homeworkCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
                            val currentCalendar: Calendar = Calendar.getInstance(Locale.getDefault())

                            for (diaryObject: DiaryObject in listOfDiaryEventsFromDatabase) {
                                // roleType is compared by exact equality with the role property of
                                // parent and student; all other roles schedule nothing.
                                if (roleType == RoleType.parent.role || roleType == RoleType.student.role) {
                                    if (diaryObject.type != null && diaryObject.type == EventType.HOME_WORK.value) {
                                        // Homework items need a non-null dueDate, because the !!
                                        // throws inside the callback otherwise.
                                        homeworkCalendar.timeInMillis = diaryObject.dueDate!!
                                        homeworkCalendar.add(Calendar.DATE, -1)
                                        // The reminder fires at 18:30 on the day before the due
                                        // date. For example, due 5 April 10:00 gives 4 April
                                        // 18:30, scheduled only while that time is still ahead.
                                        homeworkCalendar.set(Calendar.HOUR_OF_DAY, 18)
                                        homeworkCalendar.set(Calendar.MINUTE, 30)
                                        if (currentCalendar.timeInMillis
                                                < homeworkCalendar.timeInMillis) {
                                            ScheduleNotifications.scheduleAlarm(TenoContext.getInstance().applicationContext,
                                                    homeworkCalendar.timeInMillis,
                                                    EventType.HOME_WORK,
                                                    "Homework submisions",
                                                    "Your submissions are due tomorrow.")
                                        }
                                    }

                                }
                            }

                        },
                        {
                        }
                ))
    }

    /**
     * Each call returns a new LiveData, which gets the server's answer or the error.
     */
    fun addEvent(params: HashMap<String, String>): MutableLiveData<DataResult<String>> {
        val data: MutableLiveData<DataResult<String>> = MutableLiveData()
        // This is the only call here that observes on the main thread; postValue works from either
        // thread.
        compositeDisposable.add(DiaryApi.postEvent(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    data.postValue(DataResult.setResult(it))
                },
                {
                    data.postValue(DataResult.setError(it))
                }
        ))
        return data
    }

    /**
     * Returns a new LiveData per call. On success the returned object is handed to
     * DiaryMaster.updateDiaryEvent before being posted, so the local store is updated first.
     */
    fun deleteEvent(diaryObject: DiaryObject): MutableLiveData<DataResult<DiaryObject>> {
        val data: MutableLiveData<DataResult<DiaryObject>> = MutableLiveData()
        compositeDisposable.add(DiaryApi.deleteEvent(diaryObject).subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            DiaryMaster.getInstance().updateDiaryEvent(it)
                            data.postValue(DataResult.setResult(it))
                        },
                        {
                            data.postValue(DataResult.setError(it))
                        }
                ))
        return data
    }

    /**
     * Sets loading with value, so this must be called on the main thread. Null standards are sent
     * as an empty list.
     */
    fun getSubjectList(board: String, standards: List<String>?) {
        subjectList.value = DataResult.setLoading()
        val diaryApiService = TenoRestAdapter.getService().create(DiaryApiService::class.java)
        compositeDisposable.add(diaryApiService.getAllSubjects(board, standards.orEmpty().toMutableList()).subscribeOn(Schedulers.io())
                .map {
                    // Each standard is followed by a header entry and then its subjects
                    val subjectList = ArrayList<Subjects>()
                    for (subjectsDTO: SubjectsDTO in it) {
                        // For example, a DTO with standard "8" and subjects Maths and Science
                        // gives the header (true, "8", "Standard 8") followed by (false, "8",
                        // "Maths") and (false, "8", "Science").
                        subjectList.add(Subjects(true, subjectsDTO.standard, "Standard ${subjectsDTO.standard}"))
                        for (subject: String in subjectsDTO.subjects) {
                            subjectList.add(Subjects(false, subjectsDTO.standard, subject))
                        }
                    }
                    subjectList
                }
                .subscribe(
                        {
                            // Here subjectList is the LiveData field again, because the local list
                            // of the same name is scoped to the map lambda.
                            subjectList.postValue(DataResult.setResult(it))
                        },
                        {
                            subjectList.postValue(DataResult.setError(it))

                        }
                ))
    }

    fun getAllTopics(board: String, standard: String, subject: String) {
        // Loading is set with postValue, so unlike getSubjectList this may be called from any
        // thread.
        topicList.postValue(DataResult.setLoading())
        val diaryApiService = TenoRestAdapter.getService().create(DiaryApiService::class.java)
        compositeDisposable.add(diaryApiService.getAllTopics(board, standard, subject)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            topicList.postValue(DataResult.setResult(it))
                        },
                        {
                            topicList.postValue(DataResult.setError(it))
                        }
                ))
    }

    /**
     * Each call returns its own LiveData, so separate callers never receive each other's results.
     */
    fun getWorksheetSharedWithGroupIds(worksheetId: String): MutableLiveData<DataResult<GlobalWorksheetShareDto>> {
        val data: MutableLiveData<DataResult<GlobalWorksheetShareDto>> = MutableLiveData()

        compositeDisposable.add(GlobalWorksheetRepository.getWorksheetSharedWithGroupIds(worksheetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            data.postValue(DataResult.setResult(it))
                        },
                        {
                            // Not shared yet: report an empty share instead of an error
                            if (it is NoSuchElementException) {
                                data.postValue(DataResult.setResult(GlobalWorksheetShareDto()))
                            } else {
                                data.postValue(DataResult.setError(it))
                            }
                        }))
        return data
    }

    /**
     * Each call returns its own LiveData holding either the server's string result or the error.
     */
    fun shareToGroup(worksheetShareDto: GlobalWorksheetShareDto): MutableLiveData<DataResult<String>> {
        val data: MutableLiveData<DataResult<String>> = MutableLiveData()

        compositeDisposable.add(GlobalWorksheetRepository.shareToGroup(worksheetShareDto)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            data.postValue(DataResult.setResult(it))
                        },
                        {
                            data.postValue(DataResult.setError(it))
                        }))
        return data
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other methods here.
     */
    fun getUserDetailsById(userId: Int): UserEntity? {
        return UserMasterRepository.getUserDetailsById(userId)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending subscriptions, so a load still in flight never posts its result or
        // schedules its alarms.
        compositeDisposable.clear()
    }
}
