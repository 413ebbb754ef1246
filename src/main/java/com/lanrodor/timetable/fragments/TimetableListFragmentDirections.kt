/*
 * Provides two argument-free navigation actions from the timetable list, one to a virtual class
 * bottom sheet and one to the add-timetable screen. Each wraps its action ID in
 * ActionOnlyNavDirections, so navigation passes no arguments.
 */
package com.lanrodor.timetable.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class TimetableListFragmentDirections private constructor() {
    companion object {
        fun actionTimetableListFragmentToVirtualClassModelBottomSheetFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_timetableListFragment_to_virtualClassModelBottomSheetFragment)
        }

        fun actionTimetableListFragmentToAddTimetableFragment2(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_timetableListFragment_to_addTimetableFragment2)
        }
    }
}
