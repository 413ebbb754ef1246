package com.lanrodor.home.newhome.teacher

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.lanrodor.AppSession
import com.lanrodor.AppVersionCode
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupChatDAO
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.database.dao.MessageMaster
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.sharedpreferences.UserProfile
import com.lanrodor.home.TermsAndConditionDialogFragment
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.JSONParser
import kotlinx.android.synthetic.main.fragment_teacher_new_home.view.*
import java.io.File
import java.io.FileInputStream
import java.util.Collections

class NewHomeFragmentForTeachers : Fragment(), OnSegmentClickedListener, BottomNavigationView.OnNavigationItemSelectedListener, CustomAlertDialog.CustomAlertDialogCallback {

    /**
     * Request code passed to CustomAlertDialog; onDialogButtonClick ignores callbacks that do not
     * carry it.
     */
    private val RESPONSE_CODE_DIALOG: Int = 100
    private lateinit var activity: AppCompatActivity
    private lateinit var tenoHomeViewModel: TeacherNewHomeViewModel
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: TeacherNewHomeRecyclerAdapter
    private lateinit var v: View
    private var customAlertDialog: CustomAlertDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // Later steps read the activity field, so attaching to a context that is not an
            // Activity leaves it uninitialised and those steps fail.
            activity = context as AppCompatActivity
        }
    }

    private fun createVersionEntryInSharedPreference() {
        if (!ConfigSettings.contains("newHomeVersionNumber")) {
            // The -1 default makes any server version number of 0 or more count as newer, so the
            // template is fetched on first run.
            ConfigSettings.getInstance().newHomeVersion = -1
        }
    }

    /**
     * Unlisted densities fall through to "xxxhdpi", as do the in-between buckets above 560.
     */
    private fun getDeviceDensity() {
        val densityDpi = resources.displayMetrics.densityDpi
        when (densityDpi) {
            DisplayMetrics.DENSITY_LOW -> tenoHomeViewModel.setDensity("ldpi")
            DisplayMetrics.DENSITY_MEDIUM -> tenoHomeViewModel.setDensity("mdpi")
            DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH -> tenoHomeViewModel.setDensity("hdpi")
            DisplayMetrics.DENSITY_280, DisplayMetrics.DENSITY_XHIGH -> tenoHomeViewModel.setDensity("xhdpi")
            DisplayMetrics.DENSITY_360, DisplayMetrics.DENSITY_400, DisplayMetrics.DENSITY_420, DisplayMetrics.DENSITY_XXHIGH -> tenoHomeViewModel.setDensity("xxhdpi")
            DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_XXXHIGH -> tenoHomeViewModel.setDensity("xxxhdpi")
            else -> tenoHomeViewModel.setDensity("xxxhdpi")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        tenoHomeViewModel = ViewModelProvider(this).get(TeacherNewHomeViewModel::class.java)
        createVersionEntryInSharedPreference()
        getDeviceDensity()
        // Observing with the fragment as owner means values set in onCreateView are delivered only
        // once the fragment is started, which is after onViewCreated has created the adapter.
        tenoHomeViewModel.dataObject.observe(this, { dataObject: DataObject? ->
            if (dataObject != null) {
                val segmentDTOS = dataObject.template!!.segments
                // Sorts the template's own list in place, so the later re-push in onResume also
                // gets the sorted order.
                Collections.sort(segmentDTOS)
                adapter.setData(segmentDTOS!!)
                setHomeBackgroundVisibility()
            }
        })
    }

    fun readFromFile() {
        try {
            val fileInputStream = FileInputStream(File(activity.filesDir, "TenoNewJson.txt"))
            // The buffer is sized from the file length and filled by one read call. An empty file
            // gives an empty string to the parser, and any exception is only logged.
            val buffer = ByteArray(File(activity.filesDir, "TenoNewJson.txt").length().toInt())
            fileInputStream.read(buffer)
            fileInputStream.close()
            tenoHomeViewModel.dataObject.value = JSONParser.getFromJSON(String(buffer, Charsets.UTF_8), DataObject::class.java)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    fun fetchData() {
        val file = File(activity.filesDir, "TenoNewJson.txt")
        try {
            // On first run this only creates an empty file and reads nothing, so dataObject stays
            // null until a template is fetched.
            if (!file.exists()) {
                file.createNewFile()
            } else {
                readFromFile()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.fragment_teacher_new_home, container, false)
        // Runs on every view creation, so the cached template is reloaded each time the view is
        // rebuilt.
        v.let { fetchData() }
        return v
    }

    // Returns -1 when the user has no subscribed groups
    private fun getGroupUnreadMsgCount(): Int {
        // Group chat unread counts are added only when there are subscribed groups. Without them,
        // any general unread count is dropped.
        val count = MessageMaster.getUnreadGroupMessageCount(null, MType.NORMAL)
        val groupIds = GroupMaster.getSubscribedGroupIds()
        return if (groupIds != null && !groupIds.isEmpty()) {
            count + GroupChatDAO.groupChatDAO.getAllGroupMessageUnreadCount(groupIds)
        } else {
            -1
        }
    }

    fun setViews() {
        requireView().bottom_navigation_view.setOnNavigationItemSelectedListener(this)
        val v = requireView().bottom_navigation_view.getChildAt(0)
        val itemView = v.findViewById<View>(R.id.action_my_groups)
        val count = getGroupUnreadMsgCount()
        // The badge is drawn only for a positive count, so the -1 "no groups" result and zero both
        // leave no badge.
        if (count > 0) {
            val badge = LayoutInflater.from(activity).inflate(R.layout.layout_unread_msg_count_badge, itemView as ViewGroup, false)
            if (badge != null) {
                (itemView as BottomNavigationItemView).addView(badge)
                badge.visibility = View.VISIBLE
                (badge.findViewById<View>(R.id.tv_count) as TextView).text = count.toString()
            }
        }
    }

    /**
     * The adapter is created here and is required by the observer, setDataForAdapter and
     * refreshSegment.
     */
    fun setCustomAdapter() {
        requireView().recycler_view.setHasFixedSize(true)
        adapter = TeacherNewHomeRecyclerAdapter(this, activity, tenoHomeViewModel, this)
        requireView().recycler_view.adapter = adapter
        layoutManager = LinearLayoutManager(activity)
        requireView().recycler_view.layoutManager = layoutManager
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews()
        setCustomAdapter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observes with viewLifecycleOwner so a rebuilt view does not add a second observer.
        tenoHomeViewModel.versionObject.observe(viewLifecycleOwner, { versionObject: DataObjectForVersion? ->
            AppSession.isHomeVersionChecked = true
            val newVersionNumber = versionObject!!.versionNumber
            val oldVersionNumber = ConfigSettings.getInstance().newHomeVersion
            // The template is fetched only when the server reports a higher version than the one
            // stored.
            if (oldVersionNumber < newVersionNumber) {
                val userProfile = UserManager.getInstance()
                val userToken = userProfile.accessToken
                val role = RoleType.getRoleId(userProfile.type).toString()
                val channel = "android"
                tenoHomeViewModel.fetchHomeTemplate(
                    userToken,
                    role,
                    channel
                )
            }
        })
    }

    private fun getSubscribedGroup() {
        try {
            val groups = GroupMaster.getSubscribedGroups()
            if (groups != null) {
                // Syncs only for an empty list. A null result skips the sync.
                if (groups.size == 0) {
                    GroupsApi.syncGroupList("NewHomeFragmentForTeachers", ProgressDialog(activity), null)
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun checkForTNCVersion() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val latestTncVersion = mFirebaseRemoteConfig.getString("tncVersion")
        // Shows the dialog when no version was accepted yet, or the accepted one is lower than the
        // remote value, e.g. accepted "1.2" against remote "1.3".
        if (UserManager.getInstance().tncVersion == null || !AppVersionCode.greaterThanEquals(AppVersionCode(UserManager.getInstance().tncVersion, '.'), AppVersionCode(latestTncVersion, '.'))) {
            val fragment = TermsAndConditionDialogFragment.newInstance()
            // Not cancelable, so the user cannot dismiss it without acting.
            fragment.isCancelable = false
            fragment.show(activity.supportFragmentManager, TermsAndConditionDialogFragment::class.java.name)
        }
    }

    private fun setHomeBackgroundVisibility() {
        // With no template the action bar, drawer and bottom bar are hidden and only the no-data
        // image shows. The terms check runs only when a template is present.
        if (tenoHomeViewModel.dataObject.value == null) {
            activity.supportActionBar!!.hide()
            (activity as BaseActivity).setDrawerVisibility(false)
            requireView().bottom_navigation_view.visibility = View.GONE
            requireView().no_data_image.visibility = View.VISIBLE
        } else {
            activity.supportActionBar!!.show()
            (activity as BaseActivity).setDrawerVisibility(true)
            requireView().bottom_navigation_view.visibility = View.VISIBLE
            requireView().no_data_image.visibility = View.GONE
            checkForTNCVersion()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!AppSession.isHomeVersionChecked) {
            val userProfile = UserManager.getInstance()
            val userToken = userProfile.accessToken
            val role = RoleType.getRoleId(userProfile.type).toString()
            val channel = "android"
            val action = "get-version"
            tenoHomeViewModel.checkVersion(
                userToken,
                role,
                channel,
                action
            )
        }
        getSubscribedGroup()
        setHomeBackgroundVisibility()
        // The board/standard prompt applies only to the teacher role.
        if (RoleType.teacher.role == UserManager.getInstance().type) {
            checkBoardVsStandardVsSubjectMapping()
        }
    }

    private fun setDataForAdapter() {
        val dataObject = tenoHomeViewModel.dataObject.value
        if (dataObject != null) {
            val segments = dataObject.template!!.segments
            adapter.setData(segments!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-pushes the current segments so the list is refreshed on every return to this screen.
        setDataForAdapter()
        // Navigation handlers return false, so Home is re-checked here after returning from
        // another destination.
        requireView().bottom_navigation_view.menu.findItem(R.id.action_home).isChecked = true
        refreshSegment(tenoHomeViewModel.homeSegmentDTO)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_new_home_teachers, menu)
    }

    private fun tagCleverTapEvent(eventName: CleverTapEvents) {
        AnalyticsWrapper.trackAnalyticsEvent(eventName.value, null)
    }

    private fun showProfile() {
        findNavController().navigate(NewHomeFragmentForTeachersDirections.actionGlobalNavGraphProfile())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_show_profile) {
            tagCleverTapEvent(CleverTapEvents.homeTapProfile)
            showProfile()
        }
        // Returning false leaves the item to any other handler as well.
        return false
    }

    override fun onSegmentClicked(segmentDTO: SegmentDTO) {
        tenoHomeViewModel.homeSegmentDTO = segmentDTO
    }

    private fun launchMyGroups() {
        // Builds "<scheme>://<host>/home/group_message" and routes it through the activity's
        // deep-link handling.
        val url = resources.getString(R.string.str_scheme_http) + "://" + resources.getString(R.string.str_host) +
                "/home" + "/group_message"
        val intent = Intent()
        intent.data = Uri.parse(url)
        (activity as BaseActivity).deepLink(intent)
    }

    private fun checkBoardVsStandardVsSubjectMapping() {
        val boardStdVsSubjectProfileDtos: Collection<BoardVsStdVsSubDto>? = UserProfile.getTeacherAcademicProfile()
        if (boardStdVsSubjectProfileDtos == null || boardStdVsSubjectProfileDtos.isEmpty()) {
            // Avoids stacking a second dialog while one is already showing.
            if (customAlertDialog != null && customAlertDialog!!.isShowing) {
                return
            }
            customAlertDialog = CustomAlertDialog(activity, RESPONSE_CODE_DIALOG, this, getString(R.string.strUpdateProfile), getString(R.string.str_add_board_std), R.string.str_update_board_std, -1)
        }
    }

    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        if (responseCode == RESPONSE_CODE_DIALOG) {
            when (button) {
                // Only the positive button is handled. Other buttons leave the dialog to
                // CustomAlertDialog.
                DialogInterface.BUTTON_POSITIVE -> {
                    if (customAlertDialog != null) {
                        customAlertDialog!!.hideDialog()
                    }
                    val controller = findNavController()
                    val args = Bundle()
                    args.putString("source", "pop-up")
                    controller.navigate(R.id.nav_graph_select_board_standard, args)
                }
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_my_groups -> {
                tagCleverTapEvent(CleverTapEvents.tap_my_group_home)
                launchMyGroups()
            }
            R.id.action_invite -> {
                tagCleverTapEvent(CleverTapEvents.homeTapInvite)
                findNavController().navigate(R.id.action_global_nav_graph_invite)
            }
        }
        return false
    }

    private fun refreshSegment(segmentDTO: SegmentDTO?) {
        if (segmentDTO == null || segmentDTO.identifier == null) return
        refreshSegment(segmentDTO.identifier)
        // Clears the clicked segment and app so the same refresh is not repeated on the next
        // resume.
        tenoHomeViewModel.homeSegmentDTO = null
        tenoHomeViewModel.homeClickedApp = null
    }

    private fun refreshSegment(identifier: SegmentIdentifier?) {
        identifier ?: return
        // A placeholder SegmentDTO carrying the identifier is used only to look up the adapter
        // position.
        val segmentToRefresh = SegmentDTO(null, true, 1, 0, identifier, null, null, null, null)
        tenoHomeViewModel.addSegmentToReset(identifier)
        refreshItem(adapter.getSegmentPosition(segmentToRefresh))
    }

    private fun refreshItem(position: Int) {
        // A negative position means the segment is not in the list, so nothing is redrawn.
        if (position < 0) return
        adapter.notifyItemChanged(position)
    }

    companion object {
        fun newInstance(): NewHomeFragmentForTeachers {
            val args = Bundle()
            val fragment = NewHomeFragmentForTeachers()
            fragment.arguments = args
            return fragment
        }
    }
}
