/*
 * Exposes only the login graph's global eligibility action for the type school info screen, passed
 * through unchanged.
 */
package com.lanrodor.registration

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections

class TypeSchoolInfoFragmentDirections private constructor() {
  companion object {
      fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
          NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
