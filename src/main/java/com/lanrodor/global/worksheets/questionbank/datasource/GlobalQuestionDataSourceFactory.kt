/*
 * Creates a new GlobalQuestionDataSource each time the paging library asks for one. It publishes
 * the newest instance so callers can watch its network state or call retry on it.
 */
package com.lanrodor.global.worksheets.questionbank.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.GlobalWorksheetService
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference

import io.reactivex.disposables.CompositeDisposable

class GlobalQuestionDataSourceFactory(
    private val worksheetService: GlobalWorksheetService,
    private val compositeDisposable: CompositeDisposable,
    private val selectedPreference: GlobalSelectedPreference,
    private val mLevel: String
) : DataSource.Factory<Long, GlobalQuestionEntity>() {

    /**
     * Read at each create(), so a new value applies only to data sources made after it is set.
     */
    var subtopic: String? = null
    val questionDataSourceLiveData = MutableLiveData<GlobalQuestionDataSource>()

    override fun create(): DataSource<Long, GlobalQuestionEntity> {
        // mLevel is always non-null here, although the data source also accepts null.
        val itemDataSource = GlobalQuestionDataSource(
            worksheetService,
            compositeDisposable,
            selectedPreference,
            subtopic,
            mLevel
        )
        questionDataSourceLiveData.postValue(itemDataSource)
        return itemDataSource
    }


}
