/*
 * Gives the message info screen only the global chat action, taken from
 * NavGraphGroupChatDirections so that it reaches the same destination as the other chat screens.
 */
package com.lanrodor.xmpp.fragment.group

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections

class MessageInfoFragmentDirections private constructor() {
    companion object {
        fun actionGlobalNavGraphChat(): NavDirections =
            NavGraphGroupChatDirections.actionGlobalNavGraphChat()
    }
}
