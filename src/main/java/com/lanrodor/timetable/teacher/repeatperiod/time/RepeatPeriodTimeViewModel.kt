package com.lanrodor.timetable.teacher.repeatperiod.time

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.timetable.Event

/**
 * The ViewModel of [RepeatPeriodTimeFragment]
 */
class RepeatPeriodTimeViewModel : ViewModel() {

    // Private value of onClickBack
    private val _onClickBack = MutableLiveData<Event<Unit>>()
    /**
     * Back and done hold a new Event per click, read through EventObserver in the fragment.
     */
    var mOnClickBack: LiveData<Event<Unit>> = _onClickBack

    // Private value of onClickDone
    private val _onClickDone = MutableLiveData<Event<Unit>>()
    var mOnClickDone: LiveData<Event<Unit>> = _onClickDone

    // Private value of onClickAddSlot
    private val _onClickAddSlot = MutableLiveData<Unit>()
    /**
     * Add slot holds bare Unit, which LiveData hands again to every new observer.
     */
    var mOnClickAddSlot: LiveData<Unit> = _onClickAddSlot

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

    /**
     * Function to set the value of [_onClickAddSlot]
     */
    fun onClickAddSlot() {
        _onClickAddSlot.value = Unit
    }

}
