/*
 * Pages a student's attempted exams into the Paging library. loadInitial fetches the first page,
 * loadAfter the following ones, and loadBefore does nothing, so the list only grows forward. Each
 * load posts LOADING, then LOADED, an error or a complete state to networkState, while
 * initialLoadingState follows only the first page. A failed load stores a retry that reruns the
 * same call with the same params and callback; retry() starts it and the next success clears it.
 */
package com.lanrodor.prime.ait.leaderboard.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitRepository
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

/**
 * Every subscription goes into the caller's CompositeDisposable, so disposing it cancels pending
 * loads and retries.
 */
class AitResultAttemptedListDataSource constructor(
    private val compositeDisposable: CompositeDisposable,
    private val aitRepo: AitRepository,
    private val studentInfo: String,
) : PageKeyedDataSource<Long, AitExamDTO>() {

    private var retryCompletable: Completable? = null
    /**
     * Status of every page load; postValue lets updates come from a background thread.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Status of the first page only, kept apart from networkState so an empty or failed start can
     * be shown differently from a failed later page.
     */
    val initialLoadingState = MutableLiveData<NetworkState>()

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, AitExamDTO>,
    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoadingState.postValue(NetworkState.LOADING)
        compositeDisposable.add(aitRepo.getAttemptedUserExam(
            studentInfo = studentInfo,
            page = 0L,
            size = params.requestedLoadSize)
            .subscribe(
                { exams ->
                    setRetry(null)
                    networkState.postValue(NetworkState.LOADED)
                    initialLoadingState.postValue(NetworkState.LOADED)
                    // A full page means more may follow, and a short page ends paging. With
                    // requestedLoadSize 20, 20 items give a next key and 12 items give null.
                    val nextPageKey =
                        if (params.requestedLoadSize == exams.size) 2L else null
                    callback.onResult(exams, 0L, nextPageKey)
                },
                {
                    // The retry captures these exact params and callback, so a rerun reports into
                    // the same Paging callback.
                    setRetry(Action { loadInitial(params, callback) })
                    val error = NetworkState.error("Something went wrong. Please try again.")
                    networkState.postValue(error)
                    initialLoadingState.postValue(error)
                },
                {
                    // On completion, both states get the no-results message, and the Paging
                    // callback is not called here.
                    val complete = NetworkState.complete(
                        "There are no result for this student")
                    networkState.postValue(complete)
                    initialLoadingState.postValue(complete)
                }
            ))
    }

    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, AitExamDTO>,
    ) {
        networkState.postValue(NetworkState.LOADING)
        compositeDisposable.add(
            aitRepo.getAttemptedUserExam(
                studentInfo = studentInfo,
                page = params.key,
                size = params.requestedLoadSize)
                .subscribe(
                    { exams ->
                        setRetry(null)
                        // Example: key 3, size 20 and 20 items give next key 4. Fewer than 20
                        // items give null, after which Paging stops calling loadAfter.
                        val nextPageKey =
                            if (params.requestedLoadSize == exams.size) params.key + 1
                            else null
                        networkState.postValue(NetworkState.LOADED)
                        callback.onResult(exams, nextPageKey)
                    },
                    {
                        setRetry(Action { loadAfter(params, callback) })
                        networkState.postValue(
                            NetworkState.error("Something went wrong. Please try again."))
                    },
                    {
                        // Completion of a later page is shown as plain LOADED, not as the
                        // no-results message used for the first page.
                        networkState.postValue(NetworkState.LOADED)
                    }
                ))
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, AitExamDTO>) {
        // nothing to do
    }

    /**
     * Null clears the stored retry. Each successful load does this, so retry() cannot rerun a load
     * that has already been recovered.
     */
    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

    /**
     * Does nothing when no failure is pending.
     */
    fun retry() {
        if (retryCompletable != null) {
            // subscribeOn(io) starts the rerun on a background thread. Only exceptions thrown by
            // the rerun call itself are logged here, while the load's own handlers still update
            // the states.
            compositeDisposable.add(retryCompletable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({}, { ErrorReportProvider.logError(it) }))
        }
    }
}
