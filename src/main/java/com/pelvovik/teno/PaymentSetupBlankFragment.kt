/*
 * Acts as an invisible router for payment setup: once its view exists, it reads stored payment
 * flags from UserManager and moves on to one of three screens. If payments are enabled it goes to
 * the fee details screen. If no setup stage is finished it goes to the pre-enable screen. If any
 * stage is finished it goes to the enable screen and passes the flags in a bundle.
 */
package com.pelvovik.teno

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.lanrodor.commons.sharedpreferences.UserManager

class PaymentSetupBlankFragment : Fragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_payment_setup_blank, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    goToEnablePaymentScreen()
  }

  private fun goToEnablePaymentScreen() {
    val userManager = UserManager.getInstance()
    val isPaymentEnabled = userManager.getBooleanValue("isPaymentEnabled")
    // Comparing with true means a null flag counts as not enabled.
    if (isPaymentEnabled == true) {
      findNavController()
        .navigate(R.id.action_paymentSetupBlankFragment_to_feePaidDetailsFragment)
    } else {
      val isStage1Complete = userManager.getBooleanValue("isStage1Complete")
      val isStage2Complete = userManager.getBooleanValue("isStage2Complete")
      val isStage3Complete = userManager.getBooleanValue("isStage3Complete")

      // For example, with stage 1 done and stages 2 and 3 not done, this test fails and the user
      // goes to the enable screen with isStage1Complete set to true.
      if (!isStage1Complete && !isStage2Complete && !isStage3Complete) {
        findNavController()
          .navigate(R.id.action_paymentSetupBlankFragment_to_preEnablePaymentFragment)
      } else {
        val businessFilingStatus = userManager.getValue("businessFilingStatus")
        //find out which step user is at and send it through the fragment

        val data = Bundle()
        // In this branch the enabled flag is not true, so the bundle stores false for it.
        data.putBoolean("isPaymentEnabled", isPaymentEnabled!!)
        data.putString("businessFilingStatus", businessFilingStatus)
        data.putBoolean("isStage1Complete", isStage1Complete)
        data.putBoolean("isStage2Complete", isStage2Complete)
        data.putBoolean("isStage3Complete", isStage3Complete)
        findNavController()
          .navigate(
            R.id.action_paymentSetupBlankFragment_to_enablePaymentFragment,
            data
          )
      }
    }
  }
}
