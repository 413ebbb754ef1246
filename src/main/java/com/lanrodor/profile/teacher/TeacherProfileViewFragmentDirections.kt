/*
 * Builds the NavDirections that the profile fragment uses for its edit-profile and delete-account
 * taps, as action ids with no arguments.
 */
package com.lanrodor.profile.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion functions as its only use.
 */
class TeacherProfileViewFragmentDirections private constructor() {
  companion object {
    fun actionTeacherProfileViewFragmentToEditTeacherProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_teacherProfileViewFragment_to_editTeacherProfileFragment)

    fun actionTeacherProfileViewFragmentToDeleteAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_teacherProfileViewFragment_to_deleteAccountFragment)
  }
}
