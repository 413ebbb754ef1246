/*
 * Provides the single argument-free action from the group list start destination to the group list
 * fragment.
 */
package com.lanrodor.main.groups.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class GroupListStartDestinationFragmentDirections private constructor() {
  companion object {
    fun actionGroupListStartDestinationFragmentToGroupListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupListStartDestinationFragment_to_groupListFragment)
  }
}
