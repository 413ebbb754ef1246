/*
 * A home-screen tile. Binding stores the segment and shows its displayName, and a click listener
 * set once in init opens the stored segment. A click first reports the segment to
 * onSegmentClickedListener. It then builds a deep-link Intent whose data is the segment URL, or a
 * fallback group-message address, and hands it to the activity's deepLink.
 */
package com.lanrodor.home.newhome.parent.sections.schoolmessages

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lanrodor.activities.BaseActivity
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.pelvovik.teno.R

/**
 * Parent/student tile for the school's messages (and marks): shows the segment's name and, on tap,
 * opens the segment's link, or the group messages when the template gives none.
 */
class SchoolMessageSegment(
    view: View,
    fragment: Fragment,
    activity: AppCompatActivity,
    tenoHomeViewModel: NewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : BaseSegmentViewHolder(view, fragment.requireContext(), activity, tenoHomeViewModel, onSegmentClickedListener) {

    /**
     * Null until the first bind, so a click before then does nothing.
     */
    private var segmentDTO: SegmentDTO? = null

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clBase).setOnClickListener { openSegment() }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        itemView.findViewById<TextView>(R.id.tvTitle).text = segmentDTO.displayName
    }

    private fun openSegment() {
        val segment = segmentDTO ?: return
        onSegmentClickedListener.onSegmentClicked(segment)
        val url = if (!segment.segmentUrl.isNullOrEmpty()) segment.segmentUrl else
            context.getString(R.string.str_scheme_http) + "://" + context.getString(R.string.str_host) +
                    "/home/group_message"
        val intent = Intent()
        // The Intent carries only the URI. The activity passed in must be a BaseActivity, or the
        // cast below throws ClassCastException on click.
        intent.data = Uri.parse(url)
        (activity as BaseActivity).deepLink(intent)
    }

    companion object {
        /**
         * Call this only while the fragment is attached, since the constructor takes the context
         * from requireContext(), which throws otherwise. The view is inflated with attachToRoot
         * false so the RecyclerView can attach it.
         */
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            activity: AppCompatActivity,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ) = SchoolMessageSegment(
            LayoutInflater.from(parent.context).inflate(R.layout.segment_group_messages, parent, false),
            fragment,
            activity,
            tenoHomeViewModel,
            onSegmentClickedListener
        )
    }
}
