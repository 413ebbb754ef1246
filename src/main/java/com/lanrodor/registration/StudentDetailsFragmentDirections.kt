/*
 * Provides argument-free navigation actions from the student details screen to either the product
 * tour or the registration limit screen, plus the login graph's shared global eligibility action,
 * which is passed through unchanged.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class StudentDetailsFragmentDirections private constructor() {
  companion object {
      fun actionStudentDetailsFragmentToProductTourFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_studentDetailsFragment_to_productTourFragment)

      fun actionStudentDetailsFragmentToRegistrationLimitFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_studentDetailsFragment_to_registrationLimitFragment)

      fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
          NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
