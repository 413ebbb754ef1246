/*
 * Gives the single action from the ask-a-question screen into the chat navigation graph, carrying
 * an action id and no arguments.
 */
package com.lanrodor.main.onetoone.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class AskAQuestionFragmentDirections private constructor() {
    companion object {
        fun actionAskAQuestionFragmentToNavGraphChat(): NavDirections = ActionOnlyNavDirections(R.id.action_askAQuestionFragment_to_nav_graph_chat)
    }
}
