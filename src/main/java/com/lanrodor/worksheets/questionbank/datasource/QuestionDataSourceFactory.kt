/*
 * Builds a fresh QuestionDataSource each time the paging library calls create(), passing the
 * current subtopic, and publishes it so observers can reach its networkState, initialLoad and
 * retry().
 */
package com.lanrodor.worksheets.questionbank.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.entity.SelectedPreference

import io.reactivex.disposables.CompositeDisposable

class QuestionDataSourceFactory(
        private val worksheetService: WorksheetService,
        private val compositeDisposable: CompositeDisposable,
        private val selectedPreference: SelectedPreference,
        private val mLevel: String?) : DataSource.Factory<Long, QuestionEntity>() {
    /**
     * Read only in create(), so a change reaches only data sources built afterward.
     */
    var subtopic: String? = null
    val questionDataSourceLiveData = MutableLiveData<QuestionDataSource>()

    override fun create(): DataSource<Long, QuestionEntity> {
        val questionDataSource = QuestionDataSource(worksheetService, compositeDisposable, selectedPreference, subtopic, mLevel)
        questionDataSourceLiveData.postValue(questionDataSource)
        return questionDataSource
    }
}
