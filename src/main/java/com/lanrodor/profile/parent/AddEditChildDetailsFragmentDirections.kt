/*
 * Builds argument-free navigation actions out of the child details screen, one to a list dialog
 * and one to class selection. Each call returns a new ActionOnlyNavDirections around a fixed
 * action id.
 */
package com.lanrodor.profile.parent

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class AddEditChildDetailsFragmentDirections private constructor() {
  companion object {
    fun actionAddEditChildDetailsFragmentToListDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_addEditChildDetailsFragment_to_listDialogFragment)

    fun actionAddEditChildDetailsFragmentToRegClassSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_addEditChildDetailsFragment_to_regClassSelectionFragment)
  }
}
