/*
 * Holds one weekday row: a numeric id and its display name.
 */
package com.lanrodor.timetable.teacher.repeatperiod.days

data class RepeatPeriodDaysModel(
    var mId : Int,
    var mDayOfTheWeek : String
)
