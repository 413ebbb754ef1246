/*
 * Builds paged lists of exam results for either the attempted or the missed exams, chosen by an
 * ExamState. init must be called first for a state: it creates that state's data source factory
 * and its LiveData list. Retry, network state and initial loading state for the same state all
 * read that factory. Both factories share one CompositeDisposable, which is cleared when the
 * ViewModel is discarded.
 */
package com.lanrodor.prime.ait.leaderboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitRepository
import com.lanrodor.prime.ait.leaderboard.AitResultListFragment.ExamState
import com.lanrodor.prime.ait.leaderboard.datasource.AitResultAttemptedListDataSource
import com.lanrodor.prime.ait.leaderboard.datasource.AitResultAttemptedListDataSourceFactory
import com.lanrodor.prime.ait.leaderboard.datasource.AitResultMissedListDataSource
import com.lanrodor.prime.ait.leaderboard.datasource.AitResultMissedListDataSourceFactory
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.disposables.CompositeDisposable

class AitResultListViewModel : ViewModel() {
    /**
     * Both data source factories share this, so one clear in onCleared releases subscriptions from
     * whichever lists were built.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var attemptedListDataSourceFactory: AitResultAttemptedListDataSourceFactory
    private lateinit var missedListDataSourceFactory: AitResultMissedListDataSourceFactory

    lateinit var aitResultAttemptedList: LiveData<PagedList<AitExamDTO>>
    lateinit var aitResultMissedList: LiveData<PagedList<AitExamDTO>>

    private val pageSize = 10

    /**
     * Read only inside init, where it is handed to the factory. Changing it afterwards has no
     * effect on a list already built until init runs again.
     */
    var selectedChildForResult = ""

    /**
     * Must run for a given state before retry, getNetworkState or getInitalLoadingState is called
     * with that state, since those read the lateinit factory set here. Calling it again replaces
     * the factory and the list, and observers of the previous LiveData keep the old list.
     */
    fun init(examState: ExamState) {
        when (examState) {
            AitResultListFragment.ExamState.ATTEMPTED -> {
                attemptedListDataSourceFactory = AitResultAttemptedListDataSourceFactory(compositeDisposable, AitRepository, selectedChildForResult)
                // Pages hold 10 items and the first load asks for 20. Placeholders are off, so the
                // list holds only loaded items and grows as pages arrive.
                val config = PagedList.Config.Builder()
                        .setPageSize(pageSize)
                        .setInitialLoadSizeHint(pageSize * 2)
                        .setEnablePlaceholders(false)
                        .build()
                aitResultAttemptedList = LivePagedListBuilder(attemptedListDataSourceFactory, config).build()
            }
            AitResultListFragment.ExamState.MISSED -> {
                missedListDataSourceFactory = AitResultMissedListDataSourceFactory(compositeDisposable, AitRepository, selectedChildForResult)
                val config = PagedList.Config.Builder()
                        .setPageSize(pageSize)
                        .setInitialLoadSizeHint(pageSize * 2)
                        .setEnablePlaceholders(false)
                        .build()
                aitResultMissedList = LivePagedListBuilder(missedListDataSourceFactory, config).build()
            }
        }
    }

    /**
     * Captures the state so the caller gets a no-argument function that retries that list.
     */
    fun retryCallback(examState: ExamState): () -> Unit {
        return { retry(examState) }
    }

    /**
     * Calls retry on the data source the factory currently exposes through dataSourceLiveData, not
     * on one kept from an earlier load.
     */
    fun retry(examState: ExamState) {
        when (examState) {
            AitResultListFragment.ExamState.ATTEMPTED -> attemptedListDataSourceFactory.dataSourceLiveData.value!!.retry()
            AitResultListFragment.ExamState.MISSED -> missedListDataSourceFactory.dataSourceLiveData.value!!.retry()
        }
    }

    /**
     * switchMap follows the factory's current data source. When the factory emits a new source,
     * the returned LiveData reports that source's networkState instead of the old one's.
     */
    fun getNetworkState(examState: ExamState): LiveData<NetworkState> {
        return when (examState) {
            AitResultListFragment.ExamState.ATTEMPTED -> Transformations.switchMap(attemptedListDataSourceFactory.dataSourceLiveData,
                    { it.networkState })
            AitResultListFragment.ExamState.MISSED -> Transformations.switchMap(missedListDataSourceFactory.dataSourceLiveData,
                    { it.networkState })
        }
    }

    /**
     * Switches between data sources the same way as getNetworkState, but follows each source's
     * initialLoadingState instead.
     */
    fun getInitalLoadingState(examState: ExamState): LiveData<NetworkState> {
        return when (examState) {
            AitResultListFragment.ExamState.ATTEMPTED -> Transformations.switchMap(attemptedListDataSourceFactory.dataSourceLiveData,
                    { it.initialLoadingState })
            AitResultListFragment.ExamState.MISSED -> Transformations.switchMap(missedListDataSourceFactory.dataSourceLiveData,
                    { it.initialLoadingState })
        }
    }

    /**
     * Ends pending work from both factories when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
