/*
 * Loads questions page by page from WorksheetService for the Android Paging library, filtered by
 * the board, standard, subject and topic of the selected preference plus the subtopic and level.
 * loadInitial fetches the first page and loadAfter each following page, and both report progress
 * through networkState, while initialLoad tracks only the first page. A failed load stores an
 * action that retry() replays with the same parameters and callback, and a successful load clears
 * it. Every subscription is added to the CompositeDisposable passed in from outside.
 */
package com.lanrodor.worksheets.questionbank.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class QuestionDataSource(
        private val worksheetService: WorksheetService,
        private val compositeDisposable: CompositeDisposable,
        private val selectedPreference: SelectedPreference,
        private val subtopic: String?,
        private val mLevel: String?) : PageKeyedDataSource<Long, QuestionEntity>() {
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Holds a replay of the last failed load, or null when the latest load succeeded or none has
     * failed.
     */
    private var retryCompletable: Completable? = null

    /**
     * Does nothing if no load has failed; otherwise reruns the stored loader on the io scheduler
     * and only logs errors from the replay itself.
     */
    fun retry() {
        retryCompletable?.let {
            compositeDisposable.add(it
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                    }, {
                        ErrorReportProvider.logError(it)
                    }))
        }
    }

    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, QuestionEntity>) {

        // postValue is used so these updates are safe when the paging library calls from a
        // background thread.
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        compositeDisposable.add(worksheetService.getQuestions(selectedPreference.board, selectedPreference.standard,
                selectedPreference.subject, selectedPreference.topic, subtopic, mLevel, 0, params.requestedLoadSize)
                .subscribe({ it ->
                    setRetry(null)
                    networkState.postValue(NetworkState.LOADED)
                    initialLoad.postValue(NetworkState.LOADED)
                    // The next key is given only for a full page: with requestedLoadSize 30 and 30
                    // results, loadAfter receives key 2; with 12 results, a null key ends paging.
                    callback.onResult(it, 0, if (params.requestedLoadSize == it.size) 2L else null)
                }, {
                    // Captures the same params and callback so retry() delivers results to the
                    // paging request that failed.
                    setRetry(Action {
                        loadInitial(params, callback)
                    })
                    val error = NetworkState.error("Something went wrong. Please try again.")
                    networkState.postValue(error)
                    initialLoad.postValue(error)
                }, {
                    // The third callback posts an empty-state message to both LiveData fields
                    // instead of calling the paging callback.
                    val emptyResponse = NetworkState.complete("There are no questions")
                    networkState.postValue(emptyResponse)
                    initialLoad.postValue(emptyResponse)
                }))
    }

    /**
     * The key is passed to getQuestions in the same argument position as the 0 used for the first
     * page, and grows by 1 only after a full page, for example 2 then 3.
     */
    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, QuestionEntity>) {
        networkState.postValue(NetworkState.LOADING)
        compositeDisposable.add(worksheetService.getQuestions(selectedPreference.board, selectedPreference.standard,
                selectedPreference.subject, selectedPreference.topic, subtopic, mLevel, (params.key), params.requestedLoadSize)
                .subscribe({ it ->
                    val nextKey = if (params.requestedLoadSize == it.size) params.key + 1 else null
                    setRetry(null)
                    networkState.postValue(NetworkState.LOADED)
                    callback.onResult(it, nextKey)
                }, {
                    setRetry(Action {
                        loadAfter(params, callback)
                    })
                    networkState.postValue(NetworkState.error("Something went wrong. Please try again."))
                }, {
                    // On this completion path the paging callback is never called, so paging gets
                    // no further keys from this load.
                    networkState.postValue(NetworkState.LOADED)
                }))
    }

    override fun loadBefore(params: LoadParams<Long>,
                            callback: LoadCallback<Long, QuestionEntity>) {
        // ignored, since we only ever append to our initial load
    }

    /**
     * Wrapping the action in Completable.fromAction defers it until retry() subscribes.
     */
    private fun setRetry(action: Action?) {
        if (action == null) {
            retryCompletable = null
        } else {
            retryCompletable = Completable.fromAction(action)
        }
    }
}
