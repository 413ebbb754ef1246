/*
 * Receives row taps, stores the tapped day, then posts an Event on the click stream that the
 * fragment observes.
 */
package com.lanrodor.timetable.teacher.repeatperiod.days

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.timetable.Event

class RepeatPeriodDaysViewModel(): ViewModel() {

    private val _onClickRepeatPeriodDaysItem = MutableLiveData<Event<Unit>>()
    var mOnClickRepeatPeriodDaysItem : LiveData<Event<Unit>> = _onClickRepeatPeriodDaysItem

    val _day = MutableLiveData<String>()
    fun onClickRepeatPeriodDaysItem(mDay : String){
        // Set before the event so the observer already reads the new day; setting value directly
        // requires the main thread.
        _day.value = mDay
        _onClickRepeatPeriodDaysItem.value = Event(Unit)
    }


}
