/*
 * Fetches the worksheet topics for the user's preferred subject and reports the outcome as
 * LiveData. Each call to getWorksheetTopics subscribes on the io scheduler and returns its own new
 * LiveData, so every call is a separate request.
 */
package com.lanrodor.global.worksheets.explore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.network.DataResult

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GlobalWorksheetTopicListViewModel : ViewModel() {
    val compositeDisposable = CompositeDisposable()

    fun getWorksheetTopics(): MutableLiveData<DataResult<GlobalWorksheetTopicDetails>> {
        val worksheetTopics: MutableLiveData<DataResult<GlobalWorksheetTopicDetails>> = MutableLiveData()
        compositeDisposable.add(
            GlobalWorksheetRepository.getWorksheetTopics(
                UserManager.getInstance().worksheetPreferenceSubject.subjectName
            ).subscribeOn(Schedulers.io())
                .subscribe({
                    // postValue is used because the callbacks run off the main thread. Success and
                    // error both arrive as a DataResult, and observers tell them apart by
                    // networkStatus.
                    worksheetTopics.postValue(DataResult.setResult(it))
                }, {
                    worksheetTopics.postValue(DataResult.setError(it))
                })
        )
        return worksheetTopics
    }
}
