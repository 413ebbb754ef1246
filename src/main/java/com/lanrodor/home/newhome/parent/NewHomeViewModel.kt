/*
 * Backs the new home screen by fetching the home template and its version, upcoming tests with
 * recommended worksheets and videos, shared assignments, AIT exam lists, toppers, a recommended
 * video and referral status, and exposing each result as LiveData. Every Rx subscription is added
 * to one CompositeDisposable, which onCleared clears, so pending callbacks stop once the ViewModel
 * is discarded. Results are delivered with postValue, so chains that finish on an IO thread can
 * still update observers. fetchHomeTemplate also persists the template JSON to a file and records
 * tiny-app details before posting it. segmentResetMap holds per-segment reset flags that callers
 * set and query.
 */
package com.lanrodor.home.newhome.parent

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.TenoContext
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.MessageStatus
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.TinyAppDetails
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.GroupChatAndGroupNameAndUserEntity
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.AppsDTO
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.sections.assignment.entity.UserAssignment
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitExamState
import com.lanrodor.prime.ait.AitRepository
import com.lanrodor.prime.ait.RecommendedVideoForTest
import com.lanrodor.prime.ait.RecommendedWorksheetForTest
import com.lanrodor.prime.ait.UpcomingTestDTO
import com.lanrodor.prime.ait.common.AitUtils
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.referral.dto.ReferralCodeDto
import com.lanrodor.tenoprime.PrimePaymentRepository
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.xmpp.utils.JSONParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

class NewHomeViewModel : ViewModel() {

    /**
     * Every network subscription started by this ViewModel is added here, so that clearing it in
     * onCleared cancels them all.
     */
    private val compositeDisposable = CompositeDisposable()
    var dataObject = MutableLiveData<DataObject>()
    var versionObject = MutableLiveData<DataObjectForVersion>()
    /**
     * Only getAssignments uses this shared instance; the other fetch methods each create a local
     * HomeService that shadows it.
     */
    private var homeService: HomeService =
        TenoRestAdapter.getService().create(HomeService::class.java)
    private val um: UserManager = UserManager.getInstance()
    var upcomingTests = MutableLiveData<List<UpcomingTestDTO>>()
    /**
     * This class only ever resets the two recommendation flags to false, on each new upcoming-test
     * result; it never sets them to true, and it never touches isPendingCountFetched.
     */
    var isRecommendedWorksheetsFetched = false
    var isRecommendedVideosFetched = false
    var isPendingCountFetched = false
    var recommendedWorksheetForUpcomingTest =
        MutableLiveData<List<RecommendedWorksheetForTest>>()
    var recommendedVideoForUpcomingTest = MutableLiveData<List<RecommendedVideoForTest>>()
    var userAssignments = MutableLiveData<List<UserAssignment>>()
    var userAssignmentsServiceStatus = MutableLiveData<NetworkState>()
    var segmentList = MutableLiveData<List<SegmentDTO>>()
    var recommendedVideo = MutableLiveData<DataResult<VideoDetails>>()
    var aitLiveExams = MutableLiveData<List<AitExamDTO>>()
    var aitResultPendingExams = MutableLiveData<List<AitExamDTO>>()
    var aitLatestExamResults = MutableLiveData<List<AitExamDTO>>()
    var aitExamToppers = MutableLiveData<List<AitExamToppersDTO>>()

    var homeClickedApp: AppsDTO? = null
    var homeSegmentDTO: SegmentDTO? = null
    var aitSegmentDTO: SegmentDTO? = null
    var density: String? = null

    /**
     * A segment that was never added or removed has no entry, and isResetSegment reads that as
     * false.
     */
    private val segmentResetMap: MutableMap<SegmentIdentifier, Boolean> = mutableMapOf()

