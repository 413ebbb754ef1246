package com.lanrodor.main.groups.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphGroupChatDirections
import com.pelvovik.teno.R

/**
 * Lists the actions that leave the group chat start destination, each as a NavDirections factory.
 * Every local action is an ActionOnlyNavDirections, which carries only an action id and no
 * arguments. Callers that need to pass group data therefore have to supply a Bundle separately, as
 * the start fragment does when it calls navigate with an id and a bundle.
 */
public class GroupChatStartDestinationFragmentDirections private constructor() {
  public companion object {
    /**
     * Target for a school user who may post when the group-type lookup returns SCHOOL_CHAT_WINDOW.
     */
    public fun actionGroupChatStartDestinationFragmentToSchoolChatWindowFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_schoolChatWindowFragment)

    public fun actionGroupChatStartDestinationFragmentToAdminChatWindowFragmentXMPP(): NavDirections
        =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_adminChatWindowFragmentXMPP)

    public fun actionGroupChatStartDestinationFragmentToTeacherChatWindowFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_teacherChatWindowFragment)

    public fun actionGroupChatStartDestinationFragmentToParentChatWindowFragmentXMPP(): NavDirections
        =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_parentChatWindowFragmentXMPP)

    /**
     * Reached on the non-school, non-teacher branch for group id -10, which gets a fresh bundle
     * holding only the optional group name and message text.
     */
    public fun actionGroupChatStartDestinationFragmentToChatRoomFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_chatRoomFragment)

    public fun actionGroupChatStartDestinationFragmentToChatWindowFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_chatWindowFragment)

    public fun actionGroupChatStartDestinationFragmentToNavGraphTenoTips(): NavDirections =
        ActionOnlyNavDirections(R.id.action_groupChatStartDestinationFragment_to_nav_graph_teno_tips)

    public fun actionGlobalNavGraphChat(): NavDirections =
        NavGraphGroupChatDirections.actionGlobalNavGraphChat()
  }
}
