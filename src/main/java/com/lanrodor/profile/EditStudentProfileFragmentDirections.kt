/*
 * Offers three navigation actions that take no arguments, each a fixed action id from R wrapped
 * for a NavController; the class has a private constructor, so callers use the companion methods.
 */
package com.lanrodor.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class EditStudentProfileFragmentDirections private constructor() {
  companion object {
    /**
     * Each method wraps one action id in ActionOnlyNavDirections, so the navigation carries no
     * arguments.
     */
    fun actionEditStudentProfileFragmentToNavGraphVerifyMobile():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_editStudentProfileFragment_to_nav_graph_verify_mobile)

    fun actionEditStudentProfileFragmentToListDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editStudentProfileFragment_to_listDialogFragment)

    fun actionEditStudentProfileFragmentToRegClassSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editStudentProfileFragment_to_regClassSelectionFragment)
  }
}