    /**
     * Opening a PrintWriter on the path creates the file or truncates it to zero length, so
     * printing an empty string leaves it empty; any failure is reported to ErrorReportProvider
     * instead of being thrown.
     */
    fun clearFile(fileName: String) {
        try {
            val writer = PrintWriter(
                TenoContext.getInstance().filesDir.toString() + File.separator + fileName,
                "UTF-8"
            )
            writer.print("")
            writer.close()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * FileWriter is opened without the append flag, so the whole file content is replaced by
     * templateObject; closing the BufferedWriter flushes the buffer and closes the underlying
     * FileWriter.
     */
    fun writeToFile(fileName: String, templateObject: String) {
        try {
            val file = File(TenoContext.getInstance().filesDir, fileName)
            val fw = FileWriter(file.absoluteFile)
            val bw = BufferedWriter(fw)
            bw.write(templateObject)
            bw.close()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * A null segment list does nothing, and segments whose app list is null or empty are skipped,
     * so saveTinyAppDetailsForNewHome only gets non-empty lists from here.
     */
    private fun saveTinyAppDetails(segments: List<SegmentDTO>?) {
        segments?.let {
            for (segment in it) {
                if (segment.apps != null && segment.apps!!.isNotEmpty()) {
                    saveTinyAppDetailsForNewHome(segment.apps)
                }
            }
        }
    }

    /**
     * Precondition: every app must have a non-null isTinyApp, and every tiny app a non-null
     * minimumAppVersion, or the !! operators throw NullPointerException; apps not flagged as tiny
     * are skipped.
     */
    fun saveTinyAppDetailsForNewHome(apps: List<AppsDTO>?){
        if(apps == null) return
        for (app in apps){
            if(app.isTinyApp!!){
                TinyAppDetails.insertTinyAppDetail(app.appId, app.appUrlKey, app.identifier,app.minimumAppVersion!!)
            }
        }

    }

    /**
     * Both subscribeOn and observeOn use the IO scheduler, so the file writes and tiny-app inserts
     * run off the main thread, and dataObject must be updated with postValue. The empty error
     * callback leaves every value unchanged when the request fails.
     */
    fun fetchHomeTemplate(accessToken: String, roleId: String, platform: String) {
        val homeService = TenoRestAdapter.getService().create(HomeService::class.java)
        compositeDisposable.add(
            homeService.getHomeTemplate(accessToken, roleId, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({
                    // The order is version, file, tiny apps, then LiveData, so by the time
                    // observers receive the template it has already been persisted.
                    ConfigSettings.getInstance().newHomeVersion = it.data.version
                    clearFile("TenoNewJson.txt")
                    // The file is cleared and then rewritten with the serialized template, so it
                    // only ever holds the latest template.
                    val templateObject = JSONParser.getToJSON(it.data)
                    writeToFile("TenoNewJson.txt", templateObject)
                    saveTinyAppDetails(it.data.template.segments)
                    dataObject.postValue(it.data)
                }, {

                })
        )
    }

    /**
     * The response is observed on the main thread and its data is posted to versionObject; on
     * failure versionObject keeps its previous value.
     */
    fun checkVersion(
        accessToken: String,
        schoolId: String,
        roleId: String,
        platform: String,
        action: String
    ) {
        val homeService = TenoRestAdapter.getService().create(HomeService::class.java)
        compositeDisposable.add(
            homeService.getHomeTemplateVersion(
                accessToken,
                roleId,
                platform,
                action
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    versionObject.postValue(it.data)
                }, {

                })
        )
    }

    /**
     * Each exam gets a key of the form board~standard~subject~firstTopic; for example, board CBSE,
     * standard 8, subject Math and topics [Algebra, Geometry] give "CBSE~8~Math~Algebra".
     * topics[0] throws if an exam has an empty topic list. There is no observeOn, so the callbacks
     * run on the IO thread, and postValue is used.
     */
    fun getUpcomingTestsForUser(examState: String, boardStandard: List<String>) {
        // Retreive the information of test
        val homeService = TenoRestAdapter.getService().create(HomeService::class.java)
        compositeDisposable.add(
            homeService.getUpcomingTest(examState, boardStandard).subscribeOn(Schedulers.io())
                .map { aitExamDTOS ->
                    val upcomingTests = mutableListOf<UpcomingTestDTO>()
                    for (aitExamDTO in aitExamDTOS) {
                        val queryString =
                            aitExamDTO.board + "~" + aitExamDTO.standard + "~" + aitExamDTO.subject + "~" + aitExamDTO.topics[0]
                        upcomingTests.add(UpcomingTestDTO(queryString, aitExamDTO))
                    }
                    upcomingTests
                }
                .subscribe({
                    // A new test list marks the worksheet and video recommendations as not yet
                    // fetched, so they are treated as stale for the new tests.
                    isRecommendedWorksheetsFetched = false
                    isRecommendedVideosFetched = false
                    upcomingTests.postValue(it)
                }, { e ->
                    // TODO HANDLE NETWOWORK ERROR
                }, {
                    isRecommendedWorksheetsFetched = false
                    isRecommendedVideosFetched = false
                    upcomingTests.postValue(mutableListOf())
                })
        )
    }

    /**
     * Builds the same tilde-joined key shape as the upcoming tests, but from the worksheet's
     * single topic field, e.g. "CBSE~8~Math~Algebra". Failures are ignored, and the previous list
     * stays in place.
     */
    fun getRecommendedWorksheet(isLite: Boolean, queryParams: List<String>) {
        val homeService = TenoRestAdapter.getService().create(HomeService::class.java)
        compositeDisposable.add(
            homeService.getRecommendedWorksheetList(isLite, queryParams)
                .subscribeOn(Schedulers.io())
                .map { worksheetList ->
                    val list = mutableListOf<RecommendedWorksheetForTest>()
                    for (worksheet in worksheetList) {
                        val queryString =
                            worksheet.board + "~" + worksheet.standard + "~" + worksheet.subject + "~" + worksheet.topic
                        list.add(RecommendedWorksheetForTest(queryString, worksheet))
                    }
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    recommendedWorksheetForUpcomingTest.postValue(it)
                }, {

                })
        )
    }

    /**
     * Mirrors getRecommendedWorksheet for videos: each video is keyed as
     * board~standard~subject~topic and the list is posted; errors leave
     * recommendedVideoForUpcomingTest unchanged.
     */
    fun getRecommendedVideo(boardStandardSubjectTopicChild: List<String>) {
        val homeService = TenoRestAdapter.getService().create(HomeService::class.java)
        compositeDisposable.add(
            homeService.getRecommendedVideoList(boardStandardSubjectTopicChild)
                .subscribeOn(Schedulers.io())
                .map { videoList ->
                    val list = mutableListOf<RecommendedVideoForTest>()
                    for (video in videoList) {
                        val queryString =
                            video.board + "~" + video.standard + "~" + video.subject + "~" + video.topic
                        list.add(RecommendedVideoForTest(queryString, video))
                    }
                    list
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    recommendedVideoForUpcomingTest.postValue(it)
                }, {

                })
        )
    }

    /**
     * The spread operator passes the array as the DAO's vararg parameter. Only messages whose
     * status is RECEIVED are requested, and the LiveData comes straight from the DAO.
     */
    fun getUnreadMsgsByMtype(mtypes: Array<MType>): LiveData<List<GroupChatAndGroupNameAndUserEntity>> {
        return TenoAppDatabase.buildDatabase().groupChatDAO().getUnreadMsgsByMtype(*mtypes, tenoStatus = MessageStatus.RECEIVED)
    }

    /**
     * The status is set to LOADING with setValue, which must run on the main thread, so callers
     * must invoke this from the main thread. The status then becomes LOADED after the data, or an
     * error state on failure.
     */
    fun getAssignments() {
        userAssignmentsServiceStatus.value = NetworkState.LOADING
        compositeDisposable.add(
            homeService.getAssignmentsSharedWithMe(UserManager.getInstance().accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The assignments are posted before LOADED, so an observer reacting to LOADED
                    // can read them.
                    userAssignments.postValue(it.data)
                    userAssignmentsServiceStatus.postValue(NetworkState.LOADED)
                }, {
                    userAssignmentsServiceStatus.postValue(NetworkState.error("Error fetching assignments"))
                })
        )
    }

    /**
     * Builds a fixed list of six AIT segments in display order: live, result pending, result,
     * upcoming, remedial worksheets, toppers. All use the same constructor arguments except the
     * identifier. The list is assigned with setValue, so this must run on the main thread.
     */
    fun getAitHomeSegments() {
        val segmentList = mutableListOf<SegmentDTO>()
        segmentList.add(
            SegmentDTO(null, true, 1, 0, SegmentIdentifier.LIVE_TEST)
        )

        segmentList.add(
            SegmentDTO(
                null,
                true,
                1,
                0,
                SegmentIdentifier.RESULT_PENDING
            )
        )

        segmentList.add(
            SegmentDTO(null, true, 1, 0, SegmentIdentifier.AIT_RESULT)
        )

        segmentList.add(
            SegmentDTO(null, true, 1, 0, SegmentIdentifier.UPCOMING_TEST)
        )

        segmentList.add(
            SegmentDTO(
                null,
                true,
                1,
                0,
                SegmentIdentifier.REMEDIAL_WORKSHEETS
            )
        )

        segmentList.add(
            SegmentDTO(null, true, 1, 0, SegmentIdentifier.TOPPERS)
        )

        // this is required because the local list shadows the segmentList LiveData field.
        this.segmentList.value = segmentList
    }

    /**
     * Delegates straight to AitRepository and returns its LiveData; this ViewModel does not track
     * the subscription.
     */
    fun registerForExam(examRegistrationDTO: ExamRegistrationDTO): LiveData<DataResult<ExamRegistrationDTO>> {
        return AitRepository.registerForExam(examRegistrationDTO)
    }

    /**
     * Requests LIVE exams with the same fixed ordering, offset and count arguments as
     * fetchAitResultPendingExams, filtered by the AitUtils filter string. Errors are only logged
     * and leave aitLiveExams unchanged, while the completion callback posts an empty list.
     */
    fun fetchAitLiveExams() {
        val filterBy = AitUtils.getAitPreferenceListWithDelimiter()
        compositeDisposable.add(
            AitRepository.getAitExams(
                AitExamState.LIVE.name,
                "DESC",
                0,
                10,
                filterBy
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    aitLiveExams.postValue(it)
                }, { e ->
                    Log.e(
                        NewHomeViewModel::class.simpleName,
                        "get live exam network error",
                        e
                    )
                }, {
                    aitLiveExams.postValue(mutableListOf())
                    Log.d(
                        NewHomeViewModel::class.simpleName,
                        "No Live exams"
                    )
                })
        )
    }

