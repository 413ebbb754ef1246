/*
 * Builds the two argument-free navigation actions that leave the admin profile screen. Each
 * companion function wraps a fixed action id in an ActionOnlyNavDirections for a NavController to
 * follow.
 */
package com.lanrodor.profile.admin

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class AdminProfileFragmentDirections private constructor() {
  companion object {
    fun actionAdminProfileFragmentToEditPersonalProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_adminProfileFragment_to_editPersonalProfileFragment)

    fun actionAdminProfileFragmentToEditSchoolProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_adminProfileFragment_to_editSchoolProfileFragment)
  }
}
