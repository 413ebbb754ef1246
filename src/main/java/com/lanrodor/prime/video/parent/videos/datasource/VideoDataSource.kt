/*
 * Loads pages of videos for the selected child and topic into a Paging list, and publishes loading
 * state through LiveData. The paging library calls loadInitial once, then calls loadAfter with the
 * key each page hands back. Both call getMyVideos with the same child id and preference fields,
 * changing only the page key and size. A failed load stores itself as a retry action, which retry
 * later runs again with the same params and callback. A success clears it. Every subscription goes
 * into the shared CompositeDisposable, so disposing it also drops loads still in flight.
 */
package com.lanrodor.prime.video.parent.videos.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class VideoDataSource(private val videoTutorialService: VideoTutorialService,
                               private val compositeDisposable: CompositeDisposable,
                               private val selectedPreference: SelectedPreference) : PageKeyedDataSource<Long, VideoDetails>() {

    /**
     * Load state for every page request, initial and later.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Load state for the first page; only loadInitial updates it, unlike networkState.
     */
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Holds the last failed load, or null when nothing is waiting to be retried.
     */
    private var retryCompletable: Completable? = null

    /**
     * Does nothing if no load has failed since the last success. Otherwise it runs the stored load
     * again on an io thread, and any error raised while starting it is only logged.
     */
    fun retry() {
        if (retryCompletable != null) {
            compositeDisposable.add(retryCompletable!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { error -> ErrorReportProvider.logError(error) })
            )
        }
    }

    /**
     * The first page is requested with key 0 and the size the paging config asks for.
     */
    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, VideoDetails>) {
        // Update state to "loading"
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        // Actual get videos call
        compositeDisposable.add(
                videoTutorialService.getMyVideos(
                    UserManager.getInstance().selectedChildId.toString(),
                    selectedPreference.board,
                    selectedPreference.standard,
                    selectedPreference.subject,
                    selectedPreference.topic,
                    0L, params.requestedLoadSize
                ).subscribe({ videoList ->
                    // clear retry since last request succeeded
                    setRetry(null)
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // A full page means more may follow, so the next key is 2, and a short page
                    // gives null, which ends paging. For example, asking for 20 and getting 20
                    // gives key 2, while getting 12 gives null.
                    val nextKey = if (params.requestedLoadSize == videoList.size) 2L else null
                    callback.onResult(videoList, 0L, nextKey)
                }, { error ->
                    // keep a Completable for future retry
                    setRetry(Action { loadInitial(params, callback) })
                    // update state to "error"
                    val errorState = NetworkState.error("Something went wrong. Please try again.")
                    // postValue lets these callbacks run off the main thread, and LiveData
                    // delivers the value on the main thread.
                    networkState.postValue(errorState)
                    initialLoad.postValue(errorState)
                }, {
                    // On completion, both LiveData fields get a complete state carrying the
                    // no-videos message.
                    val errorState = NetworkState.complete("There are no video for this topic")
                    networkState.postValue(errorState)
                    initialLoad.postValue(errorState)
                })
        )
    }

    /**
     * Each later page adds one to the key it was asked for. For example, key 2 with a full page of
     * 20 gives 3, and a short page gives null, so no further pages load.
     */
    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, VideoDetails>) {
        // Update state to "loading"
        networkState.postValue(NetworkState.LOADING)

        // Actual get videos call
        compositeDisposable.add(
                videoTutorialService.getMyVideos(
                    UserManager.getInstance().selectedChildId.toString(),
                    selectedPreference.board,
                    selectedPreference.standard,
                    selectedPreference.subject,
                    selectedPreference.topic,
                    params.key, params.requestedLoadSize
                ).subscribe({ videoList ->
                    val nextKey = if (params.requestedLoadSize == videoList.size) params.key + 1 else null
                    // clear retry since last request succeeded
                    setRetry(null)
                    networkState.postValue(NetworkState.LOADED)
                    // publish the data through callback
                    callback.onResult(videoList, nextKey)
                }, { error ->
                    // keep a Completable for future retry
                    setRetry(Action { loadAfter(params, callback) })
                    // update state to "error"
                    val errorState = NetworkState.error("Something went wrong. Please try again.")
                    networkState.postValue(errorState)
                }, {
                    // Completion of a later page only marks loading as finished.
                    networkState.postValue(NetworkState.LOADED)
                })
        )
    }

    /**
     * Pages load only forward, so there is nothing to fetch before the first page.
     */
    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, VideoDetails>) { }
    /**
     * fromAction defers the action, so the load runs again only when retry subscribes to it.
     */
    private fun setRetry(action: Action?) {
        if (action == null) {
            retryCompletable = null
        } else {
            retryCompletable = Completable.fromAction(action)
        }
    }
}
