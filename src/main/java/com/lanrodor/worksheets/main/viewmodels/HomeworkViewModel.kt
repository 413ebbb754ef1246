/*
 * Records which homework item was tapped and exposes two paged homework lists from
 * WorksheetRepository. onClickHomework fills the observable fields first and only then emits an
 * Event, so an observer of mOnClickHomework reads the new id, subject and name.
 */
package com.lanrodor.worksheets.main.viewmodels

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn

import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.WorksheetRepository

import io.reactivex.disposables.CompositeDisposable

class HomeworkViewModel : ViewModel() {

    val compositeDisposable = CompositeDisposable()

    val mHomeworkWorksheetId = ObservableField<String>("")
    val mHomeworkSubject = ObservableField<String>("")
    val mHomeworkWorksheetName = ObservableField<String>("")
    private val _onClickHomework = MutableLiveData<Event<Unit>>()
    var mOnClickHomework: LiveData<Event<Unit>> = _onClickHomework

    fun onClickHomework(mWorksheetId: String, mSubject: String, mWorksheetName: String?) {
        mHomeworkWorksheetId.set(mWorksheetId)
        mHomeworkSubject.set(mSubject)
        mHomeworkWorksheetName.set(mWorksheetName)
        _onClickHomework.setValue(Event(Unit))
    }

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a screen that collects the flow again
     * reuses them instead of loading them afresh.
     */
    val getHomeworkAllList = WorksheetRepository.homeworkAllApiCall().cachedIn(viewModelScope)

    val getHomeworkLanguagesList = WorksheetRepository.homeworkLanguagesApiCall().cachedIn(viewModelScope)

}
