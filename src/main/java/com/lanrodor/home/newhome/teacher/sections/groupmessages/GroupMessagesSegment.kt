/*
 * Shows the group-messages card on the teacher home list, and its whole card acts as one button.
 * On bind, only the title is filled in from the segment data. A tap logs an analytics event and
 * then opens the group message screen through the app's deep link handler. That path casts the
 * hosting activity to BaseActivity, so the segment works only inside such an activity.
 */
package com.lanrodor.home.newhome.teacher.sections.groupmessages

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class GroupMessagesSegment(
        view: View,
        context: Context,
        activity: AppCompatActivity,
        teacherNewHomeViewModel: TeacherNewHomeViewModel,
        onSegmentClickedListener: OnSegmentClickedListener
) : TeacherBaseSegmentViewHolder(
        view,
        context,
        activity,
        teacherNewHomeViewModel,
        onSegmentClickedListener
) {

    /**
     * The click listener is attached once, when the holder is created, so rebinding a recycled
     * holder does not add listeners again.
     */
    init {
        itemView.findViewById<ConstraintLayout>(R.id.clBase)
                .setOnClickListener { onSendNowClicked() }
    }

    /**
     * The only per-item state shown is the display name; the rest of the layout stays fixed.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        itemView.findViewById<TextView>(R.id.tvTitle)
                .setText(segmentDTO.displayName)


    }


    private fun onSendNowClicked() {
        // The event is tracked with no extra properties before navigation starts.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_group_message_home.value, null)
        showMyGroups()
    }

    // Opens the group message screen through the app's own deep link
    private fun showMyGroups() {
        // The URI takes the form <scheme>://<host>/home/group_message, with scheme and host read
        // from string resources.
        val uri = context.resources.getString(R.string.str_scheme_http) + "://" + context.resources.getString(
                R.string.str_host
        ) + "/home/group_message"
        // The intent is only a carrier for the URI, so it gets no action or component. The cast to
        // BaseActivity that follows throws ClassCastException if the host activity is any other
        // type.
        val intent = Intent()
        intent.data = Uri.parse(uri)
        (activity as BaseActivity).deepLink(intent)
    }


    companion object {

        /**
         * Inflates with attachToRoot false, because the RecyclerView attaches the item view
         * itself.
         */
        fun create(
                parent: ViewGroup,
                context: Context,
                activity: AppCompatActivity,
                teacherNewHomeViewModel: TeacherNewHomeViewModel,
                onSegmentClickedListener: OnSegmentClickedListener
        ) = GroupMessagesSegment(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.segment_group_messages,
                        parent,
                        false
                ),
                context,
                activity,
                teacherNewHomeViewModel,
                onSegmentClickedListener
        )
    }
}
