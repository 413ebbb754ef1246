/*
 * Provides the one action from the chat-starting screen into the chat navigation graph, as an
 * argument-free NavDirections holding only its id.
 */
package com.lanrodor.main.onetoone.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class InitiateOneToOneChatFragmentDirections private constructor() {
    companion object {
        fun actionInitiateOneToOneChatFragmentToNavGraphChat(): NavDirections = ActionOnlyNavDirections(R.id.action_initiateOneToOneChatFragment_to_nav_graph_chat)
    }
}
