/*
 * Declares a callback that gets a timetable day list, a day name, a cell position and a column
 * position.
 */
package com.lanrodor.timetable.services

import com.lanrodor.timetable.entity.TimetableDayInfo

interface TimetableCellSelectedListener {
    fun onTimetableCellSelected(timetableInfoList: List<TimetableDayInfo>, day: String, cellPosition: Int, columnPosition: Int)
}
