/*
 * Opens the all-teachers group chat, but only for a teacher or school account that is subscribed
 * to that group. The group's stored details are copied into a Bundle and passed to the global
 * group-chat navigation action. JSON read errors are reported instead of being thrown.
 */
package com.lanrodor.home.newhome.principal.dashboard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoPhotoConstant
import org.json.JSONException

/**
 * Helper class for chat navigation and group chat functionality
 */
object ChatNavigationHelper {

    /**
     * Navigate to the all teachers group chat
     */
    fun gotoAllTeacherGroup(activity: AppCompatActivity, fromFragment: Fragment) {
        try {
            val role = UserManager.getInstance().type
            // The role comparison ignores case, so "Teacher" and "teacher" both pass. Any other
            // role returns silently without navigating.
            if (role.equals(RoleType.teacher.role, ignoreCase = true) || role.equals(RoleType.school.role, ignoreCase = true)) {
                val `object` = GroupMaster.getGroupDetailsByGroupType(GroupType.allTeachers.groupTypeValue)
                // A null lookup result, or an isSubscribed value other than 1, also ends quietly,
                // with nothing navigated or reported.
                if (`object` != null && `object`.getInt("isSubscribed") == 1) {
                    val bundle = Bundle()
                    // Every value comes from a getter that throws JSONException when its field is
                    // missing or has the wrong type, so one bad field stops the method before
                    // navigate runs.
                    bundle.putString("groupId", `object`.getString("groupId"))
                    val groupTypeId: Int = `object`.getInt("groupTypeId")
                    bundle.putString("groupName", `object`.getString("groupName"))
                    bundle.putString("groupMemberCount", `object`.getString("groupMemberCount"))
                    bundle.putString("isPinProtected", `object`.getString("isPinProtected"))
                    bundle.putBoolean("can_post_message", `object`.getBoolean("can_post_message"))
                    // This line runs only after every field has been read, so the chat never opens
                    // with a partly filled bundle.
                    fromFragment.findNavController().navigate(R.id.action_global_nav_graph_group_chat, bundle)
                }
            }
        } catch (e: JSONException) {
            // Only JSONException is caught. Its stack trace goes to the error reporter, and the
            // user stays on the current screen.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay)
        }
    }
}
