/*
 * Provides the teacher details screen's navigation: an argument-free action to the multi-select
 * class selection screen, plus the login graph's shared global eligibility action.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class TeacherDetailsFragmentDirections private constructor() {
  companion object {
      fun actionTeacherDetailsFragmentToRegClassSelectionMultiSelectFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_teacherDetailsFragment_to_regClassSelectionMultiSelectFragment)

      fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
          NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
