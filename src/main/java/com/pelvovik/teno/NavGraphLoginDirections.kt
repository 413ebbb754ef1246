/*
 * Builds the argument-free NavDirections for the global registration eligibility action.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphLoginDirections private constructor() {
  companion object {
    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_registrationEligibilityFragment)
  }
}
