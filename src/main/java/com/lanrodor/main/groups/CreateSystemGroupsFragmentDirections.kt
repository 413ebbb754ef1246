/*
 * Builds the navigation actions that lead from the system groups creation screen to the
 * pre-primary and higher group creation screens, each as a NavDirections with an action id and no
 * arguments.
 */
package com.lanrodor.main.groups

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class CreateSystemGroupsFragmentDirections private constructor() {
  companion object {
    fun actionCreateSystemGroupsFragmentToCreatePrePrimaryGroupsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createSystemGroupsFragment_to_createPrePrimaryGroupsFragment)

    fun actionCreateSystemGroupsFragmentToCreateHigherGroupsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createSystemGroupsFragment_to_createHigherGroupsFragment)
  }
}
