/*
 * Offers the navigation actions reachable from the attendance details screen as companion
 * functions that return NavDirections. One action is local: it wraps the graph's action id toward
 * the class picker dialog in an ActionOnlyNavDirections, so it carries no arguments. Every other
 * function forwards to the same-named global action on NavGraphPrincipalHomeDirections. Nothing is
 * stored, so calls are independent of each other and of their order.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphPrincipalHomeDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion functions as the only way to use the class.
 */
class AttendanceStatsDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * This action carries no arguments, while the picker reads its class list and selection from a
     * Bundle; AttendanceStatsDetailsFragment instead navigates by destination id with that Bundle.
     */
    fun actionAttendanceStatsDetailsFragmentToAttendanceClassesDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_attendanceStatsDetailsFragment_to_attendanceClassesDialogFragment)

    /**
     * Each global action below returns whatever NavGraphPrincipalHomeDirections builds, so its id
     * and arguments are defined there.
     */
    fun actionGlobalNavGraphChatList(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphChatList()

    fun actionGlobalNavGraphInvite(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphInvite()

    fun actionGlobalPaymentHistoryParent(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalPaymentHistoryParent()

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaySchoolFee()

    fun actionGlobalNavGraphNotification(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphNotification()

    fun actionGlobalNavGraphProfile(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphProfile()

    fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * mType defaults to 0 and is handed on unchanged; this is the only forwarded action here that
     * takes an argument.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupChat()

    fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPrincipalHome()

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphSelectBoardStandard()

    fun actionGlobalSendMessageDialogFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalSendMessageDialogFragment()

    fun actionGlobalNavGraphReportcard(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphReportcard()

    fun actionGlobalSelfAttendanceFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalSelfAttendanceFragment()

    fun actionGlobalMarksFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalMarksFragment()

    fun actionGlobalFeedbackFormFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalFeedbackFormFragment()

    fun actionGlobalNavGraphLogin(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalUserDeactivatedFragment()

    /**
     * The forwarding list matches the one in AttendanceClassesDialogFragmentDirections function
     * for function.
     */
    fun actionGlobalNavGraphHelp(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphHelp()
  }
}
