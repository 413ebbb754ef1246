/*
 * Pages shared videos from VideoTutorialService for the paging library, filtered by the board,
 * standard and subject names held in the shared UserManager. loadInitial fetches page 0 and
 * loadAfter fetches later pages by numeric key, and each subscription is added to the caller's
 * CompositeDisposable. Progress and errors go to two LiveData fields: networkState for every load
 * and initialLoad only for the first. A failed load stores itself as a retry action, which retry()
 * re-runs and a later success clears.
 */
package com.lanrodor.prime.video.teacher.share.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class SharedVideoDataSource(
    private val videoTutorialService: VideoTutorialService,
    private val compositeDisposable: CompositeDisposable
) :
    PageKeyedDataSource<Long, VideoDetails>() {

    /**
     * Re-runs the last failed load, if there is one, with its original params and callback on the
     * io scheduler; errors from this re-run subscription are only logged. It does nothing after a
     * success, because setRetry(null) clears the stored action.
     */
    fun retry() {
        retryCompletable?.run {
            compositeDisposable
                .add(this.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}) { t -> ErrorReportProvider.logError(t) })
        }
    }

    private var retryCompletable: Completable? = null
    /**
     * networkState follows every load, including appends, while initialLoad changes only in
     * loadInitial, so observers can tell a first-page state apart from a later one.
     */
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * All instances share one UserManager, and its board, standard and subject preferences are
     * read on each request, so a changed preference applies to the next load.
     */
    companion object {
        val um: UserManager = UserManager.getInstance()
    }

    /**
     * Left empty, so pages are only appended and never prepended.
     */
    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, VideoDetails>
    ) {
    }

    override fun loadAfter(params: LoadParams<Long>,
                           callback: LoadCallback<Long, VideoDetails>) {
        networkState.postValue(NetworkState.LOADING)
        compositeDisposable
            .add(videoTutorialService
                .getSharedVideos(
                    um.videoPreferenceBoard.boardName,
                    um.videoPreferenceStandard.standardName,
                    um.videoPreferenceSubject.subjectName,
                    params.key,
                    params.requestedLoadSize
                )
                .subscribe(
                    {
                        // A page as long as requestedLoadSize means more may follow, so key 3
                        // becomes 4. A shorter page passes null, which tells the paging library to
                        // stop appending.
                        val nextKey =
                            if (params.requestedLoadSize == it.size) {
                                params.key.plus(1)
                            } else {
                                null
                            }
                        setRetry(null)
                        callback.onResult(it, nextKey)
                        networkState.postValue(NetworkState.LOADED)
                    },
                    {
                        // The retry calls loadAfter again with the same key and callback, so the
                        // same page is requested again.
                        setRetry(Action { loadAfter(params, callback) })
                        networkState.postValue(
                            NetworkState.error("Something went wrong. Please try again.")
                        )
                    },
                    {
                        // When the request finishes without emitting a list, only the state
                        // returns to LOADED.
                        networkState.postValue(
                            NetworkState.LOADED
                        )
                    }
                ))
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, VideoDetails>
    ) {
        // Both LiveData fields go to LOADING. postValue lets these updates come from whichever
        // thread runs the load and its callbacks.
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        compositeDisposable
            .add(videoTutorialService.getSharedVideos(
                um.videoPreferenceBoard.boardName,
                um.videoPreferenceStandard.standardName,
                um.videoPreferenceSubject.subjectName,
                0L,
                params.requestedLoadSize
            )
                .subscribe(
                    {
                        setRetry(null)
                        networkState.postValue(NetworkState.LOADED)
                        initialLoad.postValue(NetworkState.LOADED)

                        // With requestedLoadSize 20 and 20 items returned, the next loadAfter
                        // receives key 2. Fewer items give null and end paging. Key 0 is passed as
                        // the previous key.
                        val nextKey =
                            if (params.requestedLoadSize == it.size) {
                                2L
                            } else {
                                null
                            }
                        callback.onResult(it, 0L, nextKey)
                    },
                    {
                        setRetry(Action { loadInitial(params, callback) })
                        val error =
                            NetworkState.error("Something went wrong. Please try again.")
                        networkState.postValue(error)
                        initialLoad.postValue(error)
                    },
                    {
                        // An empty completion is reported through both fields as a complete state
                        // with its own message, kept apart from the error state.
                        val error =
                            NetworkState.complete("There are no shared videos")
                        networkState.postValue(error)
                        initialLoad.postValue(error)
                    }
                ))
    }

    /**
     * A null action clears any pending retry. Otherwise the action is wrapped in a Completable, so
     * it runs only when retry() subscribes.
     */
    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }
}
