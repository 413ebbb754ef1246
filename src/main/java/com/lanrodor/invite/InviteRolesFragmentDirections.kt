/*
 * Supplies the navigation action, with no arguments, that moves from the invite-roles screen to
 * the invite-apps screen.
 */
package com.lanrodor.invite

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class InviteRolesFragmentDirections private constructor() {
  companion object {
    fun actionInviteRolesFragmentToInviteAppsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_inviteRolesFragment_to_inviteAppsFragment)
  }
}
