/*
 * Exposes the login graph's global action to the registration eligibility screen for the product
 * tour.
 */
package com.lanrodor.producttour

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections

class ProductTourFragmentDirections private constructor() {
  companion object {
    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
