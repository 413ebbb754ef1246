/*
 * Supplies the navigation actions that leave the chat start destination, for a NavController to
 * navigate with; none carries arguments, only an action id.
 */
package com.lanrodor.main.onetoone.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphChatDirections
import com.pelvovik.teno.R

class ChatStartDestinationFragmentDirections private constructor() {
    companion object {
        /**
         * Delegates to the chat graph's factory, so every screen in that graph triggers the same
         * global action.
         */
        fun actionGlobalTypeOfAttachmentBottomSheetDialogFragment2(): NavDirections =
                NavGraphChatDirections.actionGlobalTypeOfAttachmentBottomSheetDialogFragment2()

        /**
         * The three one-to-one targets differ only in their action id.
         */
        fun actionChatStartDestinationFragmentToTeacherOneToOne(): NavDirections =
                ActionOnlyNavDirections(R.id.action_chatStartDestinationFragment_to_teacherOneToOne)

        fun actionChatStartDestinationFragmentToSchoolOneToOne(): NavDirections =
                ActionOnlyNavDirections(R.id.action_chatStartDestinationFragment_to_schoolOneToOne)

        fun actionChatStartDestinationFragmentToParentOneToOne(): NavDirections =
                ActionOnlyNavDirections(R.id.action_chatStartDestinationFragment_to_parentOneToOne)
    }
}
