/*
 * Lists the three actions that leave the chat list start destination, each wrapping only an action
 * id, with no arguments, in a NavDirections for a NavController.
 */
package com.lanrodor.main.onetoone.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

/**
 * The private constructor means these factories are reached only through the companion.
 */
class ChatListStartDestinationFragmentDirections private constructor() {
    companion object {
        fun actionChatListStartDestinationFragmentToOneToOneChatFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_chatListStartDestinationFragment_to_oneToOneChatFragment)
        fun actionChatListStartDestinationFragmentToInitiateOneToOneChatFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_chatListStartDestinationFragment_to_initiateOneToOneChatFragment)

        fun actionChatListStartDestinationFragmentToAskAQuestionFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_chatListStartDestinationFragment_to_askAQuestionFragment)
    }
}
