/*
 * Holds the single navigation action from the standards-and-subjects preview screen to the
 * subject-selection dialog, as NavDirections with no arguments.
 */
package com.lanrodor.profile.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class StandardVsSubjectsPreviewFragmentDirections private constructor() {

    companion object {
        fun actionStandardVsSubjectsPreviewFragmentToSelectSubjectsDialogFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_standardVsSubjectsPreviewFragment_to_selectSubjectsDialogFragment)
    }
    
}
