/*
 * Fetches search suggestions from a REST service and publishes them through LiveData for the
 * screen to observe. Each fetchSearchSuggestions call runs its request on the IO scheduler,
 * delivers on the main thread, and keeps its subscription so onCleared can dispose all pending
 * requests.
 */
package com.lanrodor.prime.video.common.suggestivesearch

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchSuggestion
import com.lanrodor.prime.video.parent.VideoTutorialService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideoSuggestiveSearchViewModel : ViewModel() {

    /**
     * Collects every request subscription so they can all be disposed together when the ViewModel
     * is cleared.
     */
    private val compositeDisposable = CompositeDisposable()
    private var videoTutorialService: VideoTutorialService = TenoRestAdapter.getService().create(VideoTutorialService::class.java)
    var searchSuggestionList = MutableLiveData<List<VideoSearchSuggestion>>()

    fun fetchSearchSuggestions(board: String, standard: String, subject: String?, text: String) {
        compositeDisposable.add(this.videoTutorialService.getSearchSuggestions(board, standard, subject, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({   searchSuggestions ->
                    searchSuggestionList.postValue(searchSuggestions)
                },{
                    // Errors are only logged, so the list posted earlier stays as it was.
                    error ->
                    Log.d("suggestiveSearch", "error")
                },{
                    searchSuggestionList.postValue(ArrayList())
                    Log.d("suggestiveSearch", "complete")
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }


}
