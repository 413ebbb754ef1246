/*
 * Loads and edits report-card data (classes, exams, subjects, marks, students, children, school
 * logo) through repository Rx streams that run on the io scheduler and deliver on the main thread.
 * Most methods return a new MutableLiveData for each call. The shared examsList, studentDetailsDto
 * and marksLiveData are updated across calls. Marks depend on call order: getAllStudent must fill
 * studentDetailsDto before getMarksByExamId's result reaches postFinalMarksList, or the merged
 * list comes out empty. Every subscription goes into compositeDisposable, which onCleared clears.
 * Failures are toasted through showResponseErrorMsg, sent to ErrorReportProvider, or both.
 */
package com.lanrodor.reportcard.common

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.network.HttpStatusCodes
import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.commons.entities.TenoClassDetails
import com.lanrodor.commons.repository.TenoRepository
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.entities.ExamCreatedBy
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.StudentDataDto
import com.lanrodor.reportcard.parent.model.ChildDto
import com.lanrodor.reportcard.repository.ReportCardRepository
import com.lanrodor.timetable.Event
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.Unit
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

class ReportCardViewModel : ViewModel() {

    /**
     * Class roster posted by getAllStudent. postFinalMarksList reads it as the list of rows to
     * build, so while it is null or empty no marks can be shown.
     */
    var studentDetailsDto: MutableLiveData<List<StudentDataDto>> = MutableLiveData()
    /**
     * Shared exam list. getExams replaces it, or sets an empty list on failure. addSubject
     * prepends to the same list instance, and updateExamDetails re-emits it unchanged.
     */
    var examsList: MutableLiveData<MutableList<ExamDetailsDto>> = MutableLiveData()
    /**
     * Merged per-student marks posted by postFinalMarksList. clearMarks empties this list in
     * place, which does not dispatch to observers.
     */
    val marksLiveData: MutableLiveData<MutableList<ExamDetailsDto>> = MutableLiveData()

    private val _onClickEditExamDetails: MutableLiveData<Event<Unit>> = MutableLiveData()
    var mOnClickEditExamDetails: LiveData<Event<Unit>> = _onClickEditExamDetails

    private val _onClickEnterMarks: MutableLiveData<Event<Unit>> = MutableLiveData()
    var mOnClickEnterMarks: LiveData<Event<Unit>> = _onClickEnterMarks

    /**
     * Holds every subscription made here so that onCleared can dispose them. After that, no
     * callback writes to a LiveData or shows a dialog or toast.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Set only by onClickReportCardDownload; each click wraps a new Unit in an Event.
     */
    private val _onClickReportCardDownload = MutableLiveData<Event<Unit>>()
    var mOnClickReportCardDownload: LiveData<Event<Unit>> = _onClickReportCardDownload

    /**
     * Returns a new LiveData for each call. It is set only on success, from the response data cast
     * to TenoClassDetails. On failure it stays unset and the error is logged. The loading dialog
     * is hidden on both paths.
     */
    fun getSubscribedClasses(): MutableLiveData<List<ClassDetails>> {
        val classesLiveData = MutableLiveData<List<ClassDetails>>()

        val disposable = TenoRepository.getClasses("attendance", false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val classList = it.data as TenoClassDetails
                    classesLiveData.value = classList.classes
                    AlertUtil.hideLoadingDialog()
                }, {
                    Log.v("error", it.message.toString())
                    ErrorReportProvider.logError(it)
                    AlertUtil.hideLoadingDialog()
                }
            )

        compositeDisposable.add(disposable)

