/*
 * Supplies the single argument-free navigation action from the class selection screen to the
 * virtual class timetable screen, wrapped in ActionOnlyNavDirections.
 */
package com.lanrodor.timetable.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class TimetableClassSelectionFragmentDirections private constructor() {
    companion object {
        fun actionTimetableClassSelectionFragmentToVirtualClassTimeTableFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_timetableClassSelectionFragment_to_virtualClassTimeTableFragment)
        }
    }
}
