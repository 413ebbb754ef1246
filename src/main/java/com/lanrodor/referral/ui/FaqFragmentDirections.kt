/*
 * Offers only the global route to the refer-and-earn screen, which it takes from
 * NavGraphDirections, and cannot be instantiated.
 */
package com.lanrodor.referral.ui

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphDirections

class FaqFragmentDirections private constructor() {
  companion object {
    fun actionGlobalReferAndEarnFragment(): NavDirections =
        NavGraphDirections.actionGlobalReferAndEarnFragment()
  }
}
