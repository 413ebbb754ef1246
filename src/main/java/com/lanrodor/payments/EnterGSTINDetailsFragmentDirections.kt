/*
 * Gives the GSTIN details screen one factory for its action to the enable-payment screen, wrapping
 * the action id in ActionOnlyNavDirections, which carries no arguments.
 */
package com.lanrodor.payments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class EnterGSTINDetailsFragmentDirections private constructor() {
  companion object {
    fun actionEnterGSTINDetailsFragmentToEnablePaymentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_enterGSTINDetailsFragment_to_enablePaymentFragment)
  }
}
