/*
 * Fetches video search results for a board, standard, optional subject and query text, and exposes
 * them with a request state through LiveData. Each fetchSearchResult call posts LOADING, runs the
 * request on the io scheduler and delivers on the main thread. It then posts the list followed by
 * LOADED on an item, an error state on failure, and a "No result" complete state when the source
 * completes. All subscriptions share one CompositeDisposable that is disposed when the ViewModel
 * is cleared.
 */
package com.lanrodor.prime.video.common.suggestivesearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultSection
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoSearchResultViewModel : ViewModel() {

    var searchResultList = MutableLiveData<List<VideoSearchResultSection>>()

    var networkState = MutableLiveData<NetworkState>()

    /**
     * Holds every request's subscription, so onCleared can cancel any that are still running.
     */
    private val compositeDisposable = CompositeDisposable()
    private var videoTutorialService: VideoTutorialService = TenoRestAdapter.getService().create(
        VideoTutorialService::class.java
    )

    fun fetchSearchResult(
        board: String,
        standard: String,
        subject: String?,
        text: String,
        selText: String?
    ) {
        // postValue can be called from any thread, so observers may see LOADING before the request
        // is subscribed.
        networkState.postValue(NetworkState.LOADING)

        val disposable = videoTutorialService.getSearchResult(
            board,
            standard,
            subject,
            text,
            selText
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    searchResultList.postValue(it)
                    networkState.postValue(NetworkState.LOADED)
                },
                {
                    networkState.postValue(NetworkState.error("Something went wrong. Please try again."))
                },
                {
                    networkState.postValue(NetworkState.complete("No result"))
                })

        // Calls are not deduplicated, so repeated calls run in parallel and each one posts its own
        // result.
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // A disposed CompositeDisposable also disposes anything added later, so no result reaches
        // the LiveData after clearing.
        compositeDisposable.dispose()
    }
}
