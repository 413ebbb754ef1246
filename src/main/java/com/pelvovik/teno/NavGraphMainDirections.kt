/*
 * Builds NavDirections for the global actions of the main navigation graph, and the other
 * Directions classes delegate to it. Most factories return ActionOnlyNavDirections, which carries
 * only an action id and an empty argument bundle. The group list action needs an argument, so it
 * uses a private data class that implements NavDirections directly and writes mType into a bundle
 * when the NavController asks for arguments. The class cannot be instantiated; only the companion
 * functions are used.
 */
package com.pelvovik.teno

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class NavGraphMainDirections private constructor() {
  /**
   * Being a data class, two instances with the same mType are equal, and its type stays hidden
   * behind the NavDirections return type.
   */
  private data class ActionGlobalNavGraphGroupList(
    val mType: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_nav_graph_group_list

    /**
     * A new Bundle is built on every call, so changes a caller makes to the returned bundle do not
     * affect later navigations.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key "mType" must match the argument name declared on the group list destination, or
        // the value is not delivered as that argument.
        result.putInt("mType", this.mType)
        return result
      }
  }

  companion object {
    fun actionGlobalNavGraphChatList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_chat_list)

    fun actionGlobalNavGraphInvite(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_invite)

    fun actionGlobalPaymentHistoryParent(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_paymentHistoryParent)

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_pay_school_fee)

    fun actionGlobalNavGraphNotification(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_notification)

    fun actionGlobalNavGraphProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_profile)

    fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_payment_setup)

    /**
     * @param mType type of group list, passed as the "mType" argument (default 0)
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        ActionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_create_groups)

    fun actionGlobalNavGraphGroupChat(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_group_chat)

    fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_principal_home)

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_select_board_standard)

    fun actionGlobalSendMessageDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_sendMessageDialogFragment)

    fun actionGlobalNavGraphReportcard(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_reportcard)

    fun actionGlobalSelfAttendanceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_selfAttendanceFragment)

    fun actionGlobalMarksFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_marksFragment)

    fun actionGlobalFeedbackFormFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_feedbackFormFragment)

    /**
     * Shares its action id with the login navigation made directly by MainBlankFragment.
     */
    fun actionGlobalNavGraphLogin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_login)

    /**
     * Also used by MainBlankFragment for drivers when bus tracking is allowed, with
     * BTWelcomeFragment below as the alternative.
     */
    fun actionGlobalNavGraphBusTracking(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_bus_tracking)

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_BTWelcomeFragment)

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_userDeactivatedFragment)

    fun actionGlobalNavGraphHelp(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_help)
  }
}
