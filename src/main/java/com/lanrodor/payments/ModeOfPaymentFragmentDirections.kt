/*
 * Supplies the single argument-free action from choosing a payment mode to the payment status
 * screen, built from its generated action id.
 */
package com.lanrodor.payments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class ModeOfPaymentFragmentDirections private constructor() {
  companion object {
    fun actionModeOfPaymentFragmentToPaymentStatusFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_modeOfPaymentFragment_to_paymentStatusFragment)
  }
}
