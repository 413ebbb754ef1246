/*
 * Builds navigation actions from the student profile screen to its edit screen and its
 * delete-account screen. The private constructor leaves only the companion's factories, which
 * return ActionOnlyNavDirections that carry no arguments.
 */
package com.lanrodor.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class StudentProfileFragmentDirections private constructor() {
  companion object {
    fun actionStudentProfileFragmentToEditStudentProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_studentProfileFragment_to_editStudentProfileFragment)

    fun actionStudentProfileFragmentToDeleteAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_studentProfileFragment_to_deleteAccountFragment)
  }
}
