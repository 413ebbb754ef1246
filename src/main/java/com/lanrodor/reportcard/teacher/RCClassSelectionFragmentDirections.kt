/*
 * Provides one argument-free navigation action from class selection to exam details, and the
 * private constructor leaves only the companion factory.
 */
package com.lanrodor.reportcard.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class RCClassSelectionFragmentDirections private constructor() {
    companion object {
        fun actionRcClassSelectionFragmentToExamDetailsFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_rcClassSelectionFragment_to_examDetailsFragment)
        }
    }
}
