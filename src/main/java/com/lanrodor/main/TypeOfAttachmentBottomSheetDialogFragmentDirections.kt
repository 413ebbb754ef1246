/*
 * Exposes the global group-chat navigation action to this bottom sheet by delegating to
 * NavGraphGroupChatDirections.
 */
package com.lanrodor.main

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphGroupChatDirections

class TypeOfAttachmentBottomSheetDialogFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
