/*
 * Loads the selected child's assigned videos one page at a time, for the board and standard read
 * when the ViewModel is created, and publishes each page's list and two load states through
 * LiveData. Each fetchVideoAssignment call requests the current pageNumber and moves it forward
 * only when a result arrives. The page-0 request drives initialLoad, and every request drives
 * networkState. Completion on page 0 reports an empty state, and on later pages it sets
 * isLastPage.
 */
package com.lanrodor.prime.video.parent.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoHomework
import com.lanrodor.worksheets.questionbank.NetworkState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoHomeworkViewModel : ViewModel() {
    /**
     * Holds only the most recently received page, not a growing list, so observers must append
     * pages themselves.
     */
    var videoHomeworkList = MutableLiveData<List<VideoHomework>>()
    var compositeDisposable = CompositeDisposable()
    var isLastPage = false
        private set
    private var videoTutorialService: VideoTutorialService
    /**
     * Zero-based index of the next page to request; for example, after two delivered results the
     * third call asks for page 2.
     */
    private var pageNumber: Long = 0
    private val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    /**
     * Reports state only while pageNumber is 0, so the screen can treat the first load apart from
     * the paging state in networkState.
     */
    private val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()
    private val pageSize: Int = 10
    //filter params
    private var childBoardStandard: ChildBoardStandard

    init {
        videoTutorialService = TenoRestAdapter.getService().create(VideoTutorialService::class.java)
        // Read once here, so a later change of the selected board or standard does not reach an
        // existing instance.
        childBoardStandard = ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails
    }

    fun fetchVideoAssignment() {
        if (isInitialLoad())
            initialLoad.postValue(NetworkState.LOADING)

        networkState.postValue(NetworkState.LOADING)

        compositeDisposable.add(
                videoTutorialService.getVideoAssignments(
                        UserManager.getInstance().selectedChildId.toString(),
                        childBoardStandard.board,
                        childBoardStandard.standard,
                        pageNumber,
                        pageSize)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { videoHomeworkResultList ->
                                    if (isInitialLoad()) {
                                        initialLoad.postValue(NetworkState.LOADED)
                                    }
                                    networkState.postValue(NetworkState.LOADED)
                                    videoHomeworkList.postValue(videoHomeworkResultList)
                                    // Advancing only on success leaves pageNumber unchanged after
                                    // an error, so retry requests the same page again.
                                    pageNumber++
                                }, { throwable ->
                            val error = NetworkState.error("Something went wrong. Please try again.")
                            if (isInitialLoad()) {
                                initialLoad.postValue(error)
                            }
                            networkState.postValue(error)
                        }, {
                    // Completion while still on page 0 means there is no homework at all, so it
                    // reports a complete state with the empty message instead of marking the last
                    // page.
                    if (isInitialLoad()) {
                        val error = NetworkState.complete("No videos yet.\nWhen teacher assigns a video to be watched, it will come here.")
                        networkState.postValue(error)
                        initialLoad.postValue(error)
                    } else {
                        // Nothing resets this flag, so it stays true for the rest of this
                        // instance.
                        isLastPage = true
                        networkState.postValue(NetworkState.LOADED)
                    }
                }
                        )
        )
    }

    fun isInitialLoad(): Boolean {
        return pageNumber <= 0
    }

    /**
     * Because pageNumber is unchanged after a failure, this repeats the page that failed.
     */
    fun retry() {
        fetchVideoAssignment()
    }

    fun getNetworkState(): LiveData<NetworkState> {
        return networkState
    }

    fun getInitialLoadState(): LiveData<NetworkState> {
        return initialLoad
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests, so their callbacks no longer post to this cleared
        // ViewModel.
        compositeDisposable.dispose()
    }
}
