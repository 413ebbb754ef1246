/*
 * Gives the one argument-free navigation action from the parent profile edit screen into the
 * mobile verification graph, built from a fixed action id.
 */
package com.lanrodor.profile.parent

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class EditParentProfileFragmentDirections private constructor() {
  companion object {
    fun actionEditParentProfileFragmentToNavGraphVerifyMobile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editParentProfileFragment_to_nav_graph_verify_mobile)
  }
}
