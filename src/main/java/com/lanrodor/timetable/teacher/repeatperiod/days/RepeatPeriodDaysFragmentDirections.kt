/*
 * Gives a NavDirections for the days-to-time action, which carries no arguments. The private
 * constructor leaves the companion function as the only way in.
 */
package com.lanrodor.timetable.teacher.repeatperiod.days

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class RepeatPeriodDaysFragmentDirections private constructor() {
    companion object {
        fun actionRepeatPeriodDaysFragmentToRepeatPeriodTimeFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_repeatPeriodDaysFragment_to_repeatPeriodTimeFragment)
        }
    }
}
