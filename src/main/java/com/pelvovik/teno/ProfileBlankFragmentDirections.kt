/*
 * Builds the four NavDirections that ProfileBlankFragment uses, one for each role-specific profile
 * screen. Each wraps only an action id in ActionOnlyNavDirections, so no arguments travel with it.
 * Navigation options, such as popping the blank fragment off the back stack, are supplied by the
 * caller rather than here.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ProfileBlankFragmentDirections private constructor() {
  companion object {
    fun actionProfileBlankFragmentToAdminProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileBlankFragment_to_adminProfileFragment)

    fun actionProfileBlankFragmentToTeacherProfileViewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileBlankFragment_to_teacherProfileViewFragment)

    fun actionProfileBlankFragmentToStudentProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileBlankFragment_to_studentProfileFragment)

    fun actionProfileBlankFragmentToParentProfileViewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileBlankFragment_to_parentProfileViewFragment)
  }
}
