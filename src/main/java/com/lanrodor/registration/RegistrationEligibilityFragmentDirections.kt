/*
 * Gives the eligibility screen the login graph's global action back to itself, delegating to
 * `NavGraphLoginDirections`.
 */
package com.lanrodor.registration

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections

class RegistrationEligibilityFragmentDirections private constructor() {
  companion object {
    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
