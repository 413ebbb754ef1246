/*
 * A view holder in the teacher home list. The click listener is set once on the whole tile in
 * init, while onBindViewHolder only stores the segment and shows its title, so a click acts on
 * whichever segment was bound last. The companion create inflates the group messages layout and
 * wraps it in this holder.
 */
package com.lanrodor.home.newhome.teacher.sections.answertoqueries

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanrodor.activities.BaseActivity
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel
import com.pelvovik.teno.R

/**
 * Teacher tile for the queries parents and students send one-to-one: shows the segment's name and
 * opens the segment's link, or the one-to-one messages when the template gives none.
 */
class AnswerToQueriesSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    teacherNewHomeViewModel: TeacherNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : TeacherBaseSegmentViewHolder(view, context, activity, teacherNewHomeViewModel, onSegmentClickedListener) {

    /**
     * Null until the first bind, so a click before then does nothing.
     */
    private var segmentDTO: SegmentDTO? = null

    init {
        // Registered once per holder rather than on every bind, so a recycled holder keeps one
        // listener that reads the current segment.
        itemView.findViewById<ConstraintLayout>(R.id.clBase).setOnClickListener { openQueries() }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        itemView.findViewById<TextView>(R.id.tvTitle).text = segmentDTO.displayName
    }

    private fun openQueries() {
        val segment = segmentDTO ?: return
        // The listener hears about the click before any navigation starts.
        onSegmentClickedListener?.onSegmentClicked(segment)
        val url = if (!segment.segmentUrl.isNullOrEmpty()) segment.segmentUrl else
            context.getString(R.string.str_scheme_http) + "://" + context.getString(R.string.str_host) +
                    "/home/one_to_one_message"
        // The intent carries only the Uri and goes to BaseActivity.deepLink; the activity must be
        // a BaseActivity, or the cast throws ClassCastException.
        val intent = Intent()
        intent.data = Uri.parse(url)
        (activity as BaseActivity).deepLink(intent)
    }

    companion object {
        /**
         * The view is inflated with attachToRoot false, because the RecyclerView attaches holder
         * views itself.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            teacherNewHomeViewModel: TeacherNewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ) = AnswerToQueriesSegment(
            LayoutInflater.from(parent.context).inflate(R.layout.segment_group_messages, parent, false),
            context,
            activity,
            teacherNewHomeViewModel,
            onSegmentClickedListener
        )
    }
}
