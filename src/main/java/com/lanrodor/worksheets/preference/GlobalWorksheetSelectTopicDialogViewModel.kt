/*
 * Loads the topic names for the subject saved in the user's worksheet preference and keeps the
 * dialog's single topic choice. The RxJava subscription runs on an IO thread and posts its result
 * or its error into LiveData. onCleared clears the CompositeDisposable, so pending loads stop when
 * the view model is discarded.
 */
package com.lanrodor.worksheets.preference

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.network.DataResult

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GlobalWorksheetSelectTopicDialogViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    var selectedSubjects = ""


    override fun onCleared() {
        super.onCleared()

        compositeDisposable.clear()


    }

    fun getTopics(): MutableLiveData<DataResult<List<String>>> {
        val liveData = MutableLiveData<DataResult<List<String>>>()

        // postValue is used because the subscription callbacks run off the main thread.
        compositeDisposable.add(GlobalWorksheetRepository
                .getTopics(UserManager.getInstance().worksheetPreferenceSubject.subjectName)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { subjects -> liveData.postValue(DataResult.setResult(subjects)) }
                ) { t -> liveData.postValue(DataResult.setError(t)) })


        return liveData
    }
}
