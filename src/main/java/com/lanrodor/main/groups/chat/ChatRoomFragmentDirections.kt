/*
 * Gives the chat room screen its navigation directions, and its one action reuses the group chat
 * graph's global action.
 */
package com.lanrodor.main.groups.chat

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections

public class ChatRoomFragmentDirections private constructor() {
  public companion object {
    public fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
