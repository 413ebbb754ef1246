/*
 * Builds the argument-free NavDirections for the global action into the chat graph.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphGroupChatDirections private constructor() {
  companion object {
    fun actionGlobalNavGraphChat(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_chat)
  }
}
