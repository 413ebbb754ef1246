/*
 * Builds the NavDirections that the feedback-form screen can hand to a NavController. It has one
 * local action to the teacher feedback response screen and forwarders for the app's global
 * actions. Nothing is instantiated; callers use the companion functions.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphMainDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves only the companion functions reachable, and there is no
 * per-instance state.
 */
class FeedbackFormFragmentDirections private constructor() {
  companion object {
    /**
     * Carries no arguments, so the target destination gets an empty argument bundle from this
     * action.
     */
    fun actionFeedbackFormFragmentToTeacherFeedbackResponseFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_feedbackFormFragment_to_teacherFeedbackResponseFragment)

    /**
     * From here on, each function returns NavGraphMainDirections' action unchanged, so
     * destinations and arguments are defined by that shared graph, not here.
     */
    fun actionGlobalNavGraphChatList(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphChatList()

    fun actionGlobalNavGraphInvite(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphInvite()

    fun actionGlobalPaymentHistoryParent(): NavDirections =
        NavGraphMainDirections.actionGlobalPaymentHistoryParent()

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()

    fun actionGlobalNavGraphNotification(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphNotification()

    fun actionGlobalNavGraphProfile(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphProfile()

    fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * mType defaults to 0 when omitted and is passed straight through as the action's argument.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphGroupChat()

    fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()

    fun actionGlobalSendMessageDialogFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalSendMessageDialogFragment()

    fun actionGlobalNavGraphReportcard(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphReportcard()

    fun actionGlobalSelfAttendanceFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalSelfAttendanceFragment()

    fun actionGlobalMarksFragment(): NavDirections = NavGraphMainDirections.actionGlobalMarksFragment()

    fun actionGlobalFeedbackFormFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalFeedbackFormFragment()

    fun actionGlobalNavGraphLogin(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

    /**
     * A global action added to the shared graph is reachable through this class only once a
     * matching forwarder is written here.
     */
    fun actionGlobalNavGraphHelp(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphHelp()
  }
}
