/*
 * Supplies the request-submitted screen's navigation directions: one argument-free action to role
 * selection, found by resource id, and the login graph's shared global action to the registration
 * eligibility screen.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class RequestSubmittedFragmentDirections private constructor() {
  companion object {
    fun actionRequestSubmittedFragmentToRoleSelectFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_requestSubmittedFragment_to_roleSelectFragment)

    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
