/*
 * Supplies navigation directions for the admin group chat window. Its four local actions lead to
 * group info, the attachment type sheet, message info and unsubscribe-or-delete, and each returns
 * an argument-free ActionOnlyNavDirections built from an R id. The global chat action comes from
 * NavGraphGroupChatDirections.
 */
package com.lanrodor.xmpp.fragment.group

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections
import com.pelvovik.teno.R

/**
 * Each referenced action id must exist in the generated R class, or this file will not compile.
 */
class AdminChatWindowFragmentXMPPDirections private constructor() {
    companion object {
        /**
         * The parent chat window has no equivalent of this group info action.
         */
        fun actionAdminChatWindowFragmentXMPPToGroupInfoFragment(): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_adminChatWindowFragmentXMPP_to_groupInfoFragment
            )

        fun actionAdminChatWindowFragmentXMPPToTypeOfAttachmentBottomSheetDialogFragment():
            NavDirections =
                ActionOnlyNavDirections(
                    R.id.action_adminChatWindowFragmentXMPP_to_typeOfAttachmentBottomSheetDialogFragment
                )

        fun actionAdminChatWindowFragmentXMPPToMessageInfoFragment(): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_adminChatWindowFragmentXMPP_to_messageInfoFragment
            )

        fun actionAdminChatWindowFragmentXMPPToUnSubscribeOrDeleteGroup(): NavDirections =
            ActionOnlyNavDirections(
                R.id.action_adminChatWindowFragmentXMPP_to_unSubscribeOrDeleteGroup
            )

        /**
         * Shares the global chat action with the other chat screens rather than defining its own
         * id.
         */
        fun actionGlobalNavGraphChat(): NavDirections =
            NavGraphGroupChatDirections.actionGlobalNavGraphChat()
    }
}
