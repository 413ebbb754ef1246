/*
 * Offers the dialog's action into the group chat graph by returning the global action
 * NavGraphGroupChatDirections builds.
 */
package com.lanrodor.main.groups

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections

class UnSubscribeOrDeleteGroupDirections private constructor() {
  companion object {
    fun actionGlobalNavGraphChat(): NavDirections = NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
