/*
 * Supplies argument-free navigation actions from the group list to the subscription list,
 * complete-profile dialog, unsubscribe-or-delete screen and school pin screen; each wraps a fixed
 * action id in ActionOnlyNavDirections, so its arguments bundle is empty.
 */
package com.lanrodor.main.groups.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class GroupListFragmentDirections private constructor() {
  companion object {
    fun actionGroupListFragmentToSubscriptionListGroupFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupListFragment_to_subscriptionListGroupFragment)

    fun actionGroupListFragmentToCompleteProfileDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupListFragment_to_completeProfileDialogFragment)

    fun actionGroupListFragmentToUnSubscribeOrDeleteGroup(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupListFragment_to_unSubscribeOrDeleteGroup)

    fun actionGroupListFragmentToShowSchoolPinFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupListFragment_to_showSchoolPinFragment)
  }
}
