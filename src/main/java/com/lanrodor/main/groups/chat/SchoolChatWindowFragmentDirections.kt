/*
 * Gives the school chat window its navigation directions: actions to the group info screen and the
 * attachment-type bottom sheet, plus the shared graph-wide chat action.
 */
package com.lanrodor.main.groups.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections
import com.pelvovik.teno.R

public class SchoolChatWindowFragmentDirections private constructor() {
  public companion object {
    /**
     * Carries no arguments, so any group data the info screen needs must be sent with the navigate
     * call.
     */
    public fun actionSchoolChatWindowFragmentToGroupInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_schoolChatWindowFragment_to_groupInfoFragment)

    public
        fun actionSchoolChatWindowFragmentToTypeOfAttachmentBottomSheetDialogFragment(): NavDirections
        =
        ActionOnlyNavDirections(R.id.action_schoolChatWindowFragment_to_typeOfAttachmentBottomSheetDialogFragment)

    public fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
