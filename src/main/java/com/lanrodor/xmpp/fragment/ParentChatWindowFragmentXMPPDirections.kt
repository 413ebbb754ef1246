/*
 * Builds navigation directions for the parent chat window screen. Each local factory wraps a fixed
 * action id from R in an ActionOnlyNavDirections that carries no arguments. The global chat action
 * is delegated to NavGraphGroupChatDirections instead.
 */
package com.lanrodor.xmpp.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class ParentChatWindowFragmentXMPPDirections private constructor() {
    companion object {
        fun actionParentChatWindowFragmentXMPPToTypeOfAttachmentBottomSheetDialogFragment(
        ): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_parentChatWindowFragmentXMPP_to_typeOfAttachmentBottomSheetDialogFragment
            )

        fun actionParentChatWindowFragmentXMPPToMessageInfoFragment(
        ): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_parentChatWindowFragmentXMPP_to_messageInfoFragment
            )

        fun actionParentChatWindowFragmentXMPPToUnSubscribeOrDeleteGroup(
        ): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_parentChatWindowFragmentXMPP_to_unSubscribeOrDeleteGroup
            )

        /**
         * Delegating keeps this action identical to the one returned by the admin chat and message
         * info direction classes.
         */
        fun actionGlobalNavGraphChat(): NavDirections =
            NavGraphGroupChatDirections.actionGlobalNavGraphChat()
    }
}
