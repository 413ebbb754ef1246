/*
 * Builds the argument-free NavDirections for the refer-and-earn global action.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphDirections private constructor() {
  companion object {
    fun actionGlobalReferAndEarnFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_referAndEarnFragment)
  }
}
