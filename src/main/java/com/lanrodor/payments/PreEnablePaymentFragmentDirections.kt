/*
 * Provides the three argument-free actions leaving the pre-enable-payment screen: to fee-paid
 * details, directly to enabling payments, and to GSTIN entry. Each wraps a generated action id in
 * ActionOnlyNavDirections, so nothing is passed to the next screen.
 */
package com.lanrodor.payments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class PreEnablePaymentFragmentDirections private constructor() {
  companion object {
    /**
     * Each factory maps to exactly one action id, so adding an action to the graph needs a new
     * function here to be reached this way.
     */
    fun actionPreEnablePaymentFragmentToFeePaidDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_preEnablePaymentFragment_to_feePaidDetailsFragment)

    fun actionPreEnablePaymentFragmentToEnablePaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_preEnablePaymentFragment_to_enablePaymentFragment)

    fun actionPreEnablePaymentFragmentToEnterGSTINDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_preEnablePaymentFragment_to_enterGSTINDetailsFragment)
  }
}
