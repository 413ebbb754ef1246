package com.lanrodor.timetable.teacher.repeatperiod.days

/**
 * Keeps the given list by reference; it is not copied.
 */
class RepeatPeriodDaysAdapter(
    private var mRepeatPeriodDaysViewModel: RepeatPeriodDaysViewModel,
    private var mRepeatPeriodDaysModelList: List<RepeatPeriodDaysModel>
)
