/*
 * Gives the one argument-free navigation action from the personal profile edit screen into the
 * mobile verification graph, built from a fixed action id.
 */
package com.lanrodor.profile.admin

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class EditPersonalProfileFragmentDirections private constructor() {
  companion object {
    fun actionEditPersonalProfileFragmentToNavGraphVerifyMobile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editPersonalProfileFragment_to_nav_graph_verify_mobile)
  }
}
