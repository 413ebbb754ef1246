/*
 * Provides the two actions out of the one-to-one chat screen: into the chat navigation graph, or
 * on to the screen that starts a new chat; neither passes arguments.
 */
package com.lanrodor.main.onetoone.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class OneToOneChatFragmentDirections private constructor() {
    companion object {
        fun actionOneToOneChatFragmentToNavGraphChat(): NavDirections = ActionOnlyNavDirections(R.id.action_oneToOneChatFragment_to_nav_graph_chat)
        fun actionOneToOneChatFragmentToInitiateOneToOneChatFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_oneToOneChatFragment_to_initiateOneToOneChatFragment)
    }
}
