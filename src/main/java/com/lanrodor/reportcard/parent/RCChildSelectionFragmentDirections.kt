/*
 * Provides a typed NavDirections for the action from child selection to exam selection. The action
 * takes no arguments, and the private constructor keeps the class from being instantiated.
 */
package com.lanrodor.reportcard.parent

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class RCChildSelectionFragmentDirections private constructor() {
    companion object {
        fun actionReportCardChildSelectionFragmentToExamSelectionFragment():
                NavDirections = ActionOnlyNavDirections(R.id.action_reportCardChildSelectionFragment_to_examSelectionFragment)
    }
}
