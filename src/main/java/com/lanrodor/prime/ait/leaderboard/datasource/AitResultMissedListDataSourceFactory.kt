/*
 * Creates a new paging data source each time the paging library asks for one, handing it the
 * shared disposable container, repository and student string, and publishes each new instance
 * through LiveData so observers can reach the current one.
 */
package com.lanrodor.prime.ait.leaderboard.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitRepository

import io.reactivex.disposables.CompositeDisposable

class AitResultMissedListDataSourceFactory(
    private val compositeDisposable: CompositeDisposable,
    private val aitRepo: AitRepository,
    private val studentInfo: String,
) : DataSource.Factory<Long, AitExamDTO>() {

    val dataSourceLiveData = MutableLiveData<AitResultMissedListDataSource>()
    override fun create(): DataSource<Long, AitExamDTO> {
      val dataSource =
          AitResultMissedListDataSource(
              compositeDisposable,
              aitRepo,
              studentInfo
          )
      // postValue hands the value to the main thread asynchronously, so observers see the new
      // source only after create() has already returned it.
      dataSourceLiveData.postValue(dataSource)
      return dataSource
    }
  }
