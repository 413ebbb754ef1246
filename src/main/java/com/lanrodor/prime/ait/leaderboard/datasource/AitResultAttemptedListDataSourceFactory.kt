/*
 * Gives Paging attempted-exam data sources that share one CompositeDisposable, repository and
 * student. Each create() builds a new source and posts it to dataSourceLiveData, so observers
 * reach the newest instance's networkState and retry().
 */
package com.lanrodor.prime.ait.leaderboard.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitRepository

import io.reactivex.disposables.CompositeDisposable

@Suppress("CanBeParameter")
class AitResultAttemptedListDataSourceFactory(
    private val compositeDisposable: CompositeDisposable,
    private val aitRepo: AitRepository,
    private val studentInfo: String,
) : DataSource.Factory<Long, AitExamDTO>() {

    val dataSourceLiveData = MutableLiveData<AitResultAttemptedListDataSource>()

    override fun create(): DataSource<Long, AitExamDTO> {
        val dataSource =
            AitResultAttemptedListDataSource(compositeDisposable, aitRepo, studentInfo)
        // Paging calls create again after each invalidation, so this value is replaced by every
        // new source.
        dataSourceLiveData.postValue(dataSource)
        return dataSource
    }
}
