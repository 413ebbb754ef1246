/*
 * Builds the three argument-free navigation actions that leave the parent profile view: to editing
 * the parent profile, to deleting the account, and to adding or editing a child. The private
 * constructor leaves callers with only the companion functions, each wrapping a fixed action id.
 */
package com.lanrodor.profile.parent

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class ParentProfileViewFragmentDirections private constructor() {
  companion object {
    fun actionParentProfileViewFragmentToEditParentProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_parentProfileViewFragment_to_editParentProfileFragment)

    fun actionParentProfileViewFragmentToDeleteAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_parentProfileViewFragment_to_deleteAccountFragment)

    fun actionParentProfileViewFragmentToAddEditChildDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_parentProfileViewFragment_to_addEditChildDetailsFragment)
  }
}
