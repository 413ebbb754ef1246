/*
 * Exposes the one navigation action available from this screen: the chat graph's global action,
 * obtained by delegating to the graph-level factory.
 */
package com.lanrodor.main.onetoone.chat

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphChatDirections

class ParentOneToOneDirections private constructor() {
    companion object {
        fun actionGlobalTypeOfAttachmentBottomSheetDialogFragment2(): NavDirections =
                NavGraphChatDirections.actionGlobalTypeOfAttachmentBottomSheetDialogFragment2()
    }
}
