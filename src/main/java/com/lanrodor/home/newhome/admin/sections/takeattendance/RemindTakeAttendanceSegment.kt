/*
 * An admin home list row that reminds the user to take attendance. It starts collapsed, and in
 * init it subscribes to two view model LiveData values, using the fragment as lifecycle owner. Any
 * change to the attendance-enabled value triggers a fetch of today's attendance marking details.
 * Those details then decide whether the card is shown or hidden. Binding only sets the texts and
 * runs a flagged reset. A tap on the card reports the segment, logs an event and opens the
 * all-teachers group chat, passing that group's stored details.
 */
package com.lanrodor.home.newhome.admin.sections.takeattendance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoPhotoConstant
import com.lanrodor.home.entities.DurationRangeType
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import kotlinx.android.synthetic.main.segment_remind_take_attendance.view.*

import org.json.JSONException

class RemindTakeAttendanceSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener)
    :AdminBaseSegmentViewHolder(view, context, activity, adminNewHomeViewModel, onSegmentClickedListener)
{

    /**
     * Set only by onBindViewHolder and read by the click handler, so a bind must come before any
     * tap.
     */
    private lateinit var segmentDTO: SegmentDTO
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    companion object {
        fun create(parent: ViewGroup, context: Context, activity: AppCompatActivity, fragment: Fragment, adminNewHomeViewModel: AdminNewHomeViewModel, onSegmentClickedListener: OnSegmentClickedListener): RemindTakeAttendanceSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_remind_take_attendance, parent, false)
            return RemindTakeAttendanceSegment(view, context, activity, fragment, adminNewHomeViewModel, onSegmentClickedListener)
        }
    }

    init {
        // Attached once in init, and reads segmentDTO at tap time, so it uses whichever segment
        // was bound last.
        itemView.cl_base.setOnClickListener {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            goToAllTeachersGroup(CleverTapEvents.tap_admin_inform_attendance_ticker)
        }

        // The card starts collapsed and becomes visible only once marking details arrive with zero
        // counts.
        hideCard()
        // All of this fragment's observers on the LiveData are removed before this one is added.
        // When the holder is created again for the same fragment, only the newest holder reacts.
        adminNewHomeViewModel.isAttendanceEnabled.removeObservers(fragment)
        adminNewHomeViewModel.isAttendanceEnabled.observe(fragment, Observer {
            // The emitted value itself is ignored; getData checks the user's attendance setting on
            // its own.
            getData()
        })

        adminNewHomeViewModel.attendanceMarkingDetails.removeObservers(fragment)
        adminNewHomeViewModel.attendanceMarkingDetails.observe(fragment, Observer {
            // Show the reminder only while no attendance has been marked
            if(it.present[0] > 0 || it.absent[0] > 0)
                hideCard()
            else
                showCard()
        })
        // Called after both observers are attached, so the enabled value and the marking details
        // it leads to reach this holder.
        adminNewHomeViewModel.getIsAttendanceEnabled()
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO

        // The identifier must be non-null; the !! throws a NullPointerException otherwise.
        checkAndResetData(segmentDTO.identifier!!)

        itemView.tv_card_title.text = segmentDTO.displayName
        itemView.tv_card_description.text = segmentDTO.subTitle
    }

    private fun getData() {
        // The setting is read from UserManager rather than from the LiveData value. When it is
        // off, nothing is fetched and the card stays collapsed from init.
        if(UserManager.getInstance().isSchoolAttendanceEnabled)
            // Requests the daily range for the current user's school, using the stored access
            // token; the result arrives through attendanceMarkingDetails.
            adminNewHomeViewModel.fetchAttendanceMarkingDetails(UserManager.getInstance().accessToken, UserManager.getInstance().schoolId, DurationRangeType.DAILY)
    }

    private fun showCard() {
        // cl_root's params object is updated in place and assigned to itemView, and the change is
        // applied on the next layout.
        layoutParams = (itemView.cl_root.layoutParams)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = (itemView.cl_root.layoutParams)
        // A height of zero hides the row while it stays in the list.
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    private fun goToAllTeachersGroup(event: CleverTapEvents?) {
        try {
            // A null event skips tracking only; the group lookup and navigation still run.
            if (event != null) {
                AnalyticsWrapper.trackAnalyticsEvent(event.value, null)
            }
            // With no all-teachers group found locally, the tap goes no further than the listener
            // call and the event.
            val groupInfo =
                GroupMaster.getGroupDetailsByGroupType(GroupType.allTeachers.groupTypeValue)
                    ?: return
            // Only a subscribed group, with a value of exactly 1, opens the chat.
            if (groupInfo.getInt("isSubscribed") != 1)
                return

            groupInfo.getInt("groupTypeId")
            // The group's id, name, member count and pin flag are copied as strings, and
            // "can_post_message" as a boolean. A JSONException from any of these reads jumps to
            // the catch block before navigate runs.
            val bundle = Bundle().apply {
                putString("groupId", groupInfo.getString("groupId"))
                putString("groupName", groupInfo.getString("groupName"))
                putString("groupMemberCount", groupInfo.getString("groupMemberCount"))
                putString("isPinProtected", groupInfo.getString("isPinProtected"))
                putBoolean("can_post_message", groupInfo.getBoolean("can_post_message"))
            }
            fragment.findNavController().navigate(R.id.action_global_nav_graph_group_chat, bundle)
        } catch (e: JSONException) {
            // JSON errors are reported by error mail with their stack trace instead of crashing
            // the tap handler; other exception types are not caught.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay)
        }

    }

    /**
     * Each reset flag is used only once: after resetData runs, the identifier is removed from the
     * view model, so later binds of the same segment skip the reset.
     */
    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if(adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
    }

}
