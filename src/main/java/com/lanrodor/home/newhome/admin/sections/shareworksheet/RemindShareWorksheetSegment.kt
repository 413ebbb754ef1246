/*
 * An admin home list row that prompts the user to share a worksheet. Each bind stores the segment,
 * runs a one-time reset when the view model has flagged this segment's identifier, and fills in
 * the title and description. A tap on the card passes the stored segment to the listener, logs an
 * analytics event and opens the group chat for the all-teachers group. The navigation happens only
 * when that group is found locally and its "isSubscribed" value is 1.
 */
package com.lanrodor.home.newhome.admin.sections.shareworksheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoPhotoConstant
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import kotlinx.android.synthetic.main.segment_remind_share_worksheet.view.*

import org.json.JSONException

class RemindShareWorksheetSegment(
    view: View,
    context: Context,
    private val fragment: Fragment,
    activity: AppCompatActivity,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : AdminBaseSegmentViewHolder(
    view,
    context,
    activity,
    adminNewHomeViewModel,
    onSegmentClickedListener
) {

    /**
     * Set only by onBindViewHolder. The click handler reads it, so the holder must be bound before
     * the card can be tapped.
     */
    private lateinit var segmentDTO: SegmentDTO
    /**
     * Starts as match-parent by wrap-content; showCard and hideCard replace it with cl_root's
     * params object each time they run.
     */
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    init {
        // The listener is attached once per holder, but it reads segmentDTO when the tap happens,
        // so it always uses the segment bound most recently.
        itemView.cl_base.setOnClickListener {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            goToAllTeachersGroup(CleverTapEvents.tap_share_worksheet_banner)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            fragment: Fragment,
            activity: AppCompatActivity,
            adminNewHomeViewModel: AdminNewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): RemindShareWorksheetSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_remind_share_worksheet, parent, false)
            return RemindShareWorksheetSegment(
                view,
                context,
                fragment,
                activity,
                adminNewHomeViewModel,
                onSegmentClickedListener
            )
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO

        // The identifier must be non-null; the !! throws a NullPointerException otherwise.
        checkAndResetData(segmentDTO.identifier!!)

        itemView.tv_card_title.text = segmentDTO.displayName
        itemView.tv_card_description.text = segmentDTO.subTitle
    }

    private fun showCard() {
        // cl_root's params object is changed in place and then assigned to itemView, so both views
        // refer to the same params instance.
        layoutParams = (itemView.cl_root.layoutParams)
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning through setLayoutParams also requests a new layout, so the height change shows
        // up on the next pass.
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = (itemView.cl_root.layoutParams)
        // A height of zero collapses the row without removing it from the list.
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    private fun goToAllTeachersGroup(event: CleverTapEvents?) {
        try {
            // A null event skips tracking but does not stop the navigation below. The event is
            // sent with no extra properties.
            if (event != null) {
                AnalyticsWrapper.trackAnalyticsEvent(event.value, null)
            }
            // If no group of the all-teachers type is found, the tap ends here, after the listener
            // call and the analytics event.
            val groupInfo =
                GroupMaster.getGroupDetailsByGroupType(GroupType.allTeachers.groupTypeValue)
                    ?: return
            // Any value other than 1 stops here, so unsubscribed users stay on the home screen.
            if (groupInfo.getInt("isSubscribed") != 1)
                return

            val bundle = Bundle().apply {
                // Only the group type id is passed, under the key "groupTypeId".
                putInt("groupTypeId", GroupType.allTeachers.groupTypeValue)
            }
            // The navigation goes through the fragment's NavController with a global action id.
            fragment.findNavController().navigate(R.id.action_global_nav_graph_group_chat, bundle)
        } catch (e: JSONException) {
            // A JSONException raised while reading the group's fields is reported by error mail
            // with its stack trace, and no navigation happens. Other exception types are not
            // caught here.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay)
        }

    }

    /**
     * Each reset flag is used only once: after resetData runs, the identifier is removed from the
     * view model, so later binds of the same segment skip the reset.
     */
    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        getData()
    }

    private fun getData() {
    }

}
