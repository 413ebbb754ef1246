/*
 * Builds the single navigation action that leads to the mobile verification graph; the private
 * constructor leaves only the companion method usable.
 */
package com.lanrodor.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class DeleteAccountFragmentDirections private constructor() {
  companion object {
    fun actionDeleteAccountFragmentToNavGraphVerifyMobile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_deleteAccountFragment_to_nav_graph_verify_mobile)
  }
}
