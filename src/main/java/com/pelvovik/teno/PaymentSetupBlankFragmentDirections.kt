/*
 * Builds the NavDirections for the three outgoing actions of PaymentSetupBlankFragment, each
 * wrapping only an action id in ActionOnlyNavDirections, so none carries arguments. The fragment
 * itself navigates by raw action id and its own Bundle instead of calling these.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class PaymentSetupBlankFragmentDirections private constructor() {
  companion object {
    fun actionPaymentSetupBlankFragmentToFeePaidDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentSetupBlankFragment_to_feePaidDetailsFragment)

    fun actionPaymentSetupBlankFragmentToPreEnablePaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentSetupBlankFragment_to_preEnablePaymentFragment)

    fun actionPaymentSetupBlankFragmentToEnablePaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentSetupBlankFragment_to_enablePaymentFragment)
  }
}
