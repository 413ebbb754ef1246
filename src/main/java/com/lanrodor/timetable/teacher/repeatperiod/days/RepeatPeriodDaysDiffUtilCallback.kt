/*
 * Tells DiffUtil how to compare day models. Two items are the same row when their ids match. They
 * are unchanged when data-class equality finds both the id and the day name equal.
 */
package com.lanrodor.timetable.teacher.repeatperiod.days

import androidx.recyclerview.widget.DiffUtil

class RepeatPeriodDaysDiffUtilCallback : DiffUtil.ItemCallback<RepeatPeriodDaysModel>() {

    override fun areItemsTheSame(
        mRepeatPeriodDaysModelOldItem: RepeatPeriodDaysModel,
        mRepeatPeriodDaysModelNewItem: RepeatPeriodDaysModel
    ): Boolean {
        // Identity comes from the id, not the name, so renaming a day counts as a content change.
        return mRepeatPeriodDaysModelOldItem.mId == mRepeatPeriodDaysModelNewItem.mId
    }

    override fun areContentsTheSame(
        mRepeatPeriodDaysModelOldItem: RepeatPeriodDaysModel,
        mRepeatPeriodDaysModelNewItem: RepeatPeriodDaysModel
    ): Boolean {
        return mRepeatPeriodDaysModelOldItem == mRepeatPeriodDaysModelNewItem
    }
}
