/*
 * Loads one page of worksheets for a topic and difficulty level from the repository and reports
 * the outcome through LiveData. getWorksheets subscribes on the IO scheduler and posts the list,
 * an empty list or the error. Each subscription is kept in compositeDisposable so they can all be
 * disposed together.
 */
package com.lanrodor.global.worksheets.explore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.common.GlobalWorksheetLevel
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.network.DataResult

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.NoSuchElementException

class GlobalTopicWiseWorksheetListViewModel : ViewModel() {
    /**
     * Page index sent with each request; getWorksheets reads it but never changes it, so the
     * caller must advance it between pages.
     */
    var page: Int = 0
    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    lateinit var worksheetLevel: GlobalWorksheetLevel

    lateinit var selectedSubject: String
    lateinit var selectedTopic: String

    fun getWorksheets(
        topic: String,
        worksheetLevel: GlobalWorksheetLevel
    ): MutableLiveData<DataResult<ArrayList<GlobalWorksheet>>> {
        // A new LiveData for each call, so each request's result reaches only the observer of that
        // call; postValue is used because the callbacks run off the main thread.
        val result = MutableLiveData<DataResult<ArrayList<GlobalWorksheet>>>()
        val disposable: Disposable =
            GlobalWorksheetRepository.getWorksheetsForTeachers(
                subject = UserManager.getInstance().worksheetPreferenceSubject.subjectName,
                topic = topic,
                worksheetLevel = worksheetLevel,
                page = page,
                size = DEFAULT_SIZE
            ).subscribeOn(Schedulers.io())
                .subscribe({ worksheets ->
                    result.postValue(DataResult.setResult(worksheets))
                }, { error ->
                    if (error is NoSuchElementException) {
                        // A NoSuchElementException is treated as no worksheets, so the observer
                        // gets a successful empty list instead of an error.
                        result.postValue(DataResult.setResult(ArrayList()))
                    } else {
                        result.postValue(DataResult.setError(error))
                    }
                })
        compositeDisposable.add(disposable)
        return result
    }

    companion object {
        const val DEFAULT_SIZE = 20
        const val OFFSET = 5
    }
}
