/*
 * Supplies the single argument-free action from the school-fee screen to choosing a payment mode,
 * wrapping its generated action id.
 */
package com.lanrodor.payments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class PaySchoolFeesFragmentDirections private constructor() {
  companion object {
    fun actionPaySchoolFeesFragmentToModeOfPaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paySchoolFeesFragment_to_modeOfPaymentFragment)
  }
}
