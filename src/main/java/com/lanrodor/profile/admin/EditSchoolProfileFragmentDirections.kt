/*
 * Gives the one argument-free navigation action from the school profile edit screen to a list
 * dialog, built from a fixed action id.
 */
package com.lanrodor.profile.admin

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class EditSchoolProfileFragmentDirections private constructor() {
  companion object {
    fun actionEditSchoolProfileFragmentToListDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_editSchoolProfileFragment_to_listDialogFragment)
  }
}
