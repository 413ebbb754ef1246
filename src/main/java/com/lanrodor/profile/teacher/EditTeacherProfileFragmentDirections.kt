/*
 * Gives the one argument-free navigation action from the teacher profile edit screen into the
 * mobile verification graph, built from a fixed action id.
 */
package com.lanrodor.profile.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class EditTeacherProfileFragmentDirections private constructor() {
  companion object {
    fun actionEditTeacherProfileFragmentToNavGraphVerifyMobile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editTeacherProfileFragment_to_nav_graph_verify_mobile)
  }
}
