/*
 * Exposes the login graph's global action to the registration eligibility screen under this
 * fragment's directions by delegating to NavGraphLoginDirections.
 */
package com.lanrodor.bustracking.driver

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections

class DriverRegistrationFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