        return classesLiveData
    }

    fun getExams(
        examCreatedBy: String,
        groupBy: String,
        mClassName: String?,
        limit: Int
    ) {

        // The result goes into the shared examsList and is not returned. Only the error path hides
        // the loading dialog.
        val disposable = ReportCardRepository.getExams(examCreatedBy, groupBy, mClassName, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    examsList.value = it.toMutableList()
                }, {
                    // An empty list on failure still gives observers a value, so they can leave a
                    // loading state and show an empty screen.
                    examsList.value = ArrayList()
                    ErrorReportProvider.logError(it)
                    AlertUtil.hideLoadingDialog()
                }
            )

        compositeDisposable.add(disposable)
    }

    fun getExamsCreatedByAdmin(
        mClassName: String?,
        mIsTestViewOnParentSide: Boolean?,
    ): MutableLiveData<List<ExamDetailsDto>> {

        val examsListLiveData = MutableLiveData<List<ExamDetailsDto>>()

        // The success path also hides the loading dialog. On failure, observers receive an empty
        // list rather than nothing.
        val disposable =
            ReportCardRepository.getExamsCreatedByAdmin(mClassName, mIsTestViewOnParentSide)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        examsListLiveData.value = it
                        AlertUtil.hideLoadingDialog()
                    }, {
                        examsListLiveData.value = ArrayList()
                        Log.v("error", it.message.toString())
                        ErrorReportProvider.logError(it)
                        AlertUtil.hideLoadingDialog()
                    }
                )
        compositeDisposable.add(disposable)
        return examsListLiveData
    }

    fun getSubjectByExamAndClassName(
        createNewExam: Boolean,
        examName: String,
        className: String,
        testCreatedBy: String?
    ): MutableLiveData<List<ExamDetailsDto>> {

        val subjectsLiveData = MutableLiveData<List<ExamDetailsDto>>()

        // createNewExam does not reach the request. It only changes how a failure is handled.
        val disposable =
            ReportCardRepository.getSubjectByExamAndClassName(examName, className, testCreatedBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        subjectsLiveData.value = it
                        AlertUtil.hideLoadingDialog()
                    }, {
                        // With createNewExam true, an HTTP 404 posts an empty list and shows no
                        // message, so the caller can start adding subjects. Any other HTTP error,
                        // or a 404 with createNewExam false, is toasted and leaves the LiveData
                        // unset.
                        if (it is HttpException) {
                            // A missing exam is expected while a new one is being created
                            if (createNewExam && it.code() == HttpStatusCodes.NOT_FOUND) {
                                subjectsLiveData.value = ArrayList()
                            } else {
                                showResponseErrorMsg(it)
                            }
                        } else {
                            showResponseErrorMsg(it)
                            ErrorReportProvider.logError(it)
                        }
                        AlertUtil.hideLoadingDialog()
                    }
                )
        compositeDisposable.add(disposable)
        return subjectsLiveData
    }

    fun addSubject(
        createNewTest: Boolean? = false,
        examDetailsDto: ExamDetailsDto
    ): MutableLiveData<ExamDetailsDto> {

        val examDetailsLiveData = MutableLiveData<ExamDetailsDto>()

        // Each call returns a new LiveData that carries the saved subject. On failure it stays
        // unset and only showResponseErrorMsg runs.
        val disposable = ReportCardRepository.addSubject(examDetailsDto)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    examDetailsLiveData.value = it

                    if (createNewTest == true) {
                        // Finds listed exams whose non-null examName equals the request's
                        // examName. Entries with a null name never match. If examsList has no
                        // value, eList is null and nothing is prepended.
                        val eList = examsList.value?.let { list ->
                            list.filter { eListDto ->
                                eListDto.examName != null && eListDto.examName == examDetailsDto.examName
                            }
                        }

                        // Prepend the exam only if it is not already listed
                        if (eList?.size == 0) {
                            // Example: examsList holds [Midterm] and the saved exam is Final. No
                            // match is found, so the list becomes [Final, Midterm]. If Midterm was
                            // saved instead, the match leaves the list as it was.
                            val exams = examsList.value
                            if (exams != null) {
                                exams.add(0, it)
                            }
                            // Assigning the same list instance again is what notifies examsList
                            // observers, because the in-place add alone does not dispatch.
                            examsList.value = exams
                        }
                    }
                }, {

                    showResponseErrorMsg(it)

                }
            )
        compositeDisposable.add(disposable)
        return examDetailsLiveData
    }

    fun updateExamDetails(
        examDetailsDto: ExamDetailsDto
    ): MutableLiveData<ExamDetailsDto> {

        val examDetailsLiveData = MutableLiveData<ExamDetailsDto>()

        val disposable = ReportCardRepository.updateExamDetails(examDetailsDto)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    examDetailsLiveData.value = it
                    // Re-posts the current exam list unchanged so that observers redraw with it.
                    // The updated exam itself is delivered only through the returned LiveData.
                    examsList.postValue(examsList.value)
                }, {
                    if (it is HttpException) {
                        showResponseErrorMsg(it)
                    }
                    showResponseErrorMsg(it)
                }
            )
        compositeDisposable.add(disposable)
        return examDetailsLiveData
    }

    fun exportMarks(
        className: String?,
        emailTo: String,
        examIdList: String?,
    ): MutableLiveData<Response<Void>> {
        // Holds the successful response. It is set only on success. On failure the error is
        // toasted or reported instead.
        val exportResponse = MutableLiveData<Response<Void>>()
        // emailTo and examIdList are passed to the repository as given. No checks are made here.
        val disposable = ReportCardRepository.exportMarks(className, emailTo, examIdList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    exportResponse.value = it
                }, {
                    showResponseErrorMsg(it)
                }
            )
        compositeDisposable.add(disposable)
        return exportResponse
    }

    fun deleteExam(examIdList: String): MutableLiveData<Response<Void>> {
        val deleteResponse = MutableLiveData<Response<Void>>()
        // A failure is only logged. The returned LiveData then never gets a value, so a caller
        // cannot tell a failed delete from one still running.
        val disposable = ReportCardRepository.deleteExam(examIdList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                deleteResponse.postValue(it)
            }, {
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return deleteResponse
    }

    /**
     * Example: an HTTP error body {"message":"Exam exists"} is toasted as "Exam exists". A body
     * that is not JSON, or has no "message" key, makes getString throw JSONException, which shows
     * the generic network-error string instead. An HTTP error with an empty body shows nothing.
     * Any non-HTTP throwable is only reported.
     */
    fun showResponseErrorMsg(throwable: Throwable) {
        (throwable as? HttpException)?.let {
            // errorBody().string() reads and closes the OkHttp body, so it can be read only once
            // per response.
            val responseBody = it.response()?.errorBody()?.string()
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    val jsonObject = JSONObject(responseBody)
                    Toast.makeText(
                        TenoContext.getInstance(),
                        jsonObject.getString("message"),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: JSONException) {
                    Toast.makeText(
                        TenoContext.getInstance(),
                        TenoContext.getInstance().getString(R.string.str_network_error_try_again),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } ?: ErrorReportProvider.logError(throwable)
    }

    fun getMarksByExamId(subjectDetailsDto: ExamDetailsDto?, examId: String, limit: Int) {
        // Marks are not stored directly. Both paths go through postFinalMarksList, which merges
        // them with the current studentDetailsDto roster.
        val disposable = ReportCardRepository.getMarksByExamId(examId, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { marksList ->
                    postFinalMarksList(marksList, subjectDetailsDto)
                }, {
                    // On failure, the marks are merged as an empty list. With a non-null
                    // subjectDetailsDto, every student still gets an empty placeholder row.
                    postFinalMarksList(ArrayList(), subjectDetailsDto)
                    Log.v("error", it.message.toString())
                    ErrorReportProvider.logError(it)
                    AlertUtil.hideLoadingDialog()
                }
            )
        compositeDisposable.add(disposable)
    }

    fun addMarks(allMarksList: List<ExamDetailsDto>?): MutableLiveData<List<ExamDetailsDto>> {
        // Wraps the list with a session_id. A null list sends an empty map.
        val marksData = getMarksRequest(allMarksList)

        val marksList = MutableLiveData<List<ExamDetailsDto>>()
        val disposable = ReportCardRepository.addMarks(marksData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { map ->
                    marksList.postValue(map["marks_list"] as MutableList<ExamDetailsDto>)
                },
                {
                    ErrorReportProvider.logError(it)
                    showResponseErrorMsg(it)
                })
        compositeDisposable.add(disposable)
        return marksList
    }

    fun updateMarks(allMarksList: List<ExamDetailsDto>?): MutableLiveData<List<ExamDetailsDto>> {
        // Same request shape and response handling as addMarks, but sent through the repository's
        // update call.
        val marksData = getMarksRequest(allMarksList)

        val marksList = MutableLiveData<List<ExamDetailsDto>>()
        val disposable = ReportCardRepository.updateMarks(marksData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { map ->
                    marksList.postValue(map["marks_list"] as MutableList<ExamDetailsDto>)
                },
                {
                    ErrorReportProvider.logError(it)
                    showResponseErrorMsg(it)
                })
        compositeDisposable.add(disposable)
        return marksList
    }

    /**
     * Builds the marks request body. The map keys must match the ones that addMarks and
     * updateMarks read back from the response map.
     */
    fun getMarksRequest(allMarksList: List<ExamDetailsDto>?): java.util.HashMap<String, Any> {
        val marksData = java.util.HashMap<String, Any>()
        if (allMarksList != null) {
            marksData["marks_list"] = allMarksList
            // The current time in milliseconds, as a string, gives each request its own
            // session_id.
            marksData["session_id"] = System.currentTimeMillis().toString()
        }
        return marksData
    }

    fun clearMarks() {
        marksLiveData.value?.let { it.clear() }
    }

    fun postFinalMarksList(
        mutableMarksList: List<ExamDetailsDto>,
        subjectDetailsDto: ExamDetailsDto?
    ) {
        val finalMarksList = ArrayList<ExamDetailsDto>()
        // Builds one output group per student, in roster order. A null or empty roster posts an
        // empty list, whatever marks arrived.
        studentDetailsDto.value?.forEach { student ->
            var isExist = false
            // Every mark whose studentId equals the student's uuid is taken, and its rollNo is
            // overwritten from the roster. Duplicate marks for a student are all kept.
            mutableMarksList.forEach { marks ->
                if (marks.studentId == student.uuid) {
                    isExist = true
                    marks.rollNo = student.rollNo
                    finalMarksList.add(marks)
                }
            }
            // Read once per student. These values are used only for the placeholder's createdBy
            // and createdByName.
            val userId = UserManager.getInstance().userId
            val userName =
                UserManager.getInstance().firstName + " " + UserManager.getInstance().lastName
            // Students without marks get an empty entry for the subject
            if (subjectDetailsDto != null && !isExist) {
                // The placeholder copies exam and subject fields from subjectDetailsDto. marks,
                // grade, modifiedByName and isDeleted stay null, and examCreatedBy falls back to
                // TEACHER.name when it is unset.
                val marks = ExamDetailsDto(
                    examId = subjectDetailsDto.examId, marks = null, grade = null, modifiedByName = null, isDeleted = null,
                    studentId = student.uuid,
                    studentName = student.studentName,
                    subjectName = subjectDetailsDto.subjectName,
                    rollNo = student.rollNo,
                    maximumMarks = subjectDetailsDto.maximumMarks,
                    passingMarks = subjectDetailsDto.passingMarks,
                    className = subjectDetailsDto.className,
                    classId = subjectDetailsDto.classId,
                    examName = subjectDetailsDto.examName,
                    id = subjectDetailsDto.id,
                    examCreatedBy = subjectDetailsDto.examCreatedBy ?: ExamCreatedBy.TEACHER.name,
                    marksType = subjectDetailsDto.marksType,
                    submissionDate = subjectDetailsDto.submissionDate,
                    schoolId = subjectDetailsDto.schoolId,
                    remarks = subjectDetailsDto.remarks,
                    examDate = subjectDetailsDto.examDate,
                    createdOn = subjectDetailsDto.createdOn,
                    createdBy = userId,
                    createdByName = userName,
                    isShareWithAdmin = subjectDetailsDto.isShareWithAdmin,
                    isShareWithParent = subjectDetailsDto.isShareWithParent,
                    mParentName = subjectDetailsDto.mParentName,
                    adminSharedMarksDate = subjectDetailsDto.adminSharedMarksDate,
                    testAdminId = subjectDetailsDto.testAdminId,
                )
                finalMarksList.add(marks)
            }

        }
        // postValue is used, so observers get the merged list on the next main-thread dispatch.
        marksLiveData.postValue(finalMarksList)
    }

    fun getAllStudent(className: String) {
        val disposable = ReportCardRepository.getAllStudentByClass(className)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The response data is cast to a list of StudentDataDto. Marks loaded before
                    // this value arrives are merged against the old roster.
                    studentDetailsDto.postValue(it.data as List<StudentDataDto>)
                },
                {
                    // A failure leaves the roster unchanged and hides the loading dialog.
                    showResponseErrorMsg(it)
                    AlertUtil.hideLoadingDialog()
                }
            )
        compositeDisposable.add(disposable)
    }

    fun getChildList(): MutableLiveData<List<ChildDto>> {
        val childListData = MutableLiveData<List<ChildDto>>()
        // The LiveData is set only on success, with the response data cast to a list of ChildDto.
        // On failure it stays unset and the error is only logged.
        val disposable = ReportCardRepository.getChildList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    childListData.value = (it.data as List<ChildDto>)
                },
                {
                    Log.v("error", it.message.toString())
                    ErrorReportProvider.logError(it)
                })
        compositeDisposable.add(disposable)
        return childListData
    }

    fun getStudentMarks(
        mStudentId: String, mExamName: String,
        mClassName: String, mTestCreatedBy: String
    ): MutableLiveData<List<ExamDetailsDto>> {
        val studentMarksLiveData = MutableLiveData<List<ExamDetailsDto>>()

        // Returns a new LiveData for each call. It is set only on success. The failure path logs
        // the error and hides the loading dialog but sets no value.
        val disposable =
            ReportCardRepository.getMarks(mStudentId, mExamName, mClassName, mTestCreatedBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        studentMarksLiveData.value = it
                    }, {
                        Log.v("error", it.message.toString())
                        ErrorReportProvider.logError(it)
                        AlertUtil.hideLoadingDialog()
                    }
                )
        compositeDisposable.add(disposable)
        return studentMarksLiveData
    }

    fun getSchoolLogo(): MutableLiveData<String> {
        val schoolLogoLiveData = MutableLiveData<String>()
        // Delivers the repository's string as is. On failure the LiveData stays unset and the
        // error is only reported.
        val disposable = ReportCardRepository.getSchoolLogo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    schoolLogoLiveData.value = it
                },
                {
                    ErrorReportProvider.logError(it)
                }
            )
        compositeDisposable.add(disposable)
        return schoolLogoLiveData
    }

    fun getClassAndStudentDetails(): MutableLiveData<StudentDataDto> {
        val classDetailsLiveData = MutableLiveData<StudentDataDto>()
        val enrollmentId = UserManager.getInstance().enrollmentId
        // Without an enrollmentId, null is set synchronously, so observers see null at once and no
        // request is made. The enrollmentId itself is not passed to the repository.
        if (enrollmentId != null) {
            val disposable = ReportCardRepository.getClassAndStudentDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val studentData = it.data as StudentDataDto
                        classDetailsLiveData.value = studentData

                    },
                    {
                        ErrorReportProvider.logError(it)
                        AlertUtil.hideLoadingDialog()
                        // An HTTP 404 sets null, so observers can treat it as missing details.
                        // Other failures leave the LiveData unset, after the error is reported and
                        // the loading dialog hidden.
                        if (it is HttpException) {
                            if (it.code() == HttpStatusCodes.NOT_FOUND) {
                                classDetailsLiveData.value = null
                            }
                        }
                    }
                )
            compositeDisposable.add(disposable)
        } else {
            classDetailsLiveData.value = null
        }
        return classDetailsLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every subscription added so far, and the container can still accept new
        // ones.
        compositeDisposable.clear()
    }

    fun onClickReportCardDownload() {
        _onClickReportCardDownload.value = Event(Unit)
    }
}
