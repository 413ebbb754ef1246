/*
 * Fetches worksheet search suggestions from WorksheetService and exposes them as LiveData for the
 * fragment. fetchSearchSuggestions runs each request on the io scheduler and handles results on
 * the main thread, posting them into searchSuggestionList. Each request's subscription is kept in
 * one CompositeDisposable, which is disposed in onCleared.
 */
package com.lanrodor.worksheets.suggestivesearch

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WorksheetSuggestiveSearchViewModel : ViewModel() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private var worksheetService: WorksheetService = TenoRestAdapter.getService().create(WorksheetService::class.java)

    /**
     * Observed by the fragment, whose adapter shows whatever list is posted here.
     */
    var searchSuggestionList: MutableLiveData<List<WorksheetSearchSuggestion>> = MutableLiveData()

    fun fetchSearchSuggestions(board: String, standard: String, subject: String?, text: String) {
        compositeDisposable.add(
                worksheetService.getSearchSuggestions(board, standard, subject, text)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ searchSuggestionList.postValue(it) },
                                { Log.d("suggestiveSearch", "error") },
                                {
                                    // On completion an empty list is posted, which the fragment's
                                    // adapter shows as an empty result.
                                    searchSuggestionList.postValue(arrayListOf())
                                    Log.d("suggestiveSearch", "complete")
                                }))
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any requests still running once the owning fragment is gone for good.
        compositeDisposable.dispose()
    }
}
