/*
 * Handles taps on sponsored chat messages by sending the user to an external link, to an in-app
 * deep link, or to an optional upgrade prompt, and logs analytics events.
 * handleSponsorshipMessageClick stores the activity and group name in companion-level state, which
 * its private helpers then read. Each new click overwrites that state. Routing depends on the
 * user's role: parents and students each get their own deep link, and any other role gets an
 * alert.
 */
package com.lanrodor.main.chatmanager

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.SponsorshipMessage
import com.lanrodor.home.newhome.parent.NewHomeFragment
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class SponsorshipMessageHandler {

    companion object {
        private lateinit var activity: BaseActivity
        /**
         * Holds the group name from the most recent click, so tagSponsorshipMessageCTAClickEvent
         * can attach it as the "group name" property.
         */
        var groupName: String = ""

        fun handleSponsorshipMessageClick(
            activity: AppCompatActivity,
            sponsorshipMessage: SponsorshipMessage, groupName: String
        ) {
            // The cast gives access to BaseActivity.deepLink; passing any other AppCompatActivity
            // throws a ClassCastException here.
            SponsorshipMessageHandler.activity = activity as BaseActivity
            val userManager = UserManager.getInstance()
            this.groupName = groupName

            when {
                // Roles are compared with RoleType values ignoring case. Within each role branch a
                // non-empty externalLink always wins, even when the deep link would also qualify.
                userManager.type.equals(RoleType.parent.value, ignoreCase = true) -> {
                    // Either open the external url, or handle the deeplink (if the android min version code is 1086 or less),
                    // otherwise offer an optional upgrade.
                    when {
                        !TextUtility.isEmpty(sponsorshipMessage.externalLink) -> {
                            handleExternalSponsorshipUrl(sponsorshipMessage)
                        }
                        // For example, a minimumAppVersion of 1086 takes the deep link, while 1087
                        // falls through to the optional upgrade prompt.
                        sponsorshipMessage.android.minimumAppVersion <= 1086 -> {
                            executeDeepLink(sponsorshipMessage.android.parentDeeplink)
                        }
                        else -> ForceUpgradeHelper.showForceUpgrade(
                            activity,
                            ForceUpgradeType.OPTIONAL
                        )
                    }
                }
                userManager.type.equals(RoleType.student.value, ignoreCase = true) -> {
                    // Either open the external url, or handle the deeplink (if the android min version code is 1086 or less),
                    // otherwise offer an optional upgrade.
                    when {
                        !TextUtility.isEmpty(sponsorshipMessage.externalLink) -> {
                            handleExternalSponsorshipUrl(sponsorshipMessage)
                        }
                        sponsorshipMessage.android.minimumAppVersion <= 1086 -> {
                            executeDeepLink(sponsorshipMessage.android.studentDeeplink)
                        }
                        else -> ForceUpgradeHelper.showForceUpgrade(
                            activity,
                            ForceUpgradeType.OPTIONAL
                        )
                    }
                }
                else -> {
                    showInvalidRoleAlertForSponsorshipRedirection()
                }
            }
        }

        /**
         * Opens the link with ACTION_VIEW so the system chooses which app handles it, then logs
         * the click.
         */
        private fun handleExternalSponsorshipUrl(sponsorshipMessage: SponsorshipMessage) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sponsorshipMessage.externalLink))
            activity.startActivity(intent)
            tagSponsorshipMessageCTAClickEvent()
        }

        private fun executeDeepLink(deepLinkStr: String) {
            val i = Intent().apply {
                data = Uri.parse(deepLinkStr)
            }
            // The back stack is cleared before the deep link is dispatched, and the click is
            // logged afterwards; the external-link path logs the same event.
            Helper.clearBackStackTillFragment(activity, NewHomeFragment::class.java.name)
            activity.deepLink(i)
            tagSponsorshipMessageCTAClickEvent()
        }

        /**
         * Reached only for roles other than parent and student, and no analytics event is logged
         * on this path.
         */
        private fun showInvalidRoleAlertForSponsorshipRedirection() {
            CustomAlertDialog(
                activity,
                100,
                null,
                R.string.str_invalid_role_for_sponsorship_cta,
                R.string.ok,
                -1
            )
        }

        /**
         * Logs the click with the group name stored by the most recent
         * handleSponsorshipMessageClick; the upgrade path never calls this.
         */
        private fun tagSponsorshipMessageCTAClickEvent() {
            val map = HashMap<String, String>()
            map["group name"] = groupName
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_click_sponsored_chat.value, map)
        }

        /**
         * Reads no companion state, so it can be called without a prior click; it sends the event
         * with no properties.
         */
        fun tagSponsorshipMessageReceivedEvent() {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_sponsored_chat.value, null)
        }
    }


}
