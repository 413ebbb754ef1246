/*
 * Loads the user's bookmarked videos for the selected child, board and standard one page at a time
 * for the Paging library, and reports progress through two LiveData streams. loadInitial fetches
 * the first page and chooses the next key. loadAfter fetches each later page, and loadBefore does
 * nothing, so the list only grows at its end. Both load paths post to networkState, but only the
 * first page also posts to initialLoad. A failed load stores a Completable that repeats the same
 * call with the same params and callback. retry() runs it, and any successful load clears it.
 */
package com.lanrodor.prime.video.parent.favourites.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class FavouriteVideoDataSource(
    private val videoTutorialService: VideoTutorialService,
    private val compositeDisposable: CompositeDisposable,
    private val childBoardStandard: ChildBoardStandard
) :
    PageKeyedDataSource<Long, VideoDetails>() {
    /**
     * Holds the rerun of the last failed load. It is null after any success, so retry() does
     * nothing until a load fails.
     */
    private var retryCompletable: Completable? = null

    /**
     * Progress of every page load. postValue lets the Rx handlers update it from any thread.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Progress of the first page only, so a failed or empty start can be told apart from a failed
     * later page.
     */
    val initialLoad = MutableLiveData<NetworkState>()


    fun retry() {
        if (retryCompletable != null) {
            // Runs the stored load on an io thread. The rerun load posts its own results to the
            // LiveData and the paging callback, so only errors are handled here.
            compositeDisposable.add(
                retryCompletable!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { throwable -> ErrorReportProvider.logError(throwable) })
            )
        }
    }


    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, VideoDetails>
    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        compositeDisposable.add(
            videoTutorialService
                .getMyBookmarkedVideos(
                    UserManager.getInstance().userId,
                    0,
                    params.requestedLoadSize,
                    UserManager.getInstance().selectedChildId.toString(),
                    childBoardStandard.board,
                    childBoardStandard.standard
                )
                .subscribe(
                    { videos: List<VideoDetails> ->
                        setRetry(null)
                        networkState.postValue(NetworkState.LOADED)
                        initialLoad.postValue(NetworkState.LOADED)
                        // The first page is requested at key 0, and the next key is 2. For
                        // example, requestedLoadSize 20 with 20 videos returned gives key 2, while
                        // 15 videos gives null and ends paging.
                        val nextKey: Long? =
                            if (params.requestedLoadSize == videos.size) 2L else null
                        callback.onResult(videos, 0, nextKey)
                    },
                    { throwable: Throwable? ->
                        // keep a Completable for future retry
                        setRetry(Action { loadInitial(params, callback) })
                        val error =
                            NetworkState.error("Something went wrong. Please try again.")
                        networkState.postValue(error)
                        initialLoad.postValue(error)
                    },
                    {
                        // The third handler runs when the stream completes. It posts the
                        // no-favourites state to both streams and never calls the callback.
                        val complete =
                            NetworkState.complete("There are no Favourites")
                        networkState.postValue(complete)
                        initialLoad.postValue(complete)
                    })
        )
    }

    /**
     * Left empty, so no earlier pages are ever loaded.
     */
    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, VideoDetails>
    ) {

    }

    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, VideoDetails>
    ) {
        networkState.postValue(NetworkState.LOADING)

        compositeDisposable.add(
            videoTutorialService
                .getMyBookmarkedVideos(
                    UserManager.getInstance().userId,
                    params.key,
                    params.requestedLoadSize,
                    UserManager.getInstance().selectedChildId.toString(),
                    childBoardStandard.board,
                    childBoardStandard.standard
                )
                .subscribe(
                    { videos: List<VideoDetails> ->
                        val nextKey = if (params.requestedLoadSize == videos.size)
                            // Each later page asks for the following key. For example, key 2 with
                            // a full page gives 3, and a short page gives null, so Paging stops
                            // calling loadAfter.
                            params.key + 1 else null
                        setRetry(null)
                        networkState.postValue(NetworkState.LOADED)
                        callback.onResult(videos, nextKey)
                    },
                    { throwable: Throwable? ->
                        // keep a Completable for future retry
                        setRetry(Action { loadAfter(params, callback) })
                        val error =
                            NetworkState.error("Something went wrong. Please try again.")
                        networkState.postValue(error)
                    },
                    {
                        // Completion of a later page only marks loading as done, unlike the first
                        // page's empty message.
                        networkState.postValue(
                            NetworkState.LOADED
                        )
                    })
        )
    }

    /**
     * Completable.fromAction defers the action, so the load only runs when retry() subscribes to
     * it.
     */
    private fun setRetry(action: Action?) {
        if (action == null) {
            retryCompletable = null
        } else {
            retryCompletable = Completable.fromAction(action)
        }

    }
}
