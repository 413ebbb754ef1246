/*
 * Loads question pages for the selected subject, topic, subtopic and level from the worksheet
 * service as a paged list that only moves forward. Each load posts LOADING and then LOADED, an
 * error or a completion state to networkState. The first page also posts to initialLoad, so a
 * screen can tell a first-page failure from a later one. A failed load stores an action that
 * retry() replays with the same params and callback, and any success clears it. All subscriptions
 * go into the shared CompositeDisposable, which its owner disposes.
 */
package com.lanrodor.global.worksheets.questionbank.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.GlobalWorksheetService
import com.lanrodor.global.worksheets.dto.GlobalQuestionsListDto
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class GlobalQuestionDataSource(
    private val worksheetService: GlobalWorksheetService,
    private val compositeDisposable: CompositeDisposable,
    private val selectedPreference: GlobalSelectedPreference,
    private val subtopic: String?,
    private val mLevel: String?
) : PageKeyedDataSource<Long, GlobalQuestionEntity>() {

    /**
     * Set only while the latest load has failed; subscribing to it replays that load.
     */
    private var retryCompletable: Completable? = null
    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Does nothing if no load has failed since the last success; the replay runs on an IO thread
     * and its errors are only logged.
     */
    fun retry() {
        retryCompletable?.let {
            compositeDisposable.add(it
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({  }, { e -> ErrorReportProvider.logError(e) }))
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Long>,
        callback: LoadInitialCallback<Long, GlobalQuestionEntity>
    ) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        compositeDisposable.add(worksheetService.getQuestions(
            selectedPreference.subject,
            selectedPreference.topic,
            subtopic,
            mLevel,
            0L,
            params.requestedLoadSize
        )
            .subscribe({ dto: GlobalQuestionsListDto ->
                setRetry(null)
                networkState.postValue(NetworkState.LOADED)
                initialLoad.postValue(NetworkState.LOADED)
                // This page has key 0; the next key is 2 only when a full page came back, e.g. 20
                // asked and 20 returned, while 15 returned gives null and ends paging.
                callback.onResult(
                    dto.questions,
                    0L,
                    if (params.requestedLoadSize == dto.questions.size) 2L else null
                )
            }, {
                // Keeps the same params and callback so retry() reruns exactly this first-page
                // request.
                setRetry(Action { loadInitial(params, callback) })
                val error: NetworkState =
                    NetworkState.error("Something went wrong. Please try again.")
                networkState.postValue(error)
                initialLoad.postValue(error)
            }, {
                // Runs when the request finishes without delivering a page, and reports the
                // no-questions state on both LiveData fields.
                val state = NetworkState.complete("There are no questions")
                networkState.postValue(state)
                initialLoad.postValue(state)
            }))
    }

    override fun loadAfter(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, GlobalQuestionEntity>
    ) {
        networkState.postValue(NetworkState.LOADING)
        // Asks for the page at params.key; a full page sets the next key to key + 1 (key 2 gives
        // 3), and a short page gives null so no further page is requested.
        compositeDisposable.add(worksheetService.getQuestions(
            selectedPreference.subject,
            selectedPreference.topic,
            subtopic,
            mLevel,
            params.key,
            params.requestedLoadSize
        )
            .subscribe({ dto: GlobalQuestionsListDto ->
                val after =
                    if (params.requestedLoadSize == dto.questions.size) params.key + 1 else null
                setRetry(null)
                networkState.postValue(NetworkState.LOADED)
                callback.onResult(dto.questions, after)
            }, {
                // Keeps the same params and callback so retry() resumes exactly this page.
                setRetry(Action { loadAfter(params, callback) })
                networkState.postValue(
                    NetworkState.error("Something went wrong. Please try again.")
                )
            }, { networkState.postValue(NetworkState.LOADED) }))
    }

    override fun loadBefore(
        params: LoadParams<Long>,
        callback: LoadCallback<Long, GlobalQuestionEntity>
    ) {
        // Paging only moves forward; nothing is loaded before the first page.
    }

    /**
     * Wraps the action without running it; nothing happens until retry() subscribes.
     */
    private fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }


}
