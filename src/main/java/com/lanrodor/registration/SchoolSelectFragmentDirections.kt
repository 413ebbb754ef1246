/*
 * Provides navigation actions out of the school selection screen, each as a NavDirections that
 * carries only an action id and no arguments.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion's factory methods as the only entry points.
 */
class SchoolSelectFragmentDirections private constructor() {
  companion object {
      fun actionSchoolSelectFragmentToRoleSelectFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_schoolSelectFragment_to_roleSelectFragment)

      fun actionSchoolSelectFragmentToTeacherDetailsFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_schoolSelectFragment_to_teacherDetailsFragment)

      fun actionSchoolSelectFragmentToStudentDetailsFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_schoolSelectFragment_to_studentDetailsFragment)

      fun actionSchoolSelectFragmentToChildDetailsFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_schoolSelectFragment_to_childDetailsFragment)

      /**
       * Delegates to the login graph's directions, so this screen reuses that graph's global
       * action instead of an id of its own.
       */
      fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
          NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
