package com.lanrodor.timetable.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.timetable.Event

class AddDescriptionViewModel : ViewModel() {

    private val _onClickBack = MutableLiveData<Event<Unit>>()
    /**
     * Exposed as read-only LiveData so only this class can emit.
     */
    val mOnClickBack: LiveData<Event<Unit>> = _onClickBack

    private val _onClickDone = MutableLiveData<Event<Unit>>()
    val mOnClickDone: LiveData<Event<Unit>> = _onClickDone

    /**
     * Function to set the value of [_onClickBack]
     */
    fun onClickBack() {
        // Uses setValue, so this must run on the main thread.
        _onClickBack.value = Event(Unit)
    }

    /**
     * Function to set the value of [_onClickDone]
     */
    fun onClickDone() {
        _onClickDone.value = Event(Unit)
    }

}
