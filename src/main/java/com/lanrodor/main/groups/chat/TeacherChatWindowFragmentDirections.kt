/*
 * Gives the teacher chat window its navigation directions: actions to the group info screen and
 * the attachment-type bottom sheet, plus the shared graph-wide chat action.
 */
package com.lanrodor.main.groups.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections
import com.pelvovik.teno.R

public class TeacherChatWindowFragmentDirections private constructor() {
  public companion object {
    /**
     * Carries no arguments, so any group data the info screen needs must be sent with the navigate
     * call.
     */
    public fun actionTeacherChatWindowFragmentToGroupInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_teacherChatWindowFragment_to_groupInfoFragment)

    public
        fun actionTeacherChatWindowFragmentToTypeOfAttachmentBottomSheetDialogFragment(): NavDirections
        =
        ActionOnlyNavDirections(R.id.action_teacherChatWindowFragment_to_typeOfAttachmentBottomSheetDialogFragment)

    public fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
