/*
 * Pages a student's missed exams into the Paging library, in the same way as the attempted list
 * but through getMissedUserExam. loadInitial loads page 0, loadAfter loads later keys, and
 * loadBefore is a no-op, so items are only appended. networkState tracks each load, while
 * initialLoadingState tracks only the first page. A failure keeps a Completable that repeats that
 * exact load when retry() is called, and a later success drops it.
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
 * Subscriptions are added to the shared CompositeDisposable, so whoever owns it ends in-flight
 * loads by disposing it.
 */
class AitResultMissedListDataSource constructor(
    private val compositeDisposable: CompositeDisposable,
    private val aitRepo: AitRepository,
    private val studentInfo: String,
) : PageKeyedDataSource<Long, AitExamDTO>() {

    private var retryCompletable: Completable? = null
    /**
     * Updated with postValue, so it can be set from any thread; it covers the first page and every
     * later page.
     */
    val networkState = MutableLiveData<NetworkState>()
    /**
     * Reflects only loadInitial, so a screen can handle an empty or failed first load apart from a
     * failed later page.
     */
    val initialLoadingState = MutableLiveData<NetworkState>()

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, AitExamDTO>,
    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoadingState.postValue(NetworkState.LOADING)
        compositeDisposable.add(aitRepo.getMissedUserExam(
            studentInfo = studentInfo,
            page = 0L,
            size = params.requestedLoadSize)
            .subscribe(
                { exams ->
                    setRetry(null)
                    networkState.postValue(NetworkState.LOADED)
                    initialLoadingState.postValue(NetworkState.LOADED)
                    // The page count decides whether paging goes on. With requestedLoadSize 10, 10
                    // items yield a next key, and 7 items yield null, so nothing more is
                    // requested.
                    val nextPageKey =
                        if (params.requestedLoadSize == exams.size) 2L else null
                    callback.onResult(exams, 0L, nextPageKey)
                },
                {
                    // Reuses the same params and callback, so a successful retry delivers the
                    // first page to the original Paging callback.
                    setRetry(Action { loadInitial(params, callback) })
                    val error = NetworkState.error("Something went wrong. Please try again.")
                    networkState.postValue(error)
                    initialLoadingState.postValue(error)
                },
                {
                    // When the source completes, the no-results message goes to both states, and
                    // the callback is not invoked.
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
            aitRepo.getMissedUserExam(
                studentInfo = studentInfo,
                page = params.key,
                size = params.requestedLoadSize)
                .subscribe(
                    { exams ->
                        setRetry(null)
                        // Example: key 2, size 10 and 10 items give next key 3. With 4 items the
                        // key is null and loading stops.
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
                        // Completion on a later page only marks loading as finished.
                        networkState.postValue(NetworkState.LOADED)
                    }
                ))
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, AitExamDTO>) {
        // nothing to do
    }

    /**
     * Null means no failed load is pending; any non-null action is wrapped so retry() can schedule
     * it.
     */
    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }

    /**
     * No-op unless the last load failed.
     */
    fun retry() {
        if (retryCompletable != null) {
            // The rerun starts on an io thread. Failures inside the rerun call are only logged,
            // because the repository errors still go to the load's own error handler.
            compositeDisposable.add(retryCompletable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({}, { ErrorReportProvider.logError(it) }))
        }
    }
}
