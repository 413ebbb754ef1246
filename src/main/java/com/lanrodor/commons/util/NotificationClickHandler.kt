/*
 * Turns a tap on a push notification into a navigation call on the given NavController, driven by
 * string extras in the launch Bundle. The static handle builds a fresh instance and runs it. That
 * instance first checks the 'action' extra against four accepted values, then selectFragment
 * branches on the numeric 'notificationId'. The group and one-to-one branches read a JSON array
 * from 'ids' and open a single chat only when the array holds exactly one id found in GroupMaster
 * or UserMaster. Otherwise they fall back to the group list or the one-to-one chat list.
 */
package com.lanrodor.commons.util

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavController

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.database.dao.UserMaster
import com.lanrodor.commons.sharedpreferences.UserManager

import org.json.JSONArray
import org.json.JSONObject

class NotificationClickHandler private constructor(
    val activity: AppCompatActivity,
    val navController: NavController,
    val bundle: Bundle
) {
    /**
     * Set in selectFragment's finally block, after which isValidAction rejects any further call on
     * this instance. Because the companion builds a new instance each time, it only guards
     * repeated handle() calls on one object.
     */
    private var isNotificationHandled = false
    private val um = UserManager.getInstance()


    /**
     * This method will decide whether the action should be handle here or not.
     * Returns true if handled or false to hand over to the clients to handle.
     */
    fun handle(): Boolean {
        val action = bundle.getString("action")
        val from = bundle.getString("callFrom")
        if (isValidAction(action)) {
            return selectFragment()
        }
        return false
    }

    private fun isValidAction(action: String?): Boolean {
        return ("pushNotification" == action || "syncFeedback" == action || "groupOperation" == action
                || "syncGroups" == action) && !isNotificationHandled
    }

    private fun selectFragment(): Boolean {
        try {
            // This flag is written into the caller's own Bundle, so later readers of that Bundle
            // also see it, including showOneToOneChatList, which forwards it as navigation
            // arguments.
            bundle.putBoolean("handleBackPress", true)
            val idString = bundle.getString("notificationId")
            // A missing or empty id becomes 0, which falls to the else branch and returns false. A
            // non-numeric id throws NumberFormatException, which is caught below, logged, and also
            // returns false.
            val notificationId = if (idString != null && idString.isNotEmpty()) idString.toInt() else 0
            when (notificationId) {
                1 -> {
                    // This is a group message notification
                    handleGroupMsgNotificationClick()
                }
                2 -> {
                    // Parents open the chat-room group type's chat directly, and every other user
                    // type gets the group list.
                    if ("parent" == um.type) {
                        navController.navigate(
                            R.id.action_global_nav_graph_group_chat,
                            bundleOf("groupTypeId" to GroupType.chatRoom.groupTypeValue)
                        )
                    } else {
                        showGroupList()
                    }
                }
                3 -> {
                    // This is a one to one message notification
                    handleOneToOneMsgNotificationClick()
                }
                4 -> {
                    navController.navigate(
                        R.id.action_global_nav_graph_group_chat,
                        bundleOf("groupTypeId" to GroupType.system.groupTypeValue)
                    )
                }
                5 -> {
                    handleGroupMsgNotificationClick()
                }
                else -> {
                    return false
                }
            }
            // Reached only for ids 1 to 5. An exception thrown by any branch, including a
            // navigation failure, lands in the catch instead.
            return true
        }catch (ex: Exception) {
            ErrorReportProvider.logError(ex)
            return false
        } finally {
            // Runs on every path, including the unknown-id and exception returns, so the instance
            // counts as handled even when it returns false.
            isNotificationHandled = true
        }
    }

    /**
     * Expects 'ids' as a JSON array string such as ["42"], and a missing or empty value becomes
     * []. Only a length of exactly 1 opens a chat, and only if GroupMaster knows that group. Zero
     * ids, several ids or an unknown group show the group list instead. Malformed JSON throws
     * JSONException, which selectFragment catches.
     */
    private fun handleGroupMsgNotificationClick() {
        val idsJsonString = bundle.getString("ids")
        val groupIdsJSONArray = JSONArray( if (idsJsonString != null && idsJsonString.isNotEmpty()) idsJsonString else "[]")
        if (groupIdsJSONArray.length() == 1) {
            val groupIdObj = groupIdsJSONArray.getString(0)
            val groupJsonObj = GroupMaster.getGroupDetailsById(groupIdObj)
            if (groupJsonObj == null) {
                showGroupList()
            } else {
                // The flag is stored as an int, and only 1 counts as true; a missing key reads as
                // 0, so it becomes false.
                val canPostMessage = groupJsonObj.optInt("can_post_message") == 1
                val type = groupJsonObj.optInt("type")
                val groupInfoBundle = Bundle()
                groupInfoBundle.putString("groupId", groupJsonObj.optString("groupId"))
                groupInfoBundle.putString("groupName", groupJsonObj.optString("groupName"))
                // The member count and pin flag are passed as strings of their int values, and
                // missing keys give "0".
                groupInfoBundle.putString(
                    "groupMemberCount",
                    groupJsonObj.optInt("groupMemberCount").toString()
                )
                groupInfoBundle.putString(
                    "isPinProtected",
                    groupJsonObj.optInt("isPinProtected").toString()
                )
                groupInfoBundle.putBoolean("can_post_message", canPostMessage)
                navController.navigate(R.id.action_global_nav_graph_group_chat, groupInfoBundle)
            }
        } else {
            showGroupList()
        }
    }

    private fun showGroupList() {

        // Opens the group list with mtype set to MType.NORMAL's value.
        navController.navigate(R.id.action_global_nav_graph_group_list, Bundle().apply {
            putInt("mtype", MType.NORMAL.value)
        })
    }

    /**
     * Parses 'ids' the same way as the group case, but looks up the single id as a sender in
     * UserMaster. An unknown sender, or any count other than one, falls back to the one-to-one
     * chat list.
     */
    private fun handleOneToOneMsgNotificationClick() {
        val idsJsonString = bundle.getString("ids")
        val userIdsJSONArray = JSONArray( if (idsJsonString != null && idsJsonString.isNotEmpty()) idsJsonString else "[]")
        if (userIdsJSONArray.length() == 1) {
            val senderIdObj = userIdsJSONArray.getString(0)
            val senderInfo = UserMaster.getUserInfo(senderIdObj)
            if (senderInfo == null) {
                showOneToOneChatList()
            } else {
                val senderNotificationBundle = Bundle()
                senderNotificationBundle.putString("userId", senderInfo.optString("userId"))
                senderNotificationBundle.putString("jabberedId", senderInfo.optString("jabberedId"))
                senderNotificationBundle.putInt("isActive", senderInfo.optInt("isActive"))
                // The chat graph itself: its global action belongs to the group chat graph only,
                // which the tap does not start from.
                navController.navigate(
                    R.id.nav_graph_chat,
                    senderNotificationBundle
                )
            }
        } else {
            showOneToOneChatList()
        }
    }

    private fun showOneToOneChatList() {
        // Passes the original notification Bundle, including the handleBackPress flag added in
        // selectFragment, as the chat list's arguments.
        navController.navigate(R.id.action_global_nav_graph_chat_list, bundle)
    }

    companion object {
        /**
         * Each call gets a new handler, so the handled flag always starts false.
         */
        @JvmStatic
        fun handle(activity: AppCompatActivity, navController: NavController, bundle: Bundle): Boolean {
            return NotificationClickHandler(activity, navController, bundle).handle()
        }
    }
}
