/*
 * Gives the chat window its navigation directions: one local action to the attachment-type bottom
 * sheet, and the graph-wide chat action.
 */
package com.lanrodor.main.groups.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections
import com.pelvovik.teno.R

public class ChatWindowFragmentDirections private constructor() {
  public companion object {
    public fun actionChatWindowFragmentToTypeOfAttachmentBottomSheetDialogFragment(): NavDirections
        =
        ActionOnlyNavDirections(R.id.action_chatWindowFragment_to_typeOfAttachmentBottomSheetDialogFragment)

    /**
     * Returns the enclosing graph's global action unchanged, so it matches what every other
     * Directions class in this package returns.
     */
    public fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
