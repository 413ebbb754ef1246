package com.lanrodor.timetable.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.timetable.Event

/**
 * The ViewModel of the class timetable screen
 */
class ClassTimeTableViewModel : ViewModel() {

    /**
     * Each click wraps Unit in a new Event, so every click is emitted as a distinct value.
     */
    private val _onClickClose = MutableLiveData<Event<Unit>>()
    var mOnClickClose: LiveData<Event<Unit>> = _onClickClose

    private val _onClickSave = MutableLiveData<Event<Unit>>()
    var mOnClickSave: LiveData<Event<Unit>> = _onClickSave

    /**
     * Start and end time carry bare Unit, not Event. LiveData hands the last value to every new
     * observer, so a screen that subscribes again receives the click again.
     */
    private val _onClickStartTime = MutableLiveData<Unit>()
    var mOnClickStartTime: LiveData<Unit> = _onClickStartTime

    private val _onClickEndTime = MutableLiveData<Unit>()
    var mOnClickEndTime: LiveData<Unit> = _onClickEndTime

    private val _onClickRepeatPeriod = MutableLiveData<Event<Unit>>()
    var mOnClickRepeatPeriod: LiveData<Event<Unit>> = _onClickRepeatPeriod

    private val _onClickAddVideoConferencing = MutableLiveData<Event<Unit>>()
    var mOnClickAddVideoConferencing: LiveData<Event<Unit>> = _onClickAddVideoConferencing

    private val _onClickAddDescription = MutableLiveData<Event<Unit>>()
    var mOnClickAddDescription: LiveData<Event<Unit>> = _onClickAddDescription

    /**
     * Deleting uses three separate signals: warning, confirm and cancel. A screen handling
     * deletion must observe all three.
     */
    private val _onClickDeleteWarning = MutableLiveData<Event<Unit>>()
    var mOnDeleteWarningClick: LiveData<Event<Unit>> = _onClickDeleteWarning

    private val _onClickDelete = MutableLiveData<Event<Unit>>()
    var mOnDeleteClick: LiveData<Event<Unit>> = _onClickDelete

    private val _onClickCancel = MutableLiveData<Event<Unit>>()
    var mOnCancelClick: LiveData<Event<Unit>> = _onClickCancel

    /**
     * Holds the last result. New observers receive it at once, and it stays null until onDeleted
     * is first called.
     */
    private val _onDeleted = MutableLiveData<Boolean>()
    var mOnDeleted : LiveData<Boolean> = _onDeleted

    /**
     * Function to set the value of [_onClickClose]
     */
    fun onClickClose() {
        _onClickClose.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickSave]
     */
    fun onClickSave() {
        _onClickSave.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickStartTime]
     */
    fun onClickStartTime() {
        _onClickStartTime.value = Unit
    }

    /**
     * Function to set the value of [_onClickEndTime]
     */
    fun onClickEndTime() {
        _onClickEndTime.value = Unit
    }

    /**
     * Function to set the value of [_onClickRepeatPeriod]
     */
    fun onClickRepeatPeriod() {
        _onClickRepeatPeriod.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickAddVideoConferencing]
     */
    fun onClickAddVideoConferencing() {
        _onClickAddVideoConferencing.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickAddDescription]
     */
    fun onClickAddDescription() {
        _onClickAddDescription.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickDelete]
     */
    fun onClickDelete() {
        _onClickDelete.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickCancel]
     */
    fun onClickCancel() {
        _onClickCancel.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickDeleteWarning]
     */
    fun onClickDeleteWarning() {
        _onClickDeleteWarning.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onDeleted]
     */
    fun onDeleted(isDel: Boolean) {
        // Uses setValue, so this must run on the main thread.
        _onDeleted.value = isDel
    }
}
