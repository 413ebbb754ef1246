/*
 * Exposes, for the group info screen, the global chat navigation action by delegating to the group
 * chat graph's directions object.
 */
package com.lanrodor.main.groups.info

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections

class GroupInfoFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
