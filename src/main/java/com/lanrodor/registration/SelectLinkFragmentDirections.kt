/*
 * Provides the select-link screen's navigation actions: one argument-free action to the pre-login
 * register screen, plus the login graph's shared global eligibility action.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class SelectLinkFragmentDirections private constructor() {
  companion object {
      fun actionSelectLinkFragmentToPreLoginRegisterFragment(): NavDirections =
          ActionOnlyNavDirections(R.id.action_selectLinkFragment_to_preLoginRegisterFragment)

      fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
          NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
