/*
 * Exposes a global action by delegating to NavGraphLoginDirections, so the action id comes from
 * there.
 */
package com.lanrodor.profile

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphLoginDirections

class ListDialogFragmentDirections private constructor() {
  companion object {
    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
