/*
 * Builds the two argument-free actions that lead away from the fee-paid details screen, one to
 * GSTIN entry and one straight to enabling payments. Each wraps a generated action id from R.
 */
package com.lanrodor.payments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class FeePaidDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * The action id must exist in the navigation graph, or navigate fails at run time.
     */
    fun actionFeePaidDetailsFragmentToEnterGSTINDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_feePaidDetailsFragment_to_enterGSTINDetailsFragment)

    fun actionFeePaidDetailsFragmentToEnablePaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_feePaidDetailsFragment_to_enablePaymentFragment)
  }
}
