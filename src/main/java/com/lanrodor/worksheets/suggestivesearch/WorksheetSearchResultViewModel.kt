/*
 * Loads worksheet search results for the result screen and exposes them, together with the request
 * state, as LiveData. fetchSearchResult posts a loading state, runs the service call on the io
 * scheduler and posts the results and state from the main thread. Every subscription is kept in
 * one CompositeDisposable, which is disposed when the view model is cleared.
 */
package com.lanrodor.worksheets.suggestivesearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultSection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WorksheetSearchResultViewModel: ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Keeps the latest sections across fetches until a later success posts over them.
     */
    var searchResultList = MutableLiveData<List<WorksheetSearchResultSection>>()
    var networkState = MutableLiveData<NetworkState>()
    private val worksheetService: WorksheetService

    init {
        worksheetService = TenoRestAdapter.getService().create(WorksheetService::class.java)
    }

    fun fetchSearchResult(board: String, standard: String, subject: String?, text: String, selText: String?) {
        // Posted before subscribing, so the progress bar shows while the request is in flight.
        networkState.postValue(NetworkState.LOADING)

        // Each call adds a new subscription, so a retry does not cancel an earlier request.
        compositeDisposable.add(
            worksheetService.getSearchResult(board, standard, subject, text, selText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               // The list is posted before LOADED, so the adapter has data by the
                               // time the loading views are hidden.
                               searchResultList.postValue(it)
                               networkState.postValue(NetworkState.LOADED)
                           },
                           {
                               // Any failure maps to one fixed message, which the fragment shows
                               // beside the retry button.
                               networkState.postValue(NetworkState.error("Something went wrong. Please try again."))
                           },
                           {
                               // The completion callback posts COMPLETE, which the fragment shows
                               // as its no-results text.
                               networkState.postValue(NetworkState.complete("No result"))
                           })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here drops any request still running once the owning fragment is gone for
        // good.
        compositeDisposable.dispose()
    }
}
