/*
 * Supplies the multi-select class screen's navigation directions. Two are argument-free actions,
 * found by resource id, that lead to the product tour and the registration limit screens. The
 * third is the shared global action to the eligibility screen, taken from the login graph.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

/**
 * The constructor is private, so the directions are reached only through the companion functions.
 */
class RegClassSelectionMultiSelectFragmentDirections private constructor() {
  companion object {
    fun actionRegClassSelectionMultiSelectFragmentToProductTourFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_regClassSelectionMultiSelectFragment_to_productTourFragment)

    fun actionRegClassSelectionMultiSelectFragmentToRegistrationLimitFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_regClassSelectionMultiSelectFragment_to_registrationLimitFragment)

    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
