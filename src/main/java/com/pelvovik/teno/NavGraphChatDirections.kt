/*
 * Builds the argument-free NavDirections for the attachment type bottom sheet global action.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphChatDirections private constructor() {
  companion object {
    fun actionGlobalTypeOfAttachmentBottomSheetDialogFragment2(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_typeOfAttachmentBottomSheetDialogFragment2)
  }
}
