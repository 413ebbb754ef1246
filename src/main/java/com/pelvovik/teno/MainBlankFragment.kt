/*
 * A blank start screen that immediately sends the user elsewhere. The routing starts from
 * onCreateView. A logged-out user always goes to the login graph. For a logged-in user, the host
 * activity's intent action picks one of three paths: notification handling followed by a
 * role-based home, a deep link, or a share into a group chat. onCreate must run first, because it
 * sets navController and navOption, which launchTeno and the login branch use. Every navigation
 * made with navOption pops this fragment off the back stack, so Back never returns to this blank
 * screen.
 */
package com.pelvovik.teno

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.lanrodor.activities.BaseActivity
import com.lanrodor.activities.MainActivity
import com.lanrodor.commons.cloudmessaging.CloudMessagingProcessor
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.RelationCacheManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.NotificationClickHandler
import com.lanrodor.entities.GroupEntity
import com.lanrodor.registration.entity.UserRelation
import com.lanrodor.registration.entity.UserRole

import java.util.ArrayList

class MainBlankFragment : Fragment() {
    /**
     * Assigned in onCreate; calls through it use ?. so a navigation is skipped while this is still
     * null.
     */
    var navController: NavController? = null
    var navOption: NavOptions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pops up to and including mainBlankFragment, so the destination replaces this fragment on
        // the back stack instead of sitting above it.
        navOption = NavOptions.Builder()
            .setPopUpTo(R.id.mainBlankFragment, true)
            .build()
        // findNavController throws if this fragment is not hosted by a NavHostFragment, so the
        // fragment can only be used inside a navigation graph.
        navController = findNavController()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Navigation starts before the view is returned; the inflated blank layout is only shown
        // until the navigation replaces this destination.
        navigateToHome()
        return inflater.inflate(R.layout.fragment_main_blank, container, false)
    }


    private fun navigateToHome() {
        // Login state is checked before the intent, so a deep link or share from a logged-out user
        // still ends on the login graph.
        if (UserManager.getInstance().isLoggin) {
            val intent = requireActivity().intent
            // Any other action matches no branch and navigates nowhere, but onAppLaunch below
            // still runs for a MainActivity host.
            when (intent?.action) {
                // A null action is treated the same as a normal launcher start.
                Intent.ACTION_MAIN, null -> {
                    //Handle App Launch

                    if (arguments != null) {
                        // The sender extra is read from the activity intent, but payloadType is
                        // added to the fragment arguments, which are what CloudMessagingProcessor
                        // receives.
                        if ("tenoServer" == intent?.getStringExtra(
                                "notificationFrom"
                            )
                        ) {
                            arguments?.putString("payloadType", "notificationData")
                            CloudMessagingProcessor.handleNotification(arguments)
                        }
                        (requireActivity() as? MainActivity)?.let {
                            // requireArguments cannot throw here because arguments was checked
                            // non-null above; the handler gets the same bundle, including any
                            // added payloadType.
                            NotificationClickHandler.handle(
                                it,
                                findNavController(),
                                requireArguments()
                            )
                        }
                    }
                    // Runs whether or not arguments existed, so a notification launch still ends
                    // on the role-based home after the click handler.
                    launchTeno()
                }

                // Navigation is left to the activity's deepLink; if the host is not a
                // BaseActivity, nothing happens in this branch.
                Intent.ACTION_VIEW -> {
                    (requireActivity() as? BaseActivity?)?.deepLink(requireActivity().intent)
                    //App launch with Deeplink
                }

                Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE -> {
                    //Share to Teno
                    val bundle: Bundle? = handleActionSendOrMultipleSend()
                    // A null bundle means the share intent had no MIME type or no group id, so it
                    // falls back to the normal home.
                    if (bundle != null) {
                        // Opens the group chat graph with the bundle built from the share intent,
                        // popping this fragment as in the other branches.
                        findNavController().navigate(
                            R.id.action_global_nav_graph_group_chat, bundle, navOption
                        )
                    } else {
                        //Share to Teno directly from Share option
                        launchTeno()
                    }
                }
            }

            (requireActivity() as? MainActivity)?.onAppLaunch()
        } else {
            //Not login
            navController?.navigate(R.id.action_global_nav_graph_login, null, navOption)
        }
    }

    /*
        Go To Appropriate Home Screen in Teno Based on selected Profile.
     */
    private fun launchTeno() {
        // Roles are checked in this order, and a type matching none of them falls to the login
        // graph at the end.
        val userType = UserManager.getInstance().type
        if (RoleType.parent.role == userType || RoleType.student.role == userType) {

            navController?.navigate(
                R.id.action_mainBlankFragment_to_newHomeFragment, null, navOption
            )

        } else if (RoleType.teacher.role == userType) {
            navController?.navigate(
                R.id.action_mainBlankFragment_to_newHomeFragmentForTeachers, null, navOption
            )
        } else if (RoleType.school.role == userType) {

            val relationDetails: UserRelation? = RelationCacheManager.getRelationDetails()
            // A null cached relation, or any role other than PRINCIPAL, sends a school user to the
            // admin home.
            if (relationDetails != null && relationDetails.role == UserRole.PRINCIPAL) { //Is Principal login,
                navController?.navigate(
                    R.id.action_mainBlankFragment_to_nav_graph_principal_home, null, navOption
                )
            } else {
                navController?.navigate(
                    R.id.action_mainBlankFragment_to_newHomeFragmentForAdmin, null, navOption
                )
            }
        } else if (RoleType.driver.role == userType) {
            // The config flag picks between the tracking graph and its welcome screen for drivers.
            if (ConfigSettings.getInstance().getBusTrackingAllowed())
                navController?.navigate(
                    R.id.action_global_nav_graph_bus_tracking, null, navOption
                )
            else
                navController?.navigate(
                    R.id.action_global_BTWelcomeFragment, null, navOption
                )
        } else {
            //Any other role goes back to login
            navController?.navigate(
                R.id.action_global_nav_graph_login, null, navOption
            )
        }
    }

    /**
     * Builds group chat arguments for a share intent, or returns null when the intent has no MIME
     * type or no group id.
     */
    private fun handleActionSendOrMultipleSend(): Bundle? {
        val intent = requireActivity().intent
        // A share intent without a MIME type yields null, and the caller falls back to launchTeno.
        if (intent?.type != null) {
            val sharedGroupIds: ArrayList<String>? =
                intent.getStringArrayListExtra("groupList")
            val bundle = Bundle()
            var groupName: String? = null
            // Only the first id is used; a missing or empty groupList returns null.
            (sharedGroupIds?.firstOrNull() ?: return null).let {
                // If no group is found, groupName stays null and is still put into the bundle
                // under "groupName".
                val group: GroupEntity? = GroupMaster.getGroupEntityById(it)
                groupName = group?.groupName
                // Also writes the chosen id back onto the activity intent, so later readers of
                // that intent see the same group.
                intent.putExtra("groupId", it)
                bundle.putString("groupId", it)
                bundle.putString(
                    "groupName", groupName
                )
            }
            // Example: groupList ["a","b"] gives groupId "a", groupName from group "a" or null,
            // and action "shareToGroup".
            bundle.putString("action", "shareToGroup")
            return bundle
        } else {
            return null
        }
    }
}
