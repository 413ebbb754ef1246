/*
 * Loads completed exams in pages, newest first, for the selected child board standard entries, and
 * fetches school, all-India, city and state leaderboards, wrapping every outcome in a DataResult
 * on LiveData. Paging goes through loadMorePrevExamDataIfRequired, which calls getAitExams only
 * when few exams remain beyond the cursor, no page is in flight and more pages may exist; each
 * successful page is appended to completedExams. positionDisplayed is the shared cursor:
 * getPrevExamData and getNextExamData move it, and the current-exam leaderboard getters read the
 * exam under it. Every request subscribes on the io scheduler, observes on the main thread and is
 * added to compositeDisposable.
 */
package com.lanrodor.prime.ait.leaderboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitExamState
import com.lanrodor.prime.ait.AitRepository
import com.lanrodor.prime.ait.entities.ChildBoardStandard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AitLeaderBoardFragmentViewModel : ViewModel() {
    /**
     * Set once a page returns fewer than pageSize exams or the repository signals
     * NoSuchElementException; after that no further page is requested.
     */
    private var isPrevAllExamsFetched: Boolean = false

    /**
     * Prevents overlapping page requests: it is set before getAitExams runs and cleared in
     * doFinally, whether the request succeeds or fails.
     */
    private var isPrevExamsPageLoading: Boolean = false

    /**
     * Holds every subscription started here, for page and leaderboard requests alike.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Accumulates all fetched pages in the server's descending order, so index 0 is the newest
     * exam and higher indexes are older; this same instance is posted on every success.
     */
    private val completedExams: ArrayList<AitExamDTO> = arrayListOf()
    /**
     * Single LiveData for the exam list, returned by both getters whether or not a new request was
     * started.
     */
    private val mutableLiveData = MutableLiveData<DataResult<ArrayList<AitExamDTO>>>()
    /**
     * Each topper LiveData is shared by all calls of its getter, so a later request for another
     * exam replaces the value observers see.
     */
    val allIndiaToppers = MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>>()
    val stateToppers = MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>>()
    val cityToppers = MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>>()
    val schoolToppers = MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>>()
    /**
     * Cache by exam id, filled on success and set to an empty list on NoSuchElementException.
     */
    val schoolToppersMap = HashMap<Long, List<AitCandidateScoreRankDTO>>()
    val allIndiaToppersMap = HashMap<Long, List<AitCandidateScoreRankDTO>>()


    /**
     * Index into completedExams of the exam on screen; -1 means none yet, so getCurrentExamData
     * returns null until getPrevExamData first moves it to 0.
     */
    var positionDisplayed = -1
    /**
     * Last page index received; -1 before any page, so the first request asks for page 0.
     */
    private var pageLoaded = -1
    fun getCompletedAitExams(): LiveData<DataResult<ArrayList<AitExamDTO>>> {
        return loadMorePrevExamDataIfRequired()
    }

    private fun getAitExams(): LiveData<DataResult<ArrayList<AitExamDTO>>> {
        val queryParams = HashMap<String, String>()
        val boardsStandards: ArrayList<String> = arrayListOf()
        val selectedChildBoardStandardList: HashMap<String, ChildBoardStandard> =
            ProfilePreferenceUtility.getInstance().childBoardStandardDetails

        // Each selected entry becomes one board:standard:id string sent with the request.
        selectedChildBoardStandardList.forEach {
            boardsStandards.add("${it.value.board}:${it.value.standard}:${it.value.id}")
        }
        queryParams["exam-state"] = AitExamState.COMPLETED.name
        queryParams["order"] = "DESC"
        // Asks for the page after the last one received; pageLoaded only advances on success, so a
        // failed page is requested again next time.
        queryParams["page"] = "${pageLoaded + 1}"
        queryParams["size"] = pageSize.toString()
        compositeDisposable.add(
            AitRepository.getAitExamsResponse(queryParams, boardsStandards).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .doFinally { isPrevExamsPageLoading = false }
                .subscribe({

                    ++pageLoaded
                    // A short page ends paging: with pageSize 10, a page of 7 exams marks
                    // everything fetched, while a full page of 10 leaves more to request.
                    isPrevAllExamsFetched = it.size < pageSize

                    completedExams.addAll(it)
                    // Posts the whole accumulated list, not just the new page.
                    mutableLiveData.postValue(
                        DataResult(
                            result = completedExams,
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                }, {
                    // NoSuchElementException is taken as no more pages and stops further requests;
                    // other errors leave paging open for a retry, though both post an ERROR
                    // result.
                    if (it is NoSuchElementException) {
                        isPrevAllExamsFetched = true
                        mutableLiveData.postValue(
                            DataResult(
                                result = null,
                                error = it,
                                networkStatus = NetworkStatus.ERROR
                            )
                        )
                    } else {
                        mutableLiveData.postValue(
                            DataResult(
                                result = null,
                                error = it,
                                networkStatus = NetworkStatus.ERROR
                            )
                        )

                    }
                })
        )
        return mutableLiveData

    }

    fun getPrevExamData(): AitExamDTO {
        // Steps toward older exams, since the list is newest first; an index past the end throws,
        // so hasPrevExamData should be checked first.
        val aitExamDTO = completedExams[positionDisplayed + 1]
        positionDisplayed++
        return aitExamDTO
    }

    fun getNextExamData(): AitExamDTO {
        // Steps toward newer exams; at position 0 this reads index -1 and throws, so
        // hasNextExamData should be checked first.
        val aitExamDTO = completedExams[positionDisplayed - 1]
        positionDisplayed--
        return aitExamDTO
    }

    fun hasNextExamData(): Boolean {
        // A newer exam exists only when the cursor is past the first, newest entry.
        return positionDisplayed > 0
    }

    fun hasPrevExamData(): Boolean {
        // Checks only exams already loaded and starts no fetch.
        return positionDisplayed < completedExams.size - 1
    }

    fun isAllPrevExamsFetched(): Boolean {
        return isPrevAllExamsFetched
    }

    fun getCurrentExamData(): AitExamDTO? {
        return completedExams.getOrNull(positionDisplayed)
    }

    private fun checkIfDataCountLessThanOffset(): Boolean {
        // True when at most OFFSET exams lie beyond the cursor: 10 loaded with cursor at 4 leaves
        // 5 and qualifies, cursor at 3 leaves 6 and does not; with nothing loaded and cursor -1
        // the count is 0, so the first call loads.
        return completedExams.size - (positionDisplayed + 1) <= OFFSET
    }

    fun loadMorePrevExamDataIfRequired(): MutableLiveData<DataResult<java.util.ArrayList<AitExamDTO>>> {
        // The flag is set before the request, so a second call made while it runs does nothing.
        if (checkIfDataCountLessThanOffset() && !isAllPrevExamsFetched() && !isPrevExamsPageLoading) {
            isPrevExamsPageLoading = true
            getAitExams()
        }
        return mutableLiveData
    }

    fun getCurrentExamSchoolToppersForTest(): MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>> {
        val aitExamDTO = getCurrentExamData()
        // Without a current exam no request is made and the LiveData is returned holding whatever
        // it last held.
        return if (aitExamDTO != null) {
            getSchoolToppersForTest(aitExamDTO.aitExamId)
        } else {
            schoolToppers
        }
    }

    fun getCurrentAllIndiaToppersForTest(): MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>> {
        val aitExamDTO = getCurrentExamData()
        return if (aitExamDTO != null) {
            getAllIndiaToppersForTest(aitExamDTO.aitExamId)
        } else {
            allIndiaToppers
        }
    }

    fun getSchoolToppersForTest(testId: Long): MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>> {
        compositeDisposable.add(
            AitRepository.getSchoolLeaderboard(testId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    schoolToppersMap[testId] = it
                    schoolToppers.postValue(
                        DataResult(
                            result = it,
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                }, {
                    if (it is NoSuchElementException) {
                        // An empty list is cached for the exam, yet the posted result is still an
                        // ERROR without a list.
                        schoolToppersMap[testId] = arrayListOf()
                        schoolToppers.postValue(
                            DataResult(
                                result = null,
                                error = it,
                                networkStatus = NetworkStatus.ERROR
                            )
                        )
                    } else {
                        schoolToppers.postValue(
                            DataResult(
                                result = null,
                                error = it,
                                networkStatus = NetworkStatus.ERROR
                            )
                        )
                    }
                }, {
                    // The completion callback posts an empty list marked SUCCESS.
                    schoolToppers.postValue(
                        DataResult(
                            result = arrayListOf(),
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                })
        )
        return schoolToppers
    }

    fun getAllIndiaToppersForTest(testId: Long): MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>> {
        compositeDisposable.add(
            AitRepository.getLeaderboard(testId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    allIndiaToppers.postValue(
                        DataResult(
                            result = it,
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                    // Unlike the school request, the cache is written after posting.
                    allIndiaToppersMap[testId] = it
                }, {
                    if (it is NoSuchElementException) {
                        allIndiaToppersMap[testId] = arrayListOf()
                        allIndiaToppers.postValue(
                            DataResult(
                                result = null,
                                error = it,
                                networkStatus = NetworkStatus.ERROR
                            )
                        )
                    } else {
                        allIndiaToppers.postValue(
                            DataResult(
                                result = null,
                                error = it,
                                networkStatus = NetworkStatus.ERROR
                            )
                        )
                    }
                }, {
                    allIndiaToppers.postValue(
                        DataResult(
                            result = arrayListOf(),
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                })
        )
        return allIndiaToppers
    }

    fun getCityToppersForTest(examId: Long, city: String): MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>> {
        compositeDisposable.add(
            AitRepository.getResultsBasedOnCity(examId, city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    cityToppers.postValue(
                        DataResult(
                            result = it,
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                }, {
                    // City results are not cached, and every failure, NoSuchElementException
                    // included, is posted the same way.
                    cityToppers.postValue(
                        DataResult(
                            result = null,
                            error = it,
                            networkStatus = NetworkStatus.ERROR
                        )
                    )
                }, {
                    cityToppers.postValue(
                        DataResult(
                            result = arrayListOf(),
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                })
        )
        return cityToppers
    }

    fun getStateToppersForTest(examId: Long, state: String): MutableLiveData<DataResult<List<AitCandidateScoreRankDTO>>> {
        // Same flow as the city request, filtered by state instead of city.
        compositeDisposable.add(
            AitRepository.getResultsBasedOnState(examId, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    stateToppers.postValue(
                        DataResult(
                            result = it,
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                }, {
                    stateToppers.postValue(
                        DataResult(
                            result = null,
                            error = it,
                            networkStatus = NetworkStatus.ERROR
                        )
                    )
                }, {
                    stateToppers.postValue(
                        DataResult(
                            result = arrayListOf(),
                            error = null,
                            networkStatus = NetworkStatus.SUCCESS
                        )
                    )
                })
        )
        return stateToppers
    }
}
