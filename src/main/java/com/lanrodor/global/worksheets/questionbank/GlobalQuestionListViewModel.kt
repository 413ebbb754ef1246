/*
 * Serves a paged list of GlobalQuestionEntity from a GlobalQuestionDataSourceFactory backed by a
 * Retrofit GlobalWorksheetService. Retry, subtopic filtering and the network and refresh states
 * all go through the factory's current data source. Set selectedPreference before calling
 * getQuestions, because getQuestions reads it. Call getQuestions before any other method that
 * touches sourceFactory or worksheetService, since it is what initializes them. Every Rx
 * subscription goes into one CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.lanrodor.global.worksheets.questionbank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.GlobalWorksheetService
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference
import com.lanrodor.global.worksheets.questionbank.datasource.GlobalQuestionDataSource
import com.lanrodor.global.worksheets.questionbank.datasource.GlobalQuestionDataSourceFactory
import com.lanrodor.network.DataResult
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.worksheets.questionbank.NetworkState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class GlobalQuestionListViewModel : ViewModel() {

    lateinit var questionList: LiveData<PagedList<GlobalQuestionEntity>>
    private val compositeDisposable = CompositeDisposable()
    private lateinit var sourceFactory: GlobalQuestionDataSourceFactory
    private lateinit var worksheetService: GlobalWorksheetService
    lateinit var selectedPreference :GlobalSelectedPreference
    private val pageSize = 10
    var subtopicList = MutableLiveData<List<String>>()
    lateinit var selectedQuestionList :ArrayList<GlobalQuestionEntity>
    var questionCount = MutableLiveData<Int>()

    fun getQuestions(mLevel:String): LiveData<PagedList<GlobalQuestionEntity>> {
        worksheetService = TenoRestAdapter.getService().create(
            GlobalWorksheetService::class.java)
        sourceFactory = GlobalQuestionDataSourceFactory(
            worksheetService,
            compositeDisposable,
            selectedPreference,
            mLevel
        )
        // With pageSize 10, the first load asks for 20 items and each later page asks for 10.
        // Placeholders are off, so the list size grows only as items actually load.
        val config = PagedList.Config.Builder().setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize * 2)
                .setEnablePlaceholders(false)
                .build()

        // Each call replaces questionList with a new LiveData, and observers of the previous
        // instance get no further updates.
        questionList = LivePagedListBuilder(sourceFactory, config).build()

        return questionList
    }

    fun retry(){
        // Acts on the data source the factory currently holds, and throws if the factory has not
        // published one yet.
        sourceFactory.questionDataSourceLiveData.value!!.retry()
    }

    fun filterQuestionSubTopicWise(subtopic: String?) {
        // The subtopic is stored on the factory before invalidating, so the data source the
        // factory creates after invalidation can read it. Passing null is allowed.
        sourceFactory.subtopic = subtopic
        sourceFactory.questionDataSourceLiveData.value!!.invalidate()
    }

    fun getNetworkState(): LiveData<NetworkState> {
        // switchMap follows whichever data source is current, so after an invalidation observers
        // receive the new source's state without subscribing again.
        return Transformations.switchMap<GlobalQuestionDataSource,
                NetworkState>(sourceFactory.questionDataSourceLiveData
        ) { it.networkState }
    }

    fun getRefreshState(): LiveData<NetworkState> {
        return Transformations.switchMap<GlobalQuestionDataSource,
                NetworkState>(sourceFactory.questionDataSourceLiveData
        ) { it.initialLoad }
    }


    private fun getSubTopics() {
        compositeDisposable.add(
            worksheetService.getSubTopics(selectedPreference.subject,selectedPreference.topic,"WORKSHEET")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // "All" is placed at index 0 of the server list, so it always appears
                        // first.
                        it.add(0,"All")
                        subtopicList.setValue(it)
                    },
                    {
                        // On failure the list falls back to a single "All" entry.
                        subtopicList.setValue(mutableListOf<String>("All"))
                    },
                    {
                        subtopicList.setValue(mutableListOf<String>("All"))
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun reportAnIssueOfQuestion(
        questionId: String,
        comment: String?,
        reason: String?
    ): MutableLiveData<DataResult<Response<String>>> {
        val data: MutableLiveData<DataResult<Response<String>>> = MutableLiveData<DataResult<Response<String>>>()
        // There is no observeOn, so callbacks run on the io scheduler, and results are published
        // with postValue because it can be called off the main thread.
        val disposable = GlobalWorksheetRepository.reportAnIssueOfQuestion(questionId,comment, reason)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        data.postValue(DataResult.setResult(response))
                    } else if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
                        // A 409 response is delivered as a result, not as an error
                        data.postValue(
                            DataResult.setResult(response)
                        )
                    } else {
                        // Any other status becomes an error that carries only the code; for
                        // example, a 500 yields "Error Code : 500".
                        data.postValue(DataResult.setError(java.lang.Exception("Error Code : " + response.code())))
                    }
                },
                { throwable: Throwable? ->
                    data.postValue(DataResult.setError(throwable!!))
                }
            )
        // Tracking the disposable lets onCleared cancel a report that is still in flight.
        compositeDisposable.add(disposable!!)
        return data
    }
}
