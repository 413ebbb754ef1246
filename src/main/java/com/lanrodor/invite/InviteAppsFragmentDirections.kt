/*
 * Supplies the single navigation action from the invite-apps screen to the upload-via-computer
 * dialog; the private constructor leaves only the companion factory.
 */
package com.lanrodor.invite

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class InviteAppsFragmentDirections private constructor() {
  companion object {
    fun actionInviteAppsFragmentToUploadViaComputerDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_inviteAppsFragment_to_uploadViaComputerDialogFragment)
  }
}
