/*
 * Provides a paged list of questions for the selected preference and level, built through
 * QuestionDataSourceFactory. selectedPreference must be set before getQuestions. getQuestions must
 * run before retry, the subtopic filter and both state getters, because they all read the lateinit
 * sourceFactory. The state getters follow whichever data source the factory currently exposes. All
 * requests share one CompositeDisposable that is disposed in onCleared.
 */
package com.lanrodor.worksheets.questionbank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.worksheets.WorksheetService
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.datasource.QuestionDataSource
import com.lanrodor.worksheets.questionbank.datasource.QuestionDataSourceFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class QuestionListViewModel : ViewModel() {
    lateinit var questionList: LiveData<PagedList<QuestionEntity>>
    private lateinit var worksheetService: WorksheetService
    private lateinit var sourceFactory: QuestionDataSourceFactory
    private val compositeDisposable = CompositeDisposable()

    /**
     * Must be assigned before getQuestions or getSubTopics; reading it earlier throws.
     */
    lateinit var selectedPreference: SelectedPreference
    lateinit var selectedQuestionList: ArrayList<QuestionEntity>

    private val pageSize = 10

    var questionCount: MutableLiveData<Int> = MutableLiveData()
    var subtopicList: MutableLiveData<List<String>> = MutableLiveData()

    fun getQuestions(mLevel:String): LiveData<PagedList<QuestionEntity>> {
        worksheetService = TenoRestAdapter.getService().create(
            WorksheetService::class.java)

        // The factory receives the shared disposable, so its requests also end when the ViewModel
        // is cleared.
        sourceFactory = QuestionDataSourceFactory(worksheetService, compositeDisposable, selectedPreference, mLevel )

        // The first load asks for 20 items (pageSize * 2) and later pages for 10. With
        // placeholders off, the list grows only as items arrive.
        val config = PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize * 2)
                .setEnablePlaceholders(false)
                .build()

        // Each call replaces questionList with a new LiveData, so observers of an earlier instance
        // do not see the new list.
        questionList = LivePagedListBuilder<Long, QuestionEntity>(sourceFactory, config).build()
        return questionList
    }

    fun retry() {
        // The !! throws if the factory has not yet created a data source.
        sourceFactory.questionDataSourceLiveData.value!!.retry()
    }

    fun filterQuestionSubTopicWise(subtopic: String) {
        // The subtopic is set first because invalidate makes the paged list ask the factory for a
        // new data source, which should use the new filter.
        sourceFactory.subtopic = subtopic
        sourceFactory.questionDataSourceLiveData.value!!.invalidate()
    }

    fun getNetworkState(): LiveData<NetworkState> {
        // switchMap moves observers to the new source's state whenever the factory publishes a
        // replacement, for example after a subtopic filter.
        return Transformations.switchMap<QuestionDataSource,
                com.lanrodor.worksheets.questionbank.NetworkState>(sourceFactory.questionDataSourceLiveData) {
            QuestionDataSource ->
            QuestionDataSource.networkState
        }
    }

    fun getRefreshState(): LiveData<NetworkState> {
        return Transformations.switchMap<QuestionDataSource,
                com.lanrodor.worksheets.questionbank.NetworkState>(sourceFactory.questionDataSourceLiveData) {
            QuestionDataSource ->
            QuestionDataSource.initialLoad
        }
    }

    /**
     * Fills subtopicList with "All" followed by the fetched subtopics. On an error, or on
     * completion without a value, the list is just "All".
     */
    private fun getSubTopics() {
        compositeDisposable.add(worksheetService.getSubTopics(
            selectedPreference.board,
            selectedPreference.standard,
            selectedPreference.subject,
            selectedPreference.topic,
            "WORKSHEET")
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe({
               val subTopics = it as MutableList<String>
               // "All" goes first, so [Algebra, Geometry] becomes [All, Algebra, Geometry].
               subTopics.add(0, "All")
               // Setting the value directly is allowed here because results are observed on the
               // main thread.
               subtopicList.value = subTopics
           },{
               subtopicList.value = mutableListOf("All")
           },{
               subtopicList.value = mutableListOf("All")
           })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Unlike clear(), dispose() also refuses any later additions, which suits a ViewModel that
        // is finished.
        compositeDisposable.dispose()
    }

    companion object {
        private const val TAG = "QuestionListViewModel"
    }
}