    /**
     * Identical to fetchAitLiveExams except that it uses the RESULT_PENDING state and writes
     * aitResultPendingExams.
     */
    fun fetchAitResultPendingExams() {
        val filterBy = AitUtils.getAitPreferenceListWithDelimiter()
        compositeDisposable.add(
            AitRepository.getAitExams(
                AitExamState.RESULT_PENDING.name,
                "DESC",
                0,
                10,
                filterBy
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    aitResultPendingExams.postValue(it)
                },
                    { e ->
                        Log.e(
                            NewHomeViewModel::class.simpleName,
                            "get result pending exam network error",
                            e
                        )

                    }, {
                        aitResultPendingExams.postValue(mutableListOf())
                        Log.d(
                            NewHomeViewModel::class.simpleName,
                            "No result pending exams"
                        )
                    })
        )
    }

    /**
     * Errors are only logged, so aitLatestExamResults keeps its last value, while the completion
     * callback replaces it with an empty list.
     */
    fun getMyAitLatestExamResults() {
        val filterBy = AitUtils.getAitPreferenceListWithDelimiter()
        compositeDisposable.add(
            AitRepository.getMyLatestExamResults(filterBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    aitLatestExamResults.postValue(it)
                }, { e ->
                    Log.e(
                        NewHomeViewModel::class.simpleName,
                        "get latest exam results network error",
                        e
                    )
                }, {
                    aitLatestExamResults.postValue(mutableListOf())
                    Log.d(
                        NewHomeViewModel::class.simpleName,
                        "No latest exam results"
                    )
                })
        )
    }

    /**
     * Follows the same success, error and completion handling as the other AIT fetches, writing to
     * aitExamToppers.
     */
    fun getExamToppers() {
        val filterBy = AitUtils.getAitPreferenceListWithDelimiter()
        compositeDisposable.add(
            AitRepository.getExamToppers(filterBy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    aitExamToppers.postValue(it)
                }, { e ->
                    Log.e(
                        NewHomeViewModel::class.simpleName,
                        "get ait exam toppers network error",
                        e
                    )
                }, {
                    aitExamToppers.postValue(mutableListOf())
                    Log.d(
                        NewHomeViewModel::class.simpleName,
                        "No exam toppers results"
                    )
                })
        )
    }

    /**
     * Every call returns the same recommendedVideo field, so repeated calls post into one shared
     * LiveData. On success the video is also stored as JSON in UserManager before being posted
     * with SUCCESS; on failure a DataResult carrying the throwable and ERROR is posted.
     */
    fun fetchRecommenndedVideo(board: String, standard: String): MutableLiveData<DataResult<VideoDetails>> {
        compositeDisposable.add(
            AitRepository.fetchRecommenndedVideo(board, standard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    UserManager.getInstance().setRecommendedVideo(JSONParser.getToJSON(it))
                    recommendedVideo.postValue(DataResult(it,null, NetworkStatus.SUCCESS))
                }, { e ->
                    recommendedVideo.postValue(DataResult(null,e, NetworkStatus.ERROR))
                })
        )

        return recommendedVideo


    }

    fun addSegmentToReset(segmentIdentifier: SegmentIdentifier) {
        segmentResetMap[segmentIdentifier] = true
    }

    fun removeSegmentToReset(segmentIdentifier: SegmentIdentifier) {
        segmentResetMap[segmentIdentifier] = false
    }

    /**
     * A missing key yields null from the map, which is reported as false, so never-flagged
     * segments are not reset.
     */
    fun isResetSegment(segmentIdentifier: SegmentIdentifier): Boolean {
        return if (segmentResetMap[segmentIdentifier] != null) {
            segmentResetMap[segmentIdentifier]!!
        }
        else {
            false
        }
    }

    /**
     * clear disposes every pending subscription, so no network callback posts into this
     * ViewModel's LiveData after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Each call creates a new LiveData, so observers only see the result of their own request. It
     * posts true when the result is a non-null ReferralCodeDto, and false when the result is null
     * or the request fails.
     */
    fun getReferralCode(): MutableLiveData<Boolean>  {
        val referralLiveData = MutableLiveData<Boolean>()
         compositeDisposable.add(
        PrimePaymentRepository.getReferralCodeInDataResult().subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    (result.result as ReferralCodeDto?)?.let {
                        referralLiveData.postValue(true)
                    }?: kotlin.run {
                         referralLiveData.postValue(false)
                    }
                },
                { error ->
                    referralLiveData.postValue(false)
                }
            ))
        return referralLiveData
    }
}
