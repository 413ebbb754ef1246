/*
 * Builds argument-free navigation directions for the three actions leaving the class timetable
 * screen: to the repeat-period screen, the video-conferencing screen and the description screen.
 * Each call wraps its action ID in ActionOnlyNavDirections.
 */
package com.lanrodor.timetable.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion functions as the only way in.
 */
class AddTimetableFragmentDirections private constructor() {
    companion object {
        fun actionClassTimeTableFragmentToRepeatPeriodDaysFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_classTimeTableFragment_to_repeatPeriodDaysFragment)
        }

        fun actionClassTimeTableFragmentToAddVideoConferencingFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_classTimeTableFragment_to_addVideoConferencingFragment)
        }

        fun actionClassTimeTableFragmentToAddDescriptionFragment(): NavDirections {
            return ActionOnlyNavDirections(
                R.id.action_classTimeTableFragment_to_addDescriptionFragment
            )
        }
    }
}
