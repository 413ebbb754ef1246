/*
 * Gives the class selection screen one navigation direction, which delegates to the login graph's
 * global action to the registration eligibility screen.
 */
package com.lanrodor.registration

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections

class RegClassSelectionFragmentDirections private constructor() {
  companion object {
    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
