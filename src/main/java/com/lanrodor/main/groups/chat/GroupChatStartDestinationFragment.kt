package com.lanrodor.main.groups.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.FragmentEnum
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.FragmentUtils
import com.lanrodor.entities.GroupEntity
import com.lanrodor.xmpp.utils.XmppConfigs

/**
 * The GroupChatStartDestinationFragment serves as a central navigation point for navigation to
 * different chat fragments based on the groups Id, role type, group type, and other factors.
 * It uses navigation components to handle navigation and provides methods
 * to handle different scenarios based on role type and group type.
 */

class GroupChatStartDestinationFragment : Fragment() {

    /**
     * Set in onCreate from the "groupId" argument. It must be a numeric string, because it is
     * compared and routed as an Int.
     */
    private lateinit var groupId: String
    /**
     * Stays uninitialized unless groupId is -10 or "groupTypeId" is passed.
     * navigateToGroupChatById checks isInitialized before reading it.
     */
    private lateinit var groupType: GroupType
    /**
     * Defaults to NORMAL when the bundle has no "mtype". It is forwarded in every role's
     * navigation bundle.
     */
    private var mType = MType.NORMAL.value
    private val args: GroupChatStartDestinationFragmentArgs by navArgs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            arguments?.let {
                groupId = it.getString("groupId")!!

                // -10 marks the chat room. A "groupTypeId" argument, read later, overrides this
                // type.
                if (groupId.toInt() == -10) {
                    groupType = GroupType.chatRoom
                }
                if (it.containsKey("mtype")) {
                    mType = it.getInt("mtype")
                }
                if (it.containsKey("groupTypeId")) {
                    groupType = GroupType.getGroupType(it.getInt("groupTypeId"))
                }

            }
        } catch (e: Exception) {
            // Exceptions are swallowed, so the view still routes using whatever fields were set
            // before the failure.
            e.printStackTrace()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_group_chat_start_destination, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigation starts as soon as the view exists; this fragment only routes onward.
        navigateToGroupChatById()
    }

    /**
     * Navigates to the appropriate group chat fragment based on
     * the group id, role type, and group type.
     */

    private fun navigateToGroupChatById() {

        try {

            // With no type or the classes type, the group is fetched by id. Any other type is
            // fetched by its type value, so groupId is not used for the lookup.
            val groupDetails: GroupEntity =
                if (!this::groupType.isInitialized || groupType == GroupType.classes) {
                    //Get Group Details By Group Id
                    GroupMaster.getGroupEntityById(groupId)
                } else {
                    //Get Group Details By Group Type
                    val groupsDAO = TenoAppDatabase.buildDatabase().groupsDAO()
                    groupsDAO.getGroupByType(groupType.groupTypeValue)
                }

            //For Navigation Bundle Data
            val bundle = getBundleData(groupDetails)
            //Feature Flag
            val isTenoTipsFeatureEnable = XmppConfigs.getXmppForTenoTipsFlag()
            val group_type_id = groupDetails.group_type_id
            val isAuthorizedToSendMessage = groupDetails.can_post_message == 1
            val roleType =
                RoleType.getRoleType(UserManager.getInstance().type)
            val systemGroupTypeValue = GroupType.system.groupTypeValue

            // The Teno tips check comes first, so a system group never reaches the role handlers
            // while the flag is on.
            when {

                //System group with the Teno tips feature enabled
                group_type_id != null && group_type_id == systemGroupTypeValue && isTenoTipsFeatureEnable -> {
                    findNavController().navigate(
                        R.id.action_groupChatStartDestinationFragment_to_nav_graph_teno_tips,
                        bundle
                    )
                }

                else -> {
                    // Any role other than school or teacher uses parent routing, which is also the
                    // only path that opens the -10 chat room.
                    when (roleType) {
                        RoleType.school -> handleSchoolNavigation(
                            isAuthorizedToSendMessage,
                            group_type_id,
                            bundle
                        )

                        RoleType.teacher -> handleTeacherNavigation(
                            isAuthorizedToSendMessage,
                            group_type_id,
                            bundle
                        )

                        else -> handleParentNavigation(groupId.toInt(), group_type_id, bundle)
                    }
                }
            }
        } catch (ex: Exception) {
            // A failure is logged and reported, and the user stays on this fragment without
            // navigating.
            ex.printStackTrace()
            ErrorReportProvider.logError(ex)
        }

    }

    /**
     * Gets bundle data for navigation.
     *
     * @param groupDetails The details of the group.
     * @return The bundle containing navigation data.
     */

    private fun getBundleData(groupDetails: GroupEntity): Bundle {

        // The fragment's own arguments are written into when present, so incoming keys such as
        // "groupTypeId" travel on with the new ones.
        val bundle = arguments ?: Bundle()
        bundle.putString("groupId", groupDetails.groupId)
        bundle.putString("groupName", groupDetails.groupName)
        bundle.putBoolean(
            "can_post_message",
            groupDetails.can_post_message == 1
        )
        bundle.putInt("mtype", mType)

        when (RoleType.getRoleType(UserManager.getInstance().type)) {

            RoleType.school -> {
                // Count and pin flag are stored as strings, so receivers must read them with
                // getString.
                bundle.putString("groupMemberCount", groupDetails.member_count.toString())
                bundle.putString("isPinProtected", groupDetails.is_pin_protected.toString())
                // Only the school role sets isAdmin here.
                bundle.putBoolean("isAdmin", true)
            }

            RoleType.teacher -> {
                bundle.putString("groupMemberCount", groupDetails.member_count.toString())
                bundle.putString("isPinProtected", groupDetails.is_pin_protected.toString())
            }

            else -> {
            }
        }
        return bundle
    }

    /**
     * Handles parent navigation for the group chat.
     *
     * @param groupId The ID of the group.
     * @param groupType The type of the group.
     * @param bundle The bundle containing navigation data.
     */

    private fun handleParentNavigation(groupId: Int, groupType: Int, bundle: Bundle) {

        // -10 is the chat room id, matching the check in onCreate.
        when (groupId) {

            -10 -> {
                // A fresh bundle, so the chat room gets only the two optional keys and none of the
                // common bundle data.
                val bundleForChatRoom = Bundle()
                arguments?.let {
                    // Both keys must be present; if only one is present, neither is forwarded.
                    if (it.containsKey("groupNameToSelect") && it.containsKey("messageText")) {
                        bundleForChatRoom.putString(
                            "groupNameToSelect",
                            it.getString("groupNameToSelect")
                        )
                        bundleForChatRoom.putString("messageText", it.getString("messageText"))
                    }
                }
                findNavController().navigate(
                    R.id.action_groupChatStartDestinationFragment_to_chatRoomFragment,
                    bundleForChatRoom
                )
            }

            else -> handleDefaultNavigation(groupType, bundle)
        }
    }

    /**
     * Handles teacher navigation for the group chat.
     *
     * @param isAuthorizedToSendMessage Indicates if the user is authorized to send messages.
     * @param groupType The type of the group.
     * @param bundle The bundle containing navigation data.
     */

    private fun handleTeacherNavigation(
        isAuthorizedToSendMessage: Boolean,
        groupType: Int,
        bundle: Bundle
    ) {
        // Teachers who cannot post fall back to the default chat window chosen by group type.
        if (isAuthorizedToSendMessage) {
            // Any other result leaves the user on this fragment.
            when (FragmentUtils.getTeacherChatWindowByGroupType(groupType)) {
                FragmentEnum.TEACHER_CHAT_WINDOW -> {
                    findNavController().navigate(
                        R.id.action_groupChatStartDestinationFragment_to_teacherChatWindowFragment,
                        bundle
                    )
                }

                FragmentEnum.ADMIN_CHAT_WINDOW_MUC -> {
                    findNavController().navigate(
                        R.id.action_groupChatStartDestinationFragment_to_adminChatWindowFragmentXMPP,
                        bundle
                    )
                }

                else -> {
                }
            }
        } else {
            handleDefaultNavigation(groupType, bundle)
        }
    }

    /**
     * Handles school navigation for the group chat.
     *
     * @param isAuthorizedToSendMessage Indicates if the user is authorized to send messages.
     * @param groupType The type of the group.
     * @param bundle The bundle containing navigation data.
     */

    private fun handleSchoolNavigation(
        isAuthorizedToSendMessage: Boolean,
        groupType: Int,
        bundle: Bundle
    ) {
        // Schools that cannot post fall back to the default chat window. An unmatched window
        // result causes no navigation.
        if (isAuthorizedToSendMessage) {
            when (FragmentUtils.getSchoolChatWindowByGroupType(groupType)) {
                FragmentEnum.SCHOOL_CHAT_WINDOW -> {
                    findNavController().navigate(
                        R.id.action_groupChatStartDestinationFragment_to_schoolChatWindowFragment,
                        bundle
                    )
                }

                FragmentEnum.ADMIN_CHAT_WINDOW_MUC -> {
                    findNavController().navigate(
                        R.id.action_groupChatStartDestinationFragment_to_adminChatWindowFragmentXMPP,
                        bundle
                    )
                }

                else -> {
                }
            }
        } else {
            handleDefaultNavigation(groupType, bundle)
        }
    }

    /**
     * Handles default navigation for the group chat.
     *
     * @param groupType The type of the group.
     * @param bundle The bundle containing navigation data.
     */

    private fun handleDefaultNavigation(groupType: Int, bundle: Bundle) {

        // Results other than CHAT_WINDOW or CHAT_WINDOW_MUC cause no navigation.
        when (FragmentUtils.getChatWindowByGroupType(groupType)) {

            FragmentEnum.CHAT_WINDOW -> {
                findNavController().navigate(
                    R.id.action_groupChatStartDestinationFragment_to_chatWindowFragment,
                    bundle
                )
            }

            FragmentEnum.CHAT_WINDOW_MUC -> {
                findNavController().navigate(
                    R.id.action_groupChatStartDestinationFragment_to_parentChatWindowFragmentXMPP,
                    bundle
                )
            }

            else -> {
            }
        }
    }
}
