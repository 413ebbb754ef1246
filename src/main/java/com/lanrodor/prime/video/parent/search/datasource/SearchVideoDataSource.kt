/*
 * Pages video search results from the video tutorial service for the selected child and the board,
 * standard and subject in the selected preference. Each load subscribes to the service and adds
 * that subscription to the shared disposable container. It then reports progress through LiveData
 * states and hands the list to the paging callback. A failed load leaves behind a retry action
 * that retry() can run later.
 */
package com.lanrodor.prime.video.parent.search.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class SearchVideoDataSource(private val videoTutorialService: VideoTutorialService,
                            private val compositeDisposable: CompositeDisposable,
                            private val selectedPreference: SelectedPreference,
                            private val searchText: String) : PageKeyedDataSource<Long, VideoDetails>() {
    /**
     * Set by every load, the initial one and each following page, while initialLoad below is set
     * only by loadInitial.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Holds the last failed load, replayed with its same params and callback; it is null before
     * any failure and after any success.
     */
    private var retryCompletable: Completable? = null

    /**
     * Does nothing if no load has failed since the last success. Otherwise it reruns the failed
     * load on an io thread, and that load's own handlers post the new states and reset the retry
     * action.
     */
    fun retry() {
        retryCompletable?.let {
            compositeDisposable.add(
                    it.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({}, { error -> ErrorReportProvider.logError(error) })
            )
        }
    }

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, VideoDetails>) {
        // With empty search text no request is made, and neither the states nor the callback are
        // touched.
        if (TextUtility.isEmpty(searchText)) {
            return
        }
        // postValue rather than setValue, so these states can be set from whatever thread the
        // service's handlers run on.
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        val childId = UserManager.getInstance().selectedChildId.toString()

        compositeDisposable.add(
                videoTutorialService.searchVideos(childId, searchText, selectedPreference.board, selectedPreference.standard, selectedPreference.subject, 0, params.requestedLoadSize)
                        .subscribe({ videoList ->
                            setRetry(null)
                            networkState.postValue(NetworkState.LOADED)
                            initialLoad.postValue(NetworkState.LOADED)

                            // A full page means more may follow: with requestedLoadSize 20 and 20
                            // videos the next key is 2, while with 15 videos it is null and paging
                            // stops.
                            val nextKey = if (params.requestedLoadSize == videoList.size) 2L else null
                            callback.onResult(videoList, 0, nextKey)
                        }, {
                            // The action calls loadInitial again with the same params and
                            // callback, so a retry resumes this exact load.
                            setRetry(Action { loadInitial(params, callback) })
                            val error = NetworkState.error("Something went wrong. Please try again.")
                            networkState.postValue(error)
                            initialLoad.postValue(error)
                        }, {
                            // Runs when the service finishes without emitting a list; this is
                            // shown as a completed state carrying the message.
                            val error = NetworkState.complete("No result found")
                            networkState.postValue(error)
                            initialLoad.postValue(error)
                        })
        )
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, VideoDetails>) {
        // Only forward paging is supported.
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, VideoDetails>) {
        networkState.postValue(NetworkState.LOADING)

        // The key is passed to the service as the page number; with key 2 and a full page, the
        // next key is 3.
        val currentPage = params.key
        val nextPage = currentPage + 1

        val childId = UserManager.getInstance().selectedChildId.toString()

        compositeDisposable.add(
                videoTutorialService.searchVideos(childId, searchText, selectedPreference.board, selectedPreference.standard, selectedPreference.subject, currentPage, params.requestedLoadSize)
                        .subscribe({ videoList ->
                            val keyValue = if (params.requestedLoadSize == videoList.size) nextPage else null
                            setRetry(null)
                            networkState.postValue(NetworkState.LOADED)
                            callback.onResult(videoList, keyValue)
                        }, {
                            setRetry(Action { loadAfter(params, callback) })
                            val error = NetworkState.error("Something went wrong. Please try again.")
                            networkState.postValue(error)
                        }, {
                            // A call that finishes with no list only clears the loading state, and
                            // the callback is not called.
                            networkState.postValue(NetworkState.LOADED)
                        })
        )
    }

    /**
     * Wraps the action as a Completable so retry() can schedule it; a null action clears any
     * pending retry.
     */
    private fun setRetry(action: Action?) {
        if (action == null) {
            retryCompletable = null
        } else {
            retryCompletable = Completable.fromAction(action)
        }
    }
}
